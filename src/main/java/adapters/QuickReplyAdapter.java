/*
 * Lists the presenter's quick replies, reading the count and each reply from the presenter on
 * every call, with one item_voice_hello_reply row per reply showing its remark; a tap hands that
 * reply to the selection listener, if set.
 */
package adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;

import presenters.VoiceHelloPresenter;

/** The user's voice replies in the greeting dialog, one row each; a tap picks one. */
public class QuickReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final VoiceHelloPresenter presenter;
    private SayVoiceHelloDialog.OnReplySelectedListener listener;

    public QuickReplyAdapter(Context context, VoiceHelloPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setReplySelectedListener(SayVoiceHelloDialog.OnReplySelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the list in the view: one column, no item animations. */
    public void attachTo(RecyclerView recyclerView) {
        // Turns off item animations and sets a single vertical column before the adapter is
        // attached.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        // The presenter owns the list, so whoever changes it must notify this adapter.
        return presenter.getQuickReplies().size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_hello_reply;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final QuickReply reply = presenter.getQuickReply(position);
        // A null reply leaves the row as it was last bound.
        if (reply == null) {
            return;
        }
        holder.setText(R.id.tv_remark, reply.getRemark());
        // The listener field is read at tap time, so setting it after binding still takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplySelected(reply);
            }
        });
    }
}
