/*
 * Fills each row from FinishLivePresenter's contributor list at that position. A tap hands the
 * position to presenter.onItemClick, which forwards it to the screen.
 */
package finishlive;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;

import k.i.w.i.m.live.R;

/** The contributors of an ended broadcast: avatar, name and what they gave. */
public class TopicSquareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final FinishLivePresenter presenter;

    public TopicSquareAdapter(FinishLivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_finish_live_user;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // Indexes the list directly; the position comes from getItemCount over the same list.
        User user = presenter.getUserList().get(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_rank_value, user.getRank_value_text());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time.
                presenter.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getUserList().size();
    }
}
