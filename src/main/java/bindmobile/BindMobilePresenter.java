/*
 * Binds a phone number in two calls. sendVerificationCode requests an SMS token for the
 * "bind_mobile" purpose with country code "86" and keeps it; bindMobile sends phone, code and that
 * token, and once the server accepts, fetches the current user again and passes it to
 * onBindSuccess.
 */
package bindmobile;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

/** Sends an SMS code to a phone number and binds the number to the signed-in account. */
public class BindMobilePresenter extends BaseUserActivity {
    private final BindMobileView view;
    /**
     * Null until a code was sent; bindMobile then sends an empty token.
     */
    private SmsToken smsToken;

    public BindMobilePresenter(BindMobileView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void sendVerificationCode(String phone) {
        ServiceLocator.getMainApi().requestSmsToken("bind_mobile", phone, "86", new RequestDataCallback<SmsToken>(this) {
            @Override
            public void dataCallback(SmsToken result) {
                if (!checkCallbackData(result, true)) {
                    // Any failure re-enables the send button so the user can ask for another code.
                    view.resetSendCodeButton();
                    return;
                }
                if (result.isErrorNone()) {
                    smsToken = result;
                    view.onSendCodeSuccess();
                } else {
                    view.showToast(result.getError_reason());
                    view.resetSendCodeButton();
                }
            }
        });
    }

    public void bindMobile(String code, String phone) {
        view.showProgress();
        String token = smsToken == null ? "" : smsToken.getSms_token();
        ServiceLocator.getApiService().bindPhone(phone, code, token, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // Ends the request state on every response, before checking it, so a failed bind
                // doesn't leave the screen waiting.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // Fetched after the bind so the view receives the user as the server now holds it.
                ServiceLocator.getMainApi().fetchCurrentUser(new RequestDataCallback<User>(BindMobilePresenter.this) {
                    @Override
                    public void dataCallback(User user) {
                        view.onBindSuccess(user);
                    }
                });
            }
        });
    }
}
