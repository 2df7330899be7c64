/*
 * Keeps its own copy of the reply list behind one leading add chip, so adapter position p maps to
 * replies index p - 1. Every chip is a plain TextView of a single view type built in code. Binding
 * sets the label and a click handler that reads the holder's position again at tap time.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's strip of voice quick replies: an "add voice" chip first, then one chip per reply
 * (its remark and length). Taps go to the QuickReplyListener.
 */
public class ChatQuickReplyAdapter extends RecyclerView.Adapter<ChatQuickReplyAdapter.Holder> {
    public interface QuickReplyListener {
        void onAddVoiceClick();

        void onReplyClick(QuickReply item);
    }

    private final Context context;
    /**
     * Owned copy: setReplies clears and refills it, so later changes to the caller's list do not
     * show here.
     */
    private final List<QuickReply> replies = new ArrayList<>();
    private QuickReplyListener listener;

    public ChatQuickReplyAdapter(Context context) {
        this.context = context;
    }

    public void setListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves only the add chip. The whole list is redrawn because no diff is computed.
     */
    public void setReplies(List<QuickReply> list) {
        replies.clear();
        if (list != null) {
            replies.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Plus one for the leading add chip, so the count is never zero.
        return replies.size() + 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        // Padding and margins are raw pixel values, not dp, so chip spacing changes with screen
        // density.
        chip.setPadding(24, 12, 24, 12);
        chip.setTextColor(0xFF333333);
        chip.setSingleLine(true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 8, 8, 8);
        chip.setLayoutParams(params);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        if (position == 0) {
            holder.text.setText("+ 语音");
        } else {
            QuickReply reply = replies.get(position - 1);
            // An empty remark falls back to the default label 语音.
            String remark = TextUtils.isEmpty(reply.getRemark()) ? "语音" : reply.getRemark();
            // The label is the remark, then the duration followed by two apostrophes. An empty
            // remark with duration 5 shows 语音 5''.
            holder.text.setText(remark + " " + reply.getDuration() + "''");
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, so a list refreshed
                // after binding still maps to the right reply. NO_POSITION during a pending update
                // is ignored.
                int current = holder.getBindingAdapterPosition();
                if (listener == null || current == RecyclerView.NO_POSITION) {
                    return;
                }
                if (current == 0) {
                    listener.onAddVoiceClick();
                } else {
                    listener.onReplyClick(replies.get(current - 1));
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
