/*
 * Loads the audio quick replies for a chat, and sends either a chosen quick reply as a voice
 * greeting or typed text to the current chat user. loadQuickReplies resets the list marker and
 * starts a search; its listCallback fills the shared quickReplies list and tells the view whether
 * it is empty. Both send methods build a ChatMsgDM from the chat user and the logged-in user, show
 * progress, and save it through ChatApi. The replies store the message locally only when the
 * server accepts it.
 */
package app.presenter;

import app.api.ChatApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import app.view.QuickReplyView;
import app.json.JsonHelper;

public final class QuickReplyPresenter extends BaseUserActivity {
    public QuickReply selectedReply;
    public User chatUser;
    /**
     * Holds the last successful list response; a null quick_replies field in it marks the next
     * response as a fresh load.
     */
    public QuickReplyListP replyList;
    public final QuickReplyView view;
    public final ChatApi chatApi;
    public final List<QuickReply> quickReplies;
    public final RequestDataCallback<QuickReplyListP> listCallback;

    public QuickReplyPresenter(QuickReplyView iView) {
        super();
        this.view = iView;
        this.chatApi = ServiceLocator.getChatApi();
        this.replyList = new QuickReplyListP();
        this.quickReplies = new ArrayList<QuickReply>();
        this.listCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {
            @Override
            public void dataCallback(QuickReplyListP model) {
                view.requestDataFinish();
                if (QuickReplyPresenter.this.checkCallbackData(model, true)) {
                    if (model.isSuccess()) {
                        // A null list here means loadQuickReplies has just run, so old entries are
                        // cleared before adding; otherwise the new entries are appended to those
                        // already held.
                        if (replyList.getQuick_replies() == null) {
                            getQuickReplies().clear();
                        }
                        replyList = model;
                        if (model.getQuick_replies() != null) {
                            List<QuickReply> list = getQuickReplies();
                            List<QuickReply> quick_replies = model.getQuick_replies();
                            list.addAll(quick_replies);
                        }
                        // True when no replies are held, including when the server sent a null
                        // list.
                        view.onListLoaded(getQuickReplies().isEmpty());
                    } else {
                        view.showToast(model.getError_reason());
                    }
                }
            }
        };
    }

    public final List<QuickReply> getQuickReplies() {
        return this.quickReplies;
    }

    /**
     * Returns null for an index outside 0 to size-1 instead of throwing.
     */
    public final QuickReply getQuickReply(int index) {
        if (index >= 0 && index < this.quickReplies.size()) {
            return this.quickReplies.get(index);
        }
        return null;
    }

    public final void setSelectedReply(QuickReply reply) {
        this.selectedReply = reply;
    }

    public final QuickReply getSelectedReply() {
        return this.selectedReply;
    }

    public final void setChatUser(User user) {
        this.chatUser = user;
    }

    public final User getChatUser() {
        return this.chatUser;
    }

    @Override
    public QuickReplyView getIView() {
        return this.view;
    }

    public final void loadQuickReplies() {
        // Setting quick_replies to null makes listCallback clear the old entries when this search
        // returns.
        this.replyList.setQuick_replies(null);
        this.chatApi.searchQuickReplies("audio", "chat", this.listCallback);
    }

    public final void sendGreetVoice(QuickReply quickreply) {
        // Ids below 1 are only logged; nothing is sent and progress is never shown.
        if (quickreply.getId() < 1) {
            MLog.i("SayVoiceHelloDialogPresenter greetVoice quickreply.id < 1 " + quickreply.getId());
        } else if (this.chatUser != null) {
            this.view.showProgress();
            ChatMsgDM dm = new ChatMsgDM();
            // Type 4 marks a voice message; its content is the JSON of an Audio holding the
            // reply's duration and id.
            dm.setType(4);
            Audio audio = new Audio();
            audio.setDuration(quickreply.getDuration());
            audio.setQuick_reply_id(quickreply.getId());
            dm.setContent(JsonHelper.toJSONString(audio));
            User receiver = this.chatUser;
            // The group id is the receiver's id negated, so user 42 gives group -42;
            // sendTextMessage uses the same rule.
            dm.setGroupId(-receiver.getId());
            dm.setReceiver(this.chatUser);
            // A logged-in user is required here, because its id is read directly.
            User user = this.getLoginUser();
            dm.setSender_id(user.getId());
            dm.setSender(this.getLoginUser());
            // GreetCallback fills in the server fields and stores dm on success.
            this.chatApi.saveChatMessage(dm, new GreetCallback(dm, this, quickreply));
        }
    }

    public final void sendTextMessage(String text) {
        // chatUser must be set before this is called, because receiver.getId() below reads it
        // directly.
        this.view.showProgress();
        final ChatMsgDM dm = new ChatMsgDM();
        // Type 0 is plain text; the text is wrapped in a Content object and stored as JSON.
        dm.setType(0);
        Content content = new Content();
        content.setContent(text);
        dm.setContent(JsonHelper.toJSONString(content));
        User receiver = this.chatUser;
        dm.setGroupId(-receiver.getId());
        dm.setReceiver(this.chatUser);
        User user = this.getLoginUser();
        dm.setSender_id(user.getId());
        dm.setSender(this.getLoginUser());
        this.chatApi.saveChatMessage(dm, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                view.hideProgress();
                // When the check fails no toast is shown, unlike GreetCallback, which shows the
                // reason either way.
                if (QuickReplyPresenter.this.checkCallbackData(chat, true)) {
                    if (chat.isSuccess()) {
                        // Only status, time and id are copied from the reply; content and users
                        // stay as they were built locally.
                        dm.setStatus(1);
                        dm.setCreated_at(chat.getCreated_at());
                        dm.setId(chat.getId());
                        dm.create();
                        view.updateFreeChatNum(chat.getFree_chat_num());
                    }
                    // This is shown after success too, so the server's error_reason text appears
                    // either way.
                    view.showToast(chat.getError_reason());
                }
            }
        });
    }
}
