/*
 * Binds the family chat's messages, read from a ChatPresenter by position, to item rows. Each row
 * shows the sender's nickname and avatar, then either a picture or a text line, and forwards
 * avatar and row taps to the presenter's ChatRoomView. After destroy the adapter has no presenter
 * and reports no items.
 */
package com.sylevik.family.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.Chat;
import com.sylevik.family.R;
import com.sylevik.groupchat.chat.ChatMessageAdapter.Holder;

import app.chatroom.ChatPresenter;
import app.chatroom.ChatRoomView;
import app.image.ImageLoader;

/** The family chat's messages: sender, then text, picture or a tag for voice, red packet and game. */
public class ChatAdapter extends BaseChatAdapter<Holder> {
    private final Context context;
    private ChatPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_fortune_default_content);
    /**
     * Set only for the length of a notifyEmpty call.
     */
    private boolean empty;

    public ChatAdapter(Context context, ChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_family_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        final ChatRoomView view = (ChatRoomView) presenter.getIView();
        holder.nickname.setText(chat.getSender() == null ? "" : chat.getSender().getNickname());
        if (chat.getSender() != null) {
            imageLoader.load(chat.getSender().getAvatar_url(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.mipmap.icon_default_avatar);
        }
        // An image message shows its big picture, and an emoticon shows its content as the picture
        // URL; anything else gives null and falls back to text.
        String picture = chat.isImage() && chat.getImage() != null ? chat.getImage().getBig_url()
                : "emoticon".equals(chat.getType()) ? chat.getContent() : null;
        holder.image.setVisibility(TextUtils.isEmpty(picture) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(picture)) {
            imageLoader.load(picture, holder.image);
        }
        // Exactly one of picture and text is visible, keyed on the same empty check.
        holder.content.setVisibility(TextUtils.isEmpty(picture) ? View.VISIBLE : View.GONE);
        holder.content.setText(chat.isAudio() ? "[语音]" : chat.isRedPacket() ? "[红包]" : chat.getContent());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.showUserCard(chat.getSender());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays right after items move.
                view.onSeatClick(holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return empty || presenter == null ? 0 : presenter.getChats().size();
    }

    /** The server has no messages for the family yet. */
    public void notifyEmpty() {
        // The flag forces a zero count only while the change is announced and is cleared at once,
        // so later counts come from the presenter again.
        empty = presenter.getChats().isEmpty();
        notifyDataSetChanged();
        empty = false;
    }

    public void destroy() {
        presenter = null;
    }
}
