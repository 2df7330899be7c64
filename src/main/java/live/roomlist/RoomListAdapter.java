/*
 * Binds the follow list held by LiveRoomListPresenter into a RecyclerView, with a title row at
 * index 0 and room cards after it. Row types come from Room.isTitle, 1 for the title and 2 for
 * rooms, and the layout is chosen from that type. Tapping the title's refresh text or icon spins
 * the icon, and when the spin ends the presenter reloads the follow list. Tapping a room card
 * hands its position to presenter.openRoom, which removes the title offset.
 */
package live.roomlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import listener.NormalClickListener;

import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import k.i.w.i.m.live.R;

public class RoomListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public LiveRoomListPresenter presenter;
    public Context context;

    public RoomListAdapter(Context context, LiveRoomListPresenter followListPresenter) {
        this.context = context;
        this.presenter = followListPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_livelist_kiwi;
    }

    @Override
    public int getItemCount() {
        // The count includes the title row, since it is stored in the follow list.
        return presenter.getFollowRooms().size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position yields null and falls through to the room type.
        Room room = presenter.getFollowRoom(position);
        if (room != null) {
            if (room.isTitle()) {
                return 1;
            }
        }

        return 2;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public final void startRefreshRotation(View view) {
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.refresh_roate);
        rotateAnim.setAnimationListener(refreshAnimationListener);
        view.startAnimation(rotateAnim);
    }

    @Override
    public int getLayoutResource(int viewType) {
        if (1 == viewType) {
            return R.layout.item_livelist_title_kiwi;
        }

        return R.layout.item_livelist_kiwi;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Title rows only wire up the refresh controls, because they have no room data to bind.
        if (holder.getItemViewType() == 1) {
            holder.setOnClickListener(R.id.tv_refresh, new NormalClickListener() {
                @Override
                public void onNormalClick(View normalView) {
                    if (holder.findView(R.id.iv_refresh) != null) {
                        // Tapping the text label spins the icon rather than the label itself. If
                        // the icon is absent, the tap does nothing.
                        animateRefresh(RoomListAdapter.this, holder.findView(R.id.iv_refresh));
                    }
                }
            });

            holder.setOnClickListener(R.id.iv_refresh, new NormalClickListener() {
                @Override
                public void onNormalClick(View normalView) {
                    animateRefresh(RoomListAdapter.this, normalView);
                }
            });

            return;
        }

        Room info = presenter.getFollowRoom(position);
        if (info == null) {
            return;
        }

        holder.setText(R.id.tv_nickname, info.getShowName());
        View rlAvater = holder.findView(R.id.rl_avatar);
        ViewGroup.LayoutParams params = rlAvater.getLayoutParams();
        // Two cards share the screen width minus 10 dp, and the avatar is 1.28 times as tall as it
        // is wide. On a 1080 px screen at 3x density this gives (1080 − 30) / 2 = 525 px wide and
        // 128 × 525 / 100 = 672 px tall.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(10)) / 2;
        params.width = itemWidth;
        params.height = 128 * itemWidth / 100;
        rlAvater.setLayoutParams(params);

        holder.loadImageWithPlaceholder(R.id.iv_avatar, info.getAvatar_url(),
                R.mipmap.icon_default_avatar);
        holder.setTextOrHide(R.id.tv_location, info.getLocation_text());
        holder.setTextIfChanged(R.id.tv_num, String.valueOf(info.getHot_text()), "0");

        AutoSizeImgeView pkStatus = (AutoSizeImgeView) holder.findView(R.id.iv_pk_status);
        if (info.isPkFight()) {
            pkStatus.setImageResource(R.mipmap.icon_live_list_pk_status);
            pkStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the PK badge's space so the layout does not shift. The tag icon
            // below uses GONE and frees its space.
            pkStatus.setVisibility(View.INVISIBLE);
        }
        AutoSizeImgeView tagView = (AutoSizeImgeView) holder.findView(R.id.iv_tag);
        if (info.getTag_info() != null && !TextUtils.isEmpty(info.getTag_info().getIcon())){
            tagView.loadUrl(info.getTag_info().getIcon());
            tagView.setVisibility(View.VISIBLE);
        }else {
            tagView.setVisibility(View.GONE);
        }

        holder.setItemClickListener(itemClickListener, position);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read from the tag stored under the view's own id, so one listener
            // serves all rows.
            int pos = (Integer) v.getTag(v.getId());

            Room info = presenter.getFollowRoom(pos);
            if (info == null) {
                return;
            }
            // Title rows are ignored even if a click reaches them.
            if (info.isTitle()) {
                return;
            }
            presenter.openRoom(pos);
        }
    };

    public static void animateRefresh(RoomListAdapter roomListAdapter, View normalView) {
        roomListAdapter.startRefreshRotation(normalView);
    }

    /**
     * One listener serves every spin. The reload runs only in onAnimationEnd, so it starts after
     * the spin has finished.
     */
    public Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            presenter.loadFollowRooms();
        }
    };
}
