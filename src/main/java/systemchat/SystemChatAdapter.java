/*
 * Lists the system conversation's messages by reading them from the presenter's store each time,
 * keeping no list of its own, and passes a tapped row to the presenter's view.
 */
package systemchat;

import android.content.Context;
import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

import kiwichat.MessageListAdapter;

/** The system conversation's rows; a tap goes to the view's onItemClick. */
public class SystemChatAdapter extends MessageListAdapter {
    private final SystemChatPresenter presenter;

    public SystemChatAdapter(Context context, SystemChatPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected List<ChatMsgDM> getMessages() {
        return presenter.getMessages();
    }

    /**
     * The cast holds because SystemChatPresenter's getIView returns the SystemChatView it was
     * built with.
     */
    @Override
    protected void onMessageClick(View view, int position) {
        ((SystemChatView) presenter.getIView()).onItemClick(view, position);
    }
}
