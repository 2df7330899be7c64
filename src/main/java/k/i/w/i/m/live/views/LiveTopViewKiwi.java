/*
 * A RelativeLayout header for a live room shows the anchor's avatar and name, a follow button,
 * this session's profit, level and hot-rank info, an online count and a horizontal list of online
 * users. bindAnchor and bindRoom fill these views and store the data each click needs as a view
 * tag keyed by that view's own id. One shared listener reads the tag back and forwards the click
 * to a LiveTopCallback. Clicks do nothing until setCallBack is called, and reset clears the data
 * shown for one session.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ServiceLocator;
import app.image.ImageLoader;
import app.live.online.TopRankAdapter;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.makeramen.roundedimageview.RoundedImageView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

public class LiveTopViewKiwi extends RelativeLayout {

    public RoundedImageView avatarView;
    public TextView nickNameView;
    public TextView followView;
    public TextView profitView;
    public AnsenTextView hotRankView;
    public TextView onlineNumView;
    public TextView diamondNumView;
    public AnsenLinearLayout topInfoView;
    public LevelView levelView;
    public ImageView closeView;
    public AnsenTextView durationView;
    public RecyclerView onlineList;

    public AnsenRelativeLayout anchorInfoView;

    /**
     * Created with null data in initViews, and it gets the same callback as this view in
     * setCallBack.
     */
    public TopRankAdapter onlineAdapter;
    public ImageLoader imageLoader;
    public LiveTopCallback callback;

    public LiveTopViewKiwi(Context context) {
        this(context, null);
    }

    public LiveTopViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void bindRoom(Room room) {
        if (room == null) {
            return;
        }

        MLog.r("推送收益: " + room.getDiamond_amount());
        // Room updates refresh the profit label too, so it tracks each pushed amount.
        setSessionProfit(room.getDiamond_amount());

        // The level info alone decides whether topInfoView is shown; its describe text, if empty,
        // hides only diamondNumView.
        if (room.getLive_level_info() != null) {
            String describe = room.getLive_level_info().getDescribe();
            levelView.setLevel(room.getLive_level_info());
            topInfoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(describe)) {
                diamondNumView.setText(describe);
                diamondNumView.setVisibility(View.VISIBLE);
            } else {
                diamondNumView.setVisibility(View.GONE);
            }
        } else {
            topInfoView.setVisibility(View.GONE);
        }

        if (room.getHot_rank_info() != null &&
                !TextUtils.isEmpty(room.getHot_rank_info().getContent())) {
            hotRankView.setText(Html.fromHtml(room.getHot_rank_info().getContent()));
            hotRankView.setVisibility(View.VISIBLE);
            // This URL is what the listener opens when the hot-rank view is clicked.
            hotRankView.setTag(hotRankView.getId(), room.getHot_rank_info().getClick_url());
        } else {
            hotRankView.setVisibility(View.GONE);
        }

        // The online count is only ever shown here; an empty value leaves the previous text in
        // place, and only reset hides it.
        if (null != onlineNumView && !TextUtils.isEmpty(room.getOnline_user_num())) {
            onlineNumView.setText(room.getOnline_user_num());
            onlineNumView.setVisibility(VISIBLE);
        }
    }

    /**
     * rank is dereferenced after the adapter update, so it must not be null here.
     */
    public void updateRank(RoomRank rank, boolean isPrivate) {
        onlineAdapter.update(rank, isPrivate);
        if (!TextUtils.isEmpty(rank.getOnline_user_num())) {
            onlineNumView.setText(rank.getOnline_user_num());
            onlineNumView.setVisibility(VISIBLE);
        }
    }

    public void bindAnchor(Room room, boolean isMyRoom) {
        if (room == null) {
            return;
        }
        imageLoader.loadImageResized(room.getAvatar_url(), avatarView,
                BaseUtil.getDefaultAvatar(room.getSex()));
        nickNameView.setText(room.getShowName());
        setSessionProfit(room.getDiamond_amount());
        // The follow button is hidden in the user's own room, and is otherwise shown only when not
        // already following. Only then does it get the Room tag the follow click needs.
        if (isMyRoom) {
            followView.setVisibility(GONE);
        } else {
            followView.setVisibility(room.isFollowing() ? GONE : VISIBLE);
            followView.setTag(followView.getId(), room);
        }
        // These tags let anchor and top-info clicks pass the bound Room to the callback.
        anchorInfoView.setTag(anchorInfoView.getId(), room);
        topInfoView.setTag(topInfoView.getId(), room);
    }

    public final void setSessionProfit(String diamond_amount) {
        // An empty amount, or one that parses to 0, gets the fixed zero label. Any other whole
        // number is shown as given, so "007" parses to 7 and the label shows "007".
        if (!TextUtils.isEmpty(diamond_amount) && Integer.parseInt(diamond_amount) != 0) {
            profitView.setText(String.format("本场: %s",
                    diamond_amount));
        } else {
            profitView.setText("本场: 0");
        }
    }


    public void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so v.findViewById and the
        // plain findViewById below search the same tree.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_live_top_info_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        anchorInfoView = (AnsenRelativeLayout) v.findViewById(R.id.rl_anchor_info);

        avatarView = (RoundedImageView) v.findViewById(R.id.iv_anchor_avatar);
        nickNameView = (TextView) v.findViewById(R.id.tv_nick_name);
        followView = (TextView) v.findViewById(R.id.tv_follow);
        profitView = (TextView) v.findViewById(R.id.tv_profit);
        hotRankView = (AnsenTextView) v.findViewById(R.id.tv_hot_rank);
        onlineNumView = (TextView) v.findViewById(R.id.tv_onine_num);
        diamondNumView = (TextView) v.findViewById(R.id.tv_diamond_num);
        topInfoView = (AnsenLinearLayout) v.findViewById(R.id.ll_top_info);
        levelView = (LevelView) v.findViewById(R.id.level_live);
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        onlineList = (RecyclerView) v.findViewById(R.id.recyclerView_online_list);
        durationView = (AnsenTextView) findViewById(R.id.tv_duration);

        // The list starts empty and scrolls horizontally.
        onlineAdapter = new TopRankAdapter(null, context);
        onlineList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        onlineList.setAdapter(onlineAdapter);


        // Six views share one listener, which tells them apart by view id; the avatar and duration
        // views get no click handling here.
        anchorInfoView.setOnClickListener(clickListener);
        onlineNumView.setOnClickListener(clickListener);
        topInfoView.setOnClickListener(clickListener);
        followView.setOnClickListener(clickListener);
        hotRankView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    /**
     * Nothing in this view hides the duration again; reset leaves it visible.
     */
    public void showDuration(String time_str) {
        durationView.setVisibility(VISIBLE);
        durationView.setText(time_str);
    }

    /**
     * 设置回调
     */
    public void setCallBack(LiveTopCallback callback) {
        this.callback = callback;
        // Passing the callback on to the adapter makes online-list clicks reach the same receiver
        // as the header clicks.
        onlineAdapter.setClickListener(callback);
    }

    /**
     * 隐藏关注按钮
     */
    public void hideFollow() {
        followView.setVisibility(GONE);
    }

    /**
     * Only the online count, top info, follow button, profit text and online list are cleared. Hot
     * rank, duration, avatar and name keep their last values until the next bind.
     */
    public void reset() {
        onlineNumView.setVisibility(GONE);
        topInfoView.setVisibility(GONE);
        followView.setVisibility(GONE);
        profitView.setText("");
        onlineAdapter.update(null, false);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            //此处显示需要传送的数据对象
            Object obj = v.getTag(v.getId());
            // With no callback set, every click is dropped, including the hot-rank link, which
            // does not use the callback.
            if (null == callback) {
                return;
            }
            if (v.getId() == R.id.rl_anchor_info) {
                //点击主播
                if (null != obj) {
                    callback.onAnchorClick((Room) obj);
                }
            } else if (v.getId() == R.id.ll_top_info) {
                //点击顶部信息
                if (null != obj) {
                    callback.onTopInfoClick((Room) obj);
                }
            } else if (v.getId() == R.id.tv_onine_num) {
                //点击在线人数
                callback.onOnlineNumClick();
            } else if (v.getId() == R.id.tv_follow) {
                //点击关注
                if (null != obj) {
                    // A follow click passes only the anchor's user id, through onPositionClick.
                    callback.onPositionClick(((Room) obj).getUser_id());
                }
            } else if (v.getId() == R.id.iv_close) {//点击关闭
                callback.onCloseClick();
            } else if (v.getId() == R.id.tv_hot_rank) {
                //点击热度排行
                if (null != obj) {
                    // The hot-rank tag is set only as a String URL in bindRoom, so this cast
                    // matches it.
                    String url = (String) obj;
                    ServiceLocator.getRouter().openUrl(url);
                }
            }
        }
    };

    /**
     * This listener calls every method here except onFollowClick.
     */
    public interface LiveTopCallback {
        void onAnchorClick(Room room);

        void onOnlineNumClick();

        void onPositionClick(int uid);

        void onFollowClick(User user, String text, boolean isLive);

        void onTopInfoClick(Room room);

        void onCloseClick();
    }

}
