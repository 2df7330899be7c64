package presenter;

import app.api.ServiceLocator;
import app.image.BasePresenter;

import baseview.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.AgoraDialog;

/**
 * Answers a call invitation ("accept" or "reject"). An accepted answer comes back with the token
 * and channel for the view to join, or as a reversed call when the server turns it round.
 */
public class DialogPresenter extends BasePresenter {
    private final BaseView view;

    public DialogPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void sendAction(String dialogId, final String action) {
        ServiceLocator.getChatDialogApi().getAgoraInvite(dialogId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isTimeout()) {
                    view.onTimeout();
                    return;
                }
                if (!"accept".equals(action)) {
                    return;
                }
                if (result.getError() != CoreProtocol.ERROR_NONE) {
                    view.showToast(result.getError_reason());
                } else if (result.isICall()) {
                    view.onReverseCall(result);
                } else {
                    view.onAccept(result);
                }
            }
        });
    }
}
