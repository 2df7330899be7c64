/*
 * Shows a room's top-ranked users as avatars with a contribution badge, taken from a RoomRank
 * given to the constructor and later replaced through update. During binding each row's User is
 * stored as a tag on its item view. The single click listener made for each holder reads that tag
 * back, so a tap always reports the user currently bound to that row. Taps are forwarded to the
 * LiveTopCallback with the room id and the liveMode from the last update.
 */
package app.live.online;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import listener.NormalClickListener;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.views.LiveTopViewKiwi;

public class TopRankAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public RoomRank roomRank;
    /**
     * Stays false until update passes a mode.
     */
    public boolean liveMode = false;
    public LiveTopViewKiwi.LiveTopCallback clickListener;

    public TopRankAdapter(RoomRank onlineUserList, Context context) {
        this.roomRank = onlineUserList;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_top_online_live_kiwi;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The listener is created once per holder rather than on every bind, which is why it reads
        // the user from the tag.
        TopRankClickListener listener = new TopRankClickListener(holder);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // A missing rank or top-user list shows no rows.
        if (null == roomRank || roomRank.getTop_users() == null) {
            return 0;
        }
        return roomRank.getTop_users().size();
    }

    public void update(RoomRank roomRank, boolean mode) {
        this.liveMode = mode;
        this.roomRank = roomRank;
        // Redraws every row, since both the data and the mode may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = (User) roomRank.getTop_users().get(position);

        // R.id.iv_online_avatar serves only as the tag key here and must match the key read in the
        // click listener.
        holder.itemView.setTag(R.id.iv_online_avatar,user);
        // The fallback avatar is chosen by the user's sex.
        holder.loadImageWithFallback(R.id.iv_online_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        final AnsenTextView tvValueView = (AnsenTextView) holder.getTextView(R.id.tv_contribution_value);
        if (!TextUtils.isEmpty(user.getRank_value_text())) {
            tvValueView.setText(user.getRank_value_text());
            // The first three ranks each get their own semi-transparent fill, and every later
            // position, for example position 5, shares one dark fill.
            if (position == 0) {
                tvValueView.setSolidColor(Color.parseColor("#80FFB829"));
            } else if (position == 1) {
                tvValueView.setSolidColor(Color.parseColor("#8089A5BB"));
            } else if (position == 2) {
                tvValueView.setSolidColor(Color.parseColor("#80BD8562"));
            } else {
                tvValueView.setSolidColor(Color.parseColor("#59000000"));
            }
            tvValueView.setVisibility(View.VISIBLE);
        } else {
            // Text and fill are reset to empty and fully transparent because rows are recycled,
            // otherwise a previous user's value and colour could remain.
            tvValueView.setText("");
            tvValueView.setSolidColor(Color.parseColor("#00000000"));
            tvValueView.setVisibility(View.GONE);
        }
        tvValueView.tO2();
    }

    public void setClickListener(LiveTopViewKiwi.LiveTopCallback listener) {
        clickListener = listener;
    }

    public class TopRankClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public TopRankClickListener(BaseViewHolder holder) {

            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            // With no callback set, taps do nothing.
            if (clickListener != null) {
                User user = (User) holder.itemView.getTag(R.id.iv_online_avatar);
                // The room id is read from the current roomRank at tap time, so it reflects the
                // most recent update.
                clickListener.onFollowClick(user, roomRank.getRoom_id(), liveMode);
            }
        }
    }
}
