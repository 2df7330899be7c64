/*
 * Callbacks GuardPresenter uses to show a chosen user, the empty state and a removal confirmation.
 */
package app.guard;

import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

import app.view.BaseView;

public interface GuardView extends BaseView {
    void showUser(User user);
    void setEmptyState(boolean empty);
    void confirmRemove(GuardRemove remove, String reason);
}
