/*
 * Single callback telling whether the loaded search list came back empty.
 */
package app.view;

public interface TopicSearchView extends app.base.BaseView {
    void onListLoaded(boolean empty);
}
