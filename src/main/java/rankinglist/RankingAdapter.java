/*
 * Shows users from index 3 onwards of the presenter's list, so row positions are offset by
 * HEADER_COUNT when reading users, ranks and click targets. A click opens the user's card through
 * the presenter.
 */
package rankinglist;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;
import svgautil.SvgaLoader;

/**
 * Rows of the ranking from fourth place on; the first three are shown in the dialog's header.
 */
public class RankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public static final int HEADER_COUNT = 3;

    private final RankingPresenter presenter;

    public RankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_ranking_kiwi;
    }

    @Override
    public int getItemCount() {
        // With 5 users there are 2 rows; with 3 or fewer, the max keeps the count at 0 instead of
        // negative.
        return Math.max(0, presenter.getUsers().size() - HEADER_COUNT);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position + HEADER_COUNT);
        if (user == null) {
            return;
        }
        // The rank is 1-based and counts the header, so row 0 shows users[3] as rank 4.
        holder.setText(R.id.tv_rank, String.valueOf(position + HEADER_COUNT + 1));
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setTextOrHide(R.id.tv_rank_value, user.getRank_value_text());
        ((LevelView) holder.findView(R.id.lv_user_level)).setLevel(user.getFortune_level_info());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImageUrl(R.id.iv_noble, user.getNoble_icon_url());
        }
        SvgaLoader.loadNameplate((SVGAImageView) holder.findView(R.id.svga_nameplate_tag), user.getNameplate_url());
        // The absolute index is passed rather than the row position, so the click handler can look
        // the user up directly.
        holder.setItemClickListener(clickListener, position + HEADER_COUNT);
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The tag is cast to an int list index. getUser returns null when it is out of range,
            // so such a click selects nobody.
            User user = presenter.getUser((int) view.getTag(view.getId()));
            if (user != null) {
                presenter.selectUser(user);
            }
        }
    };
}
