/*
 * Binds a ChatPresenter's messages into group chat rows: the row count comes from
 * presenter.getMessages and each row's message from presenter.getChatAt. A row shows the sender's
 * avatar and nickname, then either a picture or a text line built by text. Avatar taps and message
 * taps go to the presenter's view cast to ChatView, and a message tap first asks softInputListener
 * to hide the soft input. Once release has run, the adapter reports no rows.
 */
package com.sylevik.groupchat.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import chatroom.ChatPresenter;
import chatroom.ChatView;

import com.app.model.protocol.bean.Chat;
import com.sylevik.groupchat.R;

/** The group chat's messages: the sender's avatar and nickname over the text, picture or a label for other kinds. */
public class ChatMessageAdapter extends BaseChatAdapter<ChatMessageAdapter.Holder> {
    private final Context context;
    private ChatPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public ChatMessageAdapter(Context context, ChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /** A message row: the sender's avatar and nickname over the text or the picture; the family chat's rows too. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView nickname;
        public final TextView content;
        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_group_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // A null message returns before any view is touched, so the row keeps whatever it showed
        // when it was last bound.
        final Chat chat = presenter.getChatAt(position);
        if (chat == null) {
            return;
        }
        final ChatView view = (ChatView) presenter.getIView();
        if (chat.getSender() != null) {
            holder.nickname.setText(chat.getSender().getNickname());
            imageLoader.load(chat.getSender().getAvatar_url(), holder.avatar);
        } else {
            // Rows are recycled, so a message without a sender must clear the nickname and reset
            // the avatar, or the previous sender would still show.
            holder.nickname.setText("");
            holder.avatar.setImageResource(R.mipmap.icon_default_avatar);
        }
        // Listeners are set again on every bind so that they capture this row's message rather
        // than the one bound before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onAvatarClick(chat.getSender());
            }
        });
        View.OnClickListener messageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (softInputListener != null) {
                    softInputListener.onSoftInputChanged(false);
                }
                // The position is read at click time, so rows inserted or removed since binding
                // are accounted for.
                view.onMessageClick(holder.getAdapterPosition(), v);
            }
        };
        // A message counts as a picture only if it is flagged as one and carries an image;
        // otherwise the text line is shown instead.
        boolean image = chat.isImage() && chat.getImage() != null;
        holder.image.setVisibility(image ? View.VISIBLE : View.GONE);
        holder.content.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            imageLoader.load(chat.getImage().getBig_url(), holder.image);
            holder.image.setOnClickListener(messageClick);
        } else {
            holder.content.setText(text(chat));
            holder.content.setOnClickListener(messageClick);
        }
    }

    /**
     * Checks run in order: text content first, then the red packet and audio labels, then a game
     * label when the type is exactly game. Any other kind falls back to its content, so an unknown
     * type that has content shows that content.
     */
    private String text(Chat chat) {
        if (chat.isText()) {
            return chat.getContent();
        }
        if (chat.isRedPacket()) {
            return "[红包]";
        }
        if (chat.isAudio()) {
            return "[语音]";
        }
        return TextUtils.equals("game", chat.getType()) ? "[游戏]" : chat.getContent();
    }

    @Override
    public int getItemCount() {
        return presenter == null ? 0 : presenter.getMessages().size();
    }

    /**
     * Clears nothing itself: the rows are redrawn from whatever presenter.getMessages holds at
     * that point.
     */
    public void clearData() {
        notifyDataSetChanged();
    }

    public void release() {
        presenter = null;
    }
}
