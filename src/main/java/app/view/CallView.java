/*
 * Callbacks a presenter uses to drive a call screen: closing, a failed request, comments on or
 * off, elapsed seconds, a topic, a ReportHeart, reminder text, acceptance, and an AgoraDialog at
 * each call stage.
 */
package app.view;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;

public interface CallView extends app.base.BaseView {
    void close();

    void onRequestFailed();

    void setCommentEnabled(boolean enabled);

    void updateDuration(int seconds);

    void showTopic(String topic);

    void showRecharge(ReportHeart heart);

    void showRemind(String remind);

    void showCallStart(AgoraDialog dialog);

    void showErrorDialog(AgoraDialog dialog);

    void onAccepted();

    void showCall(AgoraDialog dialog);

    void showWaiting(AgoraDialog dialog);

    void showConnect(AgoraDialog dialog);
}
