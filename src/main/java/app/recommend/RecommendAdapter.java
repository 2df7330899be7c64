/*
 * Shows the presenter's users as cards in a RecyclerView-style list. Item count and row data come
 * from the presenter's getUsers and getUserAt, so what is shown depends on the presenter's list. A
 * row holding a user with non-empty banners gets the banner layout; all other rows get the card
 * layout, and only card rows are filled by bindItem. bindItem stores the row index on the holder,
 * and the shared click listener reads it at click time. It then routes to accost or to
 * presenter.onUserClick. exposureTracker is stopped and released when the holder at
 * exposedPosition detaches while playing.
 */
package app.recommend;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;
import audio.AudioPlayer;
import app.image.ImageLoader;
import app.listener.NormalClickListener;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.sylevik.recommend_auth.R;

public class RecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public RecommendPresenter presenter;
    /**
     * Starts at -1; onViewDetachedFromWindow compares it with the detached holder's adapter
     * position.
     */
    public int exposedPosition = -1;
    public AudioPlayer exposureTracker;

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
        new ImageLoader();
        // One player per adapter, shared by all rows and only stopped and released from
        // onViewDetachedFromWindow.
        exposureTracker = new AudioPlayer();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops and releases only when the detached holder sits at exposedPosition and playback is
        // active.
        if (holder.getAdapterPosition() == exposedPosition && exposureTracker != null && exposureTracker.isPlaying()) {
            exposureTracker.stop();
            exposureTracker.release();
        }
    }

    /**
     * Reads holder.position when clicked, not when built, so a recycled holder resolves to
     * whatever row bindItem last gave it.
     */
    public class CardClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public CardClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int position = holder.position;
            // A tap on iv_accost sends the row user's id to the router's accost; any other tap,
            // such as the whole card, goes to onUserClick, which ignores out-of-range positions.
            if (v.getId() == R.id.iv_accost) {
                presenter.getRouter().accost(presenter.getUserAt(position).getId());
            } else {
                presenter.onUserClick(position);
            }
        }
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener instance serves both the item view and iv_accost and tells them apart by
        // view id.
        NormalClickListener clickListener = new CardClickListener(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.findView(R.id.iv_accost).setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Includes the synthetic banner row the presenter may insert at index 4.
        return presenter.getUsers().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type; the presenter's inserted banner item is a User
        // whose only content is its banners list.
        User user = presenter.getUserAt(position);
        if (user != null && user.getBanners() != null && user.getBanners().size() > 0) {
            return R.layout.layout_banner_view_home;
        }
        return R.layout.item_recommend_auth_big_hy;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUserAt(position);
        // An out-of-range position returns here before the holder.position update at the end, so
        // the holder keeps its previous index.
        if (user == null) {
            return;
        }
        // Banner rows skip the card fields but still get their position and tag below.
        if (getItemViewType(position) == R.layout.item_recommend_auth_big_hy) {
            holder.itemView.setTag(R.id.iv_bg, position);
            holder.loadImageUrl(R.id.iv_bg, user.getAvatar_url());
            holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
            // Parts are joined with " | " only between present values: age "25", empty height and
            // occupation "Teacher" give "25岁 | Teacher"; empty age, height "170cm" and "Teacher"
            // give "170cm | Teacher".
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(sb) || TextUtils.isEmpty(user.getAge())) {
                sb.append(TextUtils.isEmpty(user.getAge()) ? "" : (user.getAge() + "岁"));
            } else {
                sb.append(user.getAge());
                sb.append("岁");
            }
            if (TextUtils.isEmpty(sb) || TextUtils.isEmpty(user.getHeight_text())) {
                sb.append(TextUtils.isEmpty(user.getHeight_text()) ? "" : (user.getHeight_text()));
            } else {
                sb.append(" | ");
                sb.append(user.getHeight_text());
            }
            if (TextUtils.isEmpty(sb) || TextUtils.isEmpty(user.getOccupation())) {
                sb.append(TextUtils.isEmpty(user.getOccupation()) ? "" : user.getOccupation());
            } else {
                sb.append(" | ");
                sb.append(user.getOccupation());
            }
            holder.setText(R.id.tv_descriptions, sb);
            // Both views are made visible on every bind because a recycled holder may still be
            // GONE from an earlier user.
            holder.setVisibility(R.id.tv_descriptions, View.VISIBLE);
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
            if (!TextUtils.isEmpty(user.getMonologue())) {
                holder.setText(R.id.tv_monologue, user.getMonologue());
            } else if (!TextUtils.isEmpty(user.getDescription())) {
                holder.setText(R.id.tv_monologue, user.getDescription());
            } else {
                holder.setVisibility(R.id.tv_descriptions, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.GONE);
            }
            // Forces the nickname to a single line cut at the end on every bind.
            AnsenTextView tv_nickname = holder.findView(R.id.tv_nickname);
            tv_nickname.setEllipsize(TextUtils.TruncateAt.END);
            tv_nickname.setMaxLines(1);
            tv_nickname.setSingleLine();
            if (user.isNeedRefresh()) {
                user.setNeedRefresh(false);
            }
        }
        // CardClickListener reads this index; the untagged setTag stores the holder, separate from
        // the iv_bg-keyed position tag set above.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recommend_auth_big_hy;
    }

    @Override
    public int getHeaderCount() {
        // No headers, and getDataPosition returns its input unchanged, so adapter positions index
        // the presenter's users list directly.
        return 0;
    }

    @Override
    public int getDataPosition(int position) {
        return position;
    }



}
