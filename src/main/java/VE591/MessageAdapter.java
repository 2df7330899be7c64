/*
 * Gives the base message list adapter the presenter's live message list and sends row taps to the
 * ChatView the presenter holds.
 */
package VE591;

import android.content.Context;
import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

import kiwichat.MessageListAdapter;

/** The conversation's rows; a tap goes to the view's onMessageClick. */
public class MessageAdapter extends MessageListAdapter {
    private final ChatPresenter presenter;

    public MessageAdapter(Context context, ChatPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected List<ChatMsgDM> getMessages() {
        return presenter.getMessages();
    }

    /**
     * The cast holds because the presenter returns the ChatView it was built with.
     */
    @Override
    protected void onMessageClick(View view, int position) {
        ((ChatView) presenter.getIView()).onMessageClick(view, position);
    }
}
