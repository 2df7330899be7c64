/*
 * Keeps the reply list and the chosen user and reply for the say-hello screen. loadQuickReplies
 * fills the list and tells the view whether to offer recording, and setChatUser picks the target
 * and clears any chosen reply. Either send method builds a parameter map with user_id, adds the
 * reply id or the text, and posts it. The result is reported as the free chat count or as the
 * error reason.
 */
package presenters;

import app.api.ServiceLocator;
import app.image.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import views.BaseView;

/** Greets one user from the say-hello list with one of the user's voice replies or a text. */
public class VoiceHelloPresenter extends BasePresenter {
    public final BaseView view;
    public final List<QuickReply> quickReplies = new ArrayList<>();
    private User chatUser;
    private QuickReply selectedReply;

    public VoiceHelloPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public app.view.BaseView getIView() {
        return view;
    }

    public void setChatUser(User user) {
        chatUser = user;
        // A reply chosen for a previous user is dropped when the target changes.
        selectedReply = null;
    }

    public User getChatUser() {
        return chatUser;
    }

    public void setSelectedReply(QuickReply reply) {
        selectedReply = reply;
    }

    public QuickReply getSelectedReply() {
        return selectedReply;
    }

    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    public QuickReply getQuickReply(int position) {
        // Out-of-range positions, negative ones included, return null rather than throwing.
        return position < 0 || position >= quickReplies.size() ? null : quickReplies.get(position);
    }

    public void loadQuickReplies() {
        ServiceLocator.getChatApi().searchQuickReplies("audio", "chat", new RequestDataCallback<QuickReplyListP>(this) {
            @Override
            public void dataCallback(QuickReplyListP p) {
                // The list is cleared before the answer is checked, so a failed or empty load
                // leaves no stale replies and the view is told the list is empty.
                quickReplies.clear();
                if (checkCallbackData(p, false) && p.getError() == CoreProtocol.ERROR_NONE && p.getQuick_replies() != null) {
                    quickReplies.addAll(p.getQuick_replies());
                }
                view.showRecordEntry(quickReplies.isEmpty());
            }
        });
    }

    public void sendGreetVoice(QuickReply reply) {
        HashMap<String, String> params = greeting();
        params.put("quick_reply_id", String.valueOf(reply.getId()));
        send(params);
    }

    public void sendText(String content) {
        HashMap<String, String> params = greeting();
        params.put("content", content);
        send(params);
    }

    private HashMap<String, String> greeting() {
        HashMap<String, String> params = new HashMap<>();
        // With no chat user set, the request still goes out with user_id "0".
        params.put("user_id", String.valueOf(chatUser == null ? 0 : chatUser.getId()));
        return params;
    }

    /**
     * Shows progress first. A valid answer then reports success with its free chat count or shows
     * its error reason, while an answer that fails checkCallbackData is dropped here.
     */
    private void send(HashMap<String, String> params) {
        view.showProgress();
        ServiceLocator.getMainApi().fetchRingByParams(params, new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!checkCallbackData(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    view.onGreetSent(ring.getFree_chat_num());
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }
}
