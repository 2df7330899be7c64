/*
 * Holds chat messages in a list that getMessages hands out; callers change that list directly and
 * then notify the adapter. Each row binds the sender's nickname with a full-width colon and the
 * message content. A tap on the name passes the whole message to whichever listener is set at tap
 * time.
 */
package com.torviren.livemessage.adapter;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.torviren.livemessage.R;

import java.util.ArrayList;
import java.util.List;

/** A room's chat lines: the sender's name (tappable) and what was said. */
public class RoomChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public interface SenderClickListener {
        void onSenderClick(RoomChat message);
    }

    /**
     * getItemCount reads this list's size, so any change made through getMessages needs a matching
     * notify call.
     */
    private final List<RoomChat> messages = new ArrayList<>();
    private SenderClickListener listener;

    public void setSenderClickListener(SenderClickListener listener) {
        this.listener = listener;
    }

    public List<RoomChat> getMessages() {
        return messages;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_room_chat;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final RoomChat message = messages.get(position);
        User sender = message.getSender();
        // The colon is added only when there is a sender; with no sender the name view gets null.
        holder.setTextOrHide(R.id.tv_sender, sender == null ? null : sender.getNickname() + "：");
        holder.setText(R.id.tv_content, message.getContent());
        holder.setOnClickListener(R.id.tv_sender, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it to null also silences rows that
                // are already bound.
                if (listener != null) {
                    listener.onSenderClick(message);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
