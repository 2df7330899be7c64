/*
 * Holds the chat messages being previewed; setMessages replaces the contents with the given
 * elements, and getMessage returns null outside the range.
 */
package app.image;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewPresenter extends BasePresenter {
    private final List<ChatMsgDM> messages = new ArrayList<>();

    public void setMessages(List<ChatMsgDM> images) {
        messages.clear();
        messages.addAll(images);
    }

    public int getMessageCount() {
        return messages.size();
    }

    public ChatMsgDM getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }
}
