/*
 * Fetches a topic as soon as the dialog is built and again on each "another" tap, shows it in the
 * text view and keeps it for "send". Send passes the last loaded topic to the listener and
 * dismisses. Every dismissal, including that one, then calls the listener's onDismiss, so a sent
 * topic reports onTopicSelected before onDismiss.
 */
package popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ServiceLocator;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Topic;

import k.i.w.i.m.chat.R;

/**
 * Suggests a conversation topic for the chat with a user: "another" loads a new one, "send" hands
 * it to the listener and closes.
 */
public class TopicDialog extends BaseDialog {
    public interface TopicSelectListener {
        void onDismiss();

        void onTopicSelected(String topic);
    }

    private final String userId;
    private final TextView topicView;
    private TopicSelectListener listener;
    /**
     * Null until a load succeeds; a failed load leaves the previous topic in place.
     */
    private String topic;

    public TopicDialog(Activity activity, String userId) {
        super(activity);
        this.userId = userId;
        setContentView(R.layout.dialog_chat_topic_kiwi);
        topicView = findViewById(R.id.tv_topic);
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopic();
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent before the first topic has arrived, so a tap while loading, or
                // after only failed loads, does nothing and the dialog stays open.
                if (TextUtils.isEmpty(topic)) {
                    return;
                }
                if (listener != null) {
                    listener.onTopicSelected(topic);
                }
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        loadTopic();
    }

    public String getUserId() {
        return userId;
    }

    public void setListener(TopicSelectListener listener) {
        this.listener = listener;
    }

    private void loadTopic() {
        ServiceLocator.getChatDialogApi().getTopic(new RequestDataCallback<Topic>() {
            @Override
            public void dataCallback(Topic result) {
                if (result == null || !result.isErrorNone()) {
                    // A missing answer shows a fixed fallback message and a refused one shows the
                    // server's error reason; neither changes the topic on screen.
                    showToast(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    return;
                }
                topic = result.getContent();
                topicView.setText(topic);
            }
        });
    }
}
