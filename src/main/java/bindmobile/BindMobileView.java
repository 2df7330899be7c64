/*
 * Screen told when a code was sent, must reset, or binding succeeded.
 */
package bindmobile;

import app.view.BaseView;

import com.app.model.protocol.bean.User;

public interface BindMobileView extends BaseView {
    void onBindSuccess(User user);

    void onSendCodeSuccess();

    void resetSendCodeButton();
}
