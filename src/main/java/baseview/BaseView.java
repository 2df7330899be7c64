package baseview;

import com.app.model.protocol.bean.AgoraDialog;

/** The view of a call invitation: told when the answer went through, the call was reversed or timed out. */
public interface BaseView extends app.view.BaseView {
    default void onRefresh() {
    }

    void onAccept(AgoraDialog dialog);

    void onReverseCall(AgoraDialog dialog);

    void onTimeout();
}
