/*
 * A subclass supplies the message list and handles taps. RecyclerView asks this adapter for the
 * count, the view type and the bound rows, and each answer is read from that list at call time.
 * The view type comes from isSelfSend and picks the layout. Binding resets the recycled views,
 * then fills in the time divider, avatar, body and status mark. describe is public and static, so
 * other code can reuse the same row text.
 */
package kiwichat;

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

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatImage;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import k.i.w.i.m.chat.R;

/**
 * Rows of a private conversation: the partner's messages on the left, one's own on the right,
 * each showing its text, image, audio length, video, red packet or game outcome, and the time
 * when five minutes or more passed since the row before. A tap goes to onMessageClick.
 */
public abstract class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.Holder> {
    /**
     * View types: VIEW_LEFT uses the left layout, VIEW_RIGHT the right layout.
     */
    private static final int VIEW_LEFT = 0;
    private static final int VIEW_RIGHT = 1;
    /**
     * Five minutes written in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long TIME_GAP_MS = 5 * 60 * 1000;

    protected final Context context;
    private final ImageLoader imageLoader = new ImageLoader();

    protected MessageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Read on every count, type and bind call, so it must return the list the adapter was last
     * notified about.
     */
    protected abstract List<ChatMsgDM> getMessages();

    protected abstract void onMessageClick(View view, int position);

    @Override
    public int getItemCount() {
        return getMessages().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getMessages().get(position).isSelfSend() ? VIEW_RIGHT : VIEW_LEFT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_RIGHT ? R.layout.item_chat_message_right_kiwi : R.layout.item_chat_message_left_kiwi;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ChatMsgDM message = getMessages().get(position);
        // The first row compares against 0, so it shows the time whenever its created_at is at
        // least 300000. Example: previous 1000000 and current 1300000 give a gap of 300000, and
        // the time is shown; at 1299999 it stays hidden.
        long previous = position > 0 ? getMessages().get(position - 1).getCreated_at() : 0;
        boolean showTime = message.getCreated_at() - previous >= TIME_GAP_MS;
        holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            // Shown as month-day hours:minutes in the device's default locale.
            holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getCreated_at())));
        }
        User sender = message.getSender();
        if (sender != null && !TextUtils.isEmpty(sender.getAvatar_url())) {
            imageLoader.load(sender.getAvatar_url(), holder.avatar);
        } else {
            // Cleared so a recycled holder does not keep the avatar of the message it showed
            // before.
            holder.avatar.setImageDrawable(null);
        }
        // All three are hidden first because holders are recycled; the branch below turns on only
        // what this message needs.
        holder.content.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        if (message.isImage()) {
            ChatImage image = message.getImage();
            holder.image.setVisibility(View.VISIBLE);
            if (image != null) {
                imageLoader.load(image.getBig_url(), holder.image);
            } else {
                // An image message without image data shows an empty image view rather than a
                // stale picture.
                holder.image.setImageDrawable(null);
            }
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(describe(message));
        }
        // The mark shows for a failed message, or for an audio message whose status is still
        // unread.
        holder.status.setVisibility(message.getStatus() == ChatMessageStore.STATUS_FAILED
                || (message.isAudio() && message.getStatus() == ChatMessageStore.STATUS_UNREAD) ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // because inserts can move the row afterwards. NO_POSITION means the row is being
                // removed or is not laid out, and then the click is dropped.
                int current = holder.getBindingAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    onMessageClick(v, current);
                }
            }
        };
        // Content, image and avatar share one listener, so onMessageClick gets the tapped view to
        // tell them apart.
        holder.content.setOnClickListener(click);
        holder.image.setOnClickListener(click);
        holder.avatar.setOnClickListener(click);
    }

    /** The text shown for a message that is not an image. */
    public static String describe(ChatMsgDM message) {
        // The checks run in order and the first match wins; a message of none of these kinds falls
        // back to its text content.
        if (message.isAudio()) {
            Audio audio = message.getAudio();
            // Null audio shows a duration of 0; a duration of 7 gives the label, then 7, then two
            // apostrophes.
            return "[语音] " + (audio == null ? 0 : audio.getDuration()) + "''";
        }
        if (message.isRedPacket()) {
            RedPacket packet = message.getRedPacket();
            // The packet's message is appended after a space only when it is non-empty.
            return "[红包]" + (packet == null || TextUtils.isEmpty(packet.getMessage()) ? "" : " " + packet.getMessage());
        }
        if (message.isDialogVideo()) {
            return "[视频通话]";
        }
        if (message.isDialogAudio()) {
            return "[语音通话]";
        }
        if (message.getType() == ChatMessages.TYPE_VIDEO) {
            return "[视频]";
        }
        if (message.getType() == ChatMessages.GAME_DICE || message.getType() == ChatMessages.GAME_GUESSING) {
            return gameText(message);
        }
        return textOf(message.getContent());
    }

    /** Text content is stored plain or as {"content": ...}. */
    private static String textOf(String content) {
        if (content == null) {
            return "";
        }
        // Only content that starts with { is parsed. {"content":"hi"} yields hi, and {"x":1} has
        // no content key, so the raw string is returned. A parse failure, a non-object value or a
        // content value that is not a primitive throws, and the raw string is returned.
        if (content.startsWith("{")) {
            try {
                JsonObject body = JsonParser.parseString(content).getAsJsonObject();
                if (body.has("content")) {
                    return body.get("content").getAsString();
                }
            } catch (RuntimeException e) {
                return content;
            }
        }
        return content;
    }

    private static String gameText(ChatMsgDM message) {
        // If the content does not parse or has no result key, get returns null or the parse
        // throws, and the RuntimeException leaves result at 0.
        int result = 0;
        try {
            result = JsonParser.parseString(message.getContent()).getAsJsonObject().get("result").getAsInt();
        } catch (RuntimeException e) {
            result = 0;
        }
        if (message.getType() == ChatMessages.GAME_DICE) {
            return "[骰子] " + result;
        }
        // Index 0 is the fallback. Results 1 to 3 pick the three hands, and any other value, such
        // as 0 or 4, shows the fallback.
        String[] hands = {"?", "石头", "剪刀", "布"};
        return "[猜拳] " + hands[result >= 1 && result <= 3 ? result : 0];
    }

    /**
     * Finds each view once per inflated row; the left and right layouts are read with the same six
     * ids.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView avatar;
        final TextView content;
        final ImageView image;
        final View progress;
        final View status;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            avatar = itemView.findViewById(R.id.iv_avatar);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
            progress = itemView.findViewById(R.id.progress_status);
            status = itemView.findViewById(R.id.iv_status);
        }
    }
}
