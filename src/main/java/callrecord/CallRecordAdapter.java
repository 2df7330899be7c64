/*
 * Binds the presenter's call records to list rows, reading the count and each item straight from
 * CallRecordPresenter. Taps are routed to the view that the presenter holds. Each row shows the
 * party who is not the current user, the record's summary and time, and a video or audio icon.
 */
package callrecord;

import android.content.Context;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;

import k.i.w.i.m.callrecord.R;
import listener.NormalClickListener;

/**
 * One row per call: the other party, the call summary and its time. A tap on the row calls back,
 * a tap on the avatar opens the profile.
 */
public class CallRecordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final CallRecordPresenter presenter;
    private final CallRecordView view;

    public CallRecordAdapter(Context context, CallRecordPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // The presenter's view must be a CallRecordView, otherwise this cast throws.
        this.view = (CallRecordView) presenter.getIView();
    }

    @Override
    public int getItemCount() {
        return presenter.getRecordCount();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_call_record_kiwi;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        CallRecord record = presenter.getCallRecord(position);
        // A position that is no longer in the list leaves the recycled row showing whatever it was
        // bound to before.
        if (record == null) {
            return;
        }
        User other = record.getSender();
        User me = presenter.getCurrentUser();
        // The other party is the sender, unless the sender is missing or is the current user, in
        // which case it is the receiver. For example, with me as id 5, sender 5 and receiver 9,
        // the row shows user 9.
        if (other == null || (me != null && other.getId() == me.getId())) {
            other = record.getReceiver();
        }
        if (other != null) {
            holder.setText(R.id.tv_nickname, other.getNickname());
            holder.loadImage(R.id.iv_avatar, other.getAvatar_url());
        }
        holder.setText(R.id.tv_content, record.getContent());
        holder.setText(R.id.tv_time, record.getCreated_at_text());
        // Any type other than "video", including null, gets the audio icon.
        holder.setImageResource(R.id.iv_type, "video".equals(record.getType()) ? R.mipmap.icon_call_record_video : R.mipmap.icon_call_record_audio);
        holder.setOnClickListener(R.id.iv_avatar, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Both listeners capture the position at bind time, and the view looks the record
                // up again from that position.
                view.openChatWith(position);
            }
        });
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                view.onCallRecordClick(position);
            }
        });
    }
}
