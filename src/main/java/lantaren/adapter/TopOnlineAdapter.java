/*
 * Shows the room's top online users as avatar rows from a RoomRank, always with at least three
 * rows so the gold, silver and bronze slots appear even when fewer users are ranked. Every bound
 * row uses the one shared clickListener, which reports a tap through the TopViewListener's
 * onTopClick.
 */
package lantaren.adapter;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.module.hy.voiceroom.R;
import com.module.hy.voiceroom.newviews.VoiceRoomTopViewHY;

import isWebActivityShowing.NormalClickListener;

public class TopOnlineAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public RoomRank roomRank;
    public VoiceRoomTopViewHY.TopViewListener listener;
    public void setListener(VoiceRoomTopViewHY.TopViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lantaren_top_online_kiwi_hy;
    }

    @Override
    public int getItemCount() {
        // For example, 1 ranked user gives 3 rows (two empty slots) and 5 users give 5 rows; a
        // null rank or user list also gives 3.
        if (roomRank != null && roomRank.getUsers() != null) {
            int size = roomRank.getUsers().size();
            return Math.max(size, 3);
        }
        return 3;
    }

    public void setRoomRank(RoomRank roomRank) {
        // Stores the rank without rebinding; rows pick it up the next time they are bound.
        this.roomRank = roomRank;
    }


    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int position = (int) view.getTag(view.getId());
            if (listener != null) {
                // Every position produces the same onTopClick call with no argument, so the
                // listener cannot tell which slot was tapped.
                listener.onTopClick();
            }
        }
    };

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = null;
        // The index check covers the padded slots past the end of the user list, which end up with
        // no user.
        if ( roomRank != null && roomRank.getUsers() != null&&position < roomRank.getUsers().size()) {
            user = roomRank.getUsers().get(position);
        }

        if (user != null) {
            holder.setVisibility(R.id.iv_online_avatar, View.VISIBLE);
            holder.loadImageWithFallback(R.id.iv_online_avatar,
                    user.getAvatar_url(),
                    BaseUtil.getDefaultAvatar(user.getSex()));
        } else {
            // INVISIBLE rather than GONE keeps the empty avatar slot's space in the row.
            holder.setVisibility(R.id.iv_online_avatar, View.INVISIBLE);
        }

        // 金银铜等级标识
        if (position == 0) {
            holder.setVisibility(R.id.iv_topthree_level, View.VISIBLE);
            holder.loadImageResource(R.id.iv_topthree_level, R.mipmap.icon_lantaren_top_gold);
        } else if (position == 1) {
            holder.setVisibility(R.id.iv_topthree_level, View.VISIBLE);
            holder.loadImageResource(R.id.iv_topthree_level, R.mipmap.icon_lantaren_top_silver);
        } else if (position == 2) {
            holder.setVisibility(R.id.iv_topthree_level, View.VISIBLE);
            holder.loadImageResource(R.id.iv_topthree_level, R.mipmap.icon_lantaren_top_bronze);
        } else {
            // Rows from the fourth on hide the medal and give up its space.
            holder.setVisibility(R.id.iv_topthree_level, View.GONE);
        }
        holder.setItemClickListener(clickListener, position);

    }
}
