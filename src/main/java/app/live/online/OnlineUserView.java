/*
 * View contract adding an empty-list state to the BaseView callbacks.
 */
package app.live.online;

import app.view.BaseView;

public interface OnlineUserView extends BaseView {
    void setEmptyState(boolean isEmpty);
}
