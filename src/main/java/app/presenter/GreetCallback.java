/*
 * Handles the server's reply to a saved chat message. When the reply passes the presenter's check
 * and reports success, the server's id, time, content, tag and both users are copied into the
 * pending message. The message is then marked as status 1, stored through create(), and the
 * free-chat count is refreshed.
 */
package app.presenter;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.QuickReply;

public final class GreetCallback extends RequestDataCallback<Chat> {
    public final QuickReplyPresenter presenter;
    public final ChatMsgDM dm;

    public GreetCallback(ChatMsgDM dm, QuickReplyPresenter presenter, QuickReply reply) {
        super();
        this.dm = dm;
        this.presenter = presenter;
    }

    @Override
    public void dataCallback(Chat chat) {
        // Progress was shown by sendGreetVoice, so it is hidden first on every reply path.
        this.presenter.view.hideProgress();
        if (this.presenter.checkCallbackData(chat, true)) {
            if (chat.isSuccess()) {
                dm.setId(chat.getId());
                dm.setCreated_at(chat.getCreated_at());
                dm.setContent(chat.getContent());
                dm.setStatus(1);
                dm.setChat_tag(chat.getChat_tag());
                dm.setSender(chat.getSender());
                dm.setReceiver(chat.getReceiver());
                dm.create();
                this.presenter.view.updateFreeChatNum(chat.getFree_chat_num());
            }
            // This runs after success too, so the server's error_reason text is shown either way.
            this.presenter.view.showToast(chat.getError_reason());
        } else {
            this.presenter.view.showToast(chat != null?chat.getError_reason():null);
        }

    }

}
