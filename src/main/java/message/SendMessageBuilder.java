package message;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.google.gson.JsonObject;

/**
 * A text message to one user: the receiver, the text and an extra string sent along with it.
 */
public class SendMessageBuilder {
    private User user;
    private String content;
    private String extra = "";

    public void setUser(User user) {
        this.user = user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The chat row for the message, as private chats store it: type 0 (text), the content as
     * JSON and the negated receiver id as the group id. Null without a receiver.
     */
    public ChatMsgDM build() {
        if (user == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("content", content == null ? "" : content);
        body.addProperty("extra", extra);
        ChatMsgDM dm = new ChatMsgDM();
        dm.setType(0);
        dm.setContent(body.toString());
        dm.setGroupId(-user.getId());
        dm.setReceiver(user);
        User sender = BaseRuntimeData.getInstance().getUser();
        if (sender != null) {
            dm.setSender_id(sender.getId());
            dm.setSender(sender);
        }
        return dm;
    }
}
