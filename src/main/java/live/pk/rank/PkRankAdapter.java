/*
 * Renders the PK ranking rows, reading each user from the presenter by position. Each row shows a
 * rank number, avatar, nickname and score text. Avatar taps go back to the presenter, which asks
 * the view to show that user. The adapter keeps no list of its own, so its item count and rows
 * follow whatever list the presenter holds.
 */
package live.pk.rank;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.graphics.Color;
import android.view.View;

import com.app.model.protocol.bean.User;

import k.i.w.i.m.live.R;

public class PkRankAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private PkRankPresenter presenter;

    public PkRankAdapter(PkRankPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_pk_rank;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    private void notifyUserClick(User user) {
        presenter.selectUser(user);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null)
            return;
        // Ranks are 1-based: position 0 shows "1".
        holder.setText(R.id.tv_rank, String.valueOf(position + 1));
        holder.loadImageUrl(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_rank_value, user.getScore_text());
        // The position, not the user, is stored as the tag, so the click handler looks the user up
        // again at click time.
        holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, position);

        // The first-place background shows only on row 0 while the fight is in progress. On the
        // own side the fight result must equal 1; on the other side it must equal 0.
        if (position == 0 && presenter.isInProgress()) {
            if ((presenter.isSelfSide() && presenter.getFight().getResult() == 1) ||
                    (!presenter.isSelfSide() && presenter.getFight().getResult() == 0)) {
                holder.setVisibility(R.id.iv_first_bg, View.VISIBLE);
            } else
                holder.setVisibility(R.id.iv_first_bg, View.INVISIBLE);
        } else
            holder.setVisibility(R.id.iv_first_bg, View.INVISIBLE);

        // Positions 0, 1 and 2 get their own colours; every later rank stays gray.
        String rankColor = "#B8B8B8";
        if (position == 0)
            rankColor = "#FFC05B";
        else if (position == 1)
            rankColor = "#99AED3";
        else if (position == 2)
            rankColor = "#CD9F6B";
        holder.setTextColor(R.id.tv_rank, Color.parseColor(rankColor));
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the position tag keyed by the view id. If the list has shrunk since
            // binding, getUser returns null and the click is ignored.
            int position = (int) view.getTag(view.getId());
            User user = presenter.getUser(position);
            if (user == null)
                return;
            notifyUserClick(user);
        }
    };
}
