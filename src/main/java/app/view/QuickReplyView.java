/*
 * Callbacks telling whether a loaded list is empty and the new free chat count.
 */
package app.view;

public interface QuickReplyView extends BaseView {
    void onListLoaded(boolean empty);

    void updateFreeChatNum(int freeChatNum);
}
