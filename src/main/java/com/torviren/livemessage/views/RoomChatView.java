package com.torviren.livemessage.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.torviren.livemessage.adapter.RoomChatAdapter;

import java.util.List;

/**
 * The chat of the room it is set to: messages of other rooms are left out, the newest
 * MAX_MESSAGES are kept, and the list follows new messages unless the user has scrolled up.
 */
public class RoomChatView extends RecyclerView {
    private static final int MAX_MESSAGES = 200;

    private final RoomChatAdapter adapter = new RoomChatAdapter();
    private String roomId;

    public RoomChatView(Context context) {
        this(context, null);
    }

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new ScrollLayoutManager(context));
        setAdapter(adapter);
    }

    public void setRoomChatViewCallback(RoomChatAdapter.SenderClickListener listener) {
        adapter.setSenderClickListener(listener);
    }

    public void setRoom(Room room) {
        roomId = room == null ? null : room.getId();
    }

    public void addMessage(RoomChat message) {
        if (message == null || !isOfRoom(message)) {
            return;
        }
        boolean follow = !canScrollVertically(1);
        List<RoomChat> messages = adapter.getMessages();
        messages.add(message);
        if (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
            adapter.notifyItemRemoved(0);
        }
        adapter.notifyItemInserted(messages.size() - 1);
        if (follow) {
            scrollToPosition(messages.size() - 1);
        }
    }

    public void addMessages(List<RoomChat> messages) {
        if (messages == null) {
            return;
        }
        for (RoomChat message : messages) {
            addMessage(message);
        }
    }

    /** Back to the newest message. */
    public void reset() {
        if (adapter.getItemCount() > 0) {
            smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void clear() {
        adapter.getMessages().clear();
        adapter.notifyDataSetChanged();
    }

    /** Stops following the room: pending scrolls are dropped and taps go nowhere. */
    public void release() {
        stopScroll();
        adapter.setSenderClickListener(null);
    }

    private boolean isOfRoom(RoomChat message) {
        return TextUtils.isEmpty(roomId) || TextUtils.isEmpty(message.getRoom_id()) || roomId.equals(message.getRoom_id());
    }
}
