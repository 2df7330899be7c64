/*
 * Binds the rooms held by LiveRoomListPresenter into a two-column grid, sizing each cover from the
 * screen width and showing a PK badge and an optional tag icon. A single click listener serves all
 * rows and passes the tapped position back to the presenter's onRoomClick.
 */
package roomlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import k.i.w.i.m.live.R;

import live.roomlist.LiveRoomListPresenter;

/** The main two-column grid of a live tab's rooms; a tap opens the room in the list's order. */
public class LiveListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final LiveRoomListPresenter presenter;

    public LiveListAdapter(Context context, LiveRoomListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_livelist_kiwi;
    }

    @Override
    public int getItemCount() {
        return presenter.getRooms().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Room room = presenter.getRoom(position);
        if (room == null) {
            return;
        }
        holder.setText(R.id.tv_nickname, room.getShowName());
        View avatarBox = holder.findView(R.id.rl_avatar);
        ViewGroup.LayoutParams params = avatarBox.getLayoutParams();
        // Two columns share the screen width less 10 dp, and each cover is 1.28 times as tall as
        // it is wide. For example, 1080 px with 10 dp = 30 px gives (1080 - 30) / 2 = 525 wide and
        // 128 * 525 / 100 = 672 high; multiplying before dividing keeps integer precision.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(10)) / 2;
        params.width = itemWidth;
        params.height = 128 * itemWidth / 100;
        avatarBox.setLayoutParams(params);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, room.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setTextOrHide(R.id.tv_location, room.getLocation_text());
        holder.setText(R.id.tv_num, String.valueOf(room.getHot_text()));
        AutoSizeImgeView pkStatus = holder.findView(R.id.iv_pk_status);
        if (room.isPkFight()) {
            pkStatus.setImageResource(R.mipmap.icon_live_list_pk_status);
            pkStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout, while the tag below uses GONE and
            // gives its space up.
            pkStatus.setVisibility(View.INVISIBLE);
        }
        AutoSizeImgeView tagView = holder.findView(R.id.iv_tag);
        if (room.getTag_info() != null && room.getTag_info().getIcon() != null
                && !room.getTag_info().getIcon().isEmpty()) {
            tagView.loadUrl(room.getTag_info().getIcon());
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        holder.setItemClickListener(itemClickListener, position);
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the clicked view's tag stored under that view's own id, cast
            // to Integer.
            presenter.onRoomClick((Integer) v.getTag(v.getId()));
        }
    };
}
