/*
 * Shows the ended-live screen for a room the viewer was watching: the host's avatar, nickname,
 * follow state, two level badges, noble icon, violation notice and nameplate, above a two-column
 * grid of recommended rooms. onCreateContent loads the layout, wires the views through findViews,
 * then reads the live parameter and closes the widget when it is empty. Otherwise it passes the
 * parameter to the presenter and asks it for the room info and the recommendations. The presenter
 * answers through the view callbacks here, and one shared click listener dispatches the follow,
 * change-batch, back-home and avatar taps by view id.
 */
package k.i.w.i.m.live.seelive.finish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.ImageLoader;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import finishlive.FinishSeeLiveAdapter;
import finishlive.FinishSeeLivePresenter;
import finishlive.FinishSeeLiveView;

import listener.NormalClickListener;

public class FinishSeeLiveWidgetKiwi extends BaseWidget implements FinishSeeLiveView {
    public FinishSeeLivePresenter presenter;
    public TextView changeBatchView;
    public ImageView avatarView;
    public TextView followView;
    public TextView nicknameView;
    public ImageLoader imageLoader;
    public RecyclerView recyclerView;
    public FinishSeeLiveAdapter adapter;
    public TextView emptyView;
    public TextView backHomeView;
    public LevelView fortuneLevelView;
    public LevelView liveLevelView;
    public View errorTipView;
    public String liveParam;
    public SVGAImageView nameplateView;
    public ImageView nobleIconView;
    public TextView violationsView;

    public FinishSeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public FinishSeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishSeeLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEmptyVisible(boolean show) {
        // After the empty text is toggled, the whole grid is redrawn, so the list and the empty
        // hint change together.
        setVisibility(emptyView, show ? VISIBLE : GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindRoom(Room room) {
        // A null room returns before any view is touched, so whatever was bound earlier stays on
        // screen.
        if (room == null)
            return;
        imageLoader.loadImageWithPlaceholder(room.getAvatar_url(), avatarView,
                R.mipmap.icon_default_avatar);
        nicknameView.setText(room.getNickname());
        followView.setSelected(room.isFollowing());
        // 主播财富等级
        fortuneLevelView.setLevel(room.getFortune_level_info());
        liveLevelView.setLevel(room.getLive_level_info());
        // TextUtils.isEmpty treats null and "" alike, so either value hides the noble icon instead
        // of loading a blank image.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIconView.setVisibility(VISIBLE);
            imageLoader.loadImageFromUrl(room.getNoble_icon_url(), nobleIconView);
        } else {
            nobleIconView.setVisibility(GONE);
        }

        // 展示违规信息
        if (!TextUtils.isEmpty(room.getViolations_description())) {
            errorTipView.setVisibility(VISIBLE);
            violationsView.setText(room.getViolations_description());
        } else {
            errorTipView.setVisibility(GONE);
        }

        loadNameplate(nameplateView, room.getNameplate_url());

    }

    public void findViews() {
        errorTipView = findViewById(R.id.ll_error_tip);
        violationsView = (TextView) findViewById(R.id.tv_violations_description);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        followView = (TextView) findViewById(R.id.tv_follow);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        fortuneLevelView = (LevelView) findViewById(R.id.fortune_level);
        liveLevelView = (LevelView) findViewById(R.id.live_level);
        changeBatchView = (TextView) findViewById(R.id.tv_change_batch);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        backHomeView = (TextView) findViewById(R.id.tv_backhome);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The span count of 2 lays the recommended rooms out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter receives the presenter field as it is at this moment, so the presenter has
        // to be created before findViews runs.
        adapter = new FinishSeeLiveAdapter(presenter);
        recyclerView.setAdapter(adapter);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        followView.setOnClickListener(clickListener);
        changeBatchView.setOnClickListener(clickListener);
        backHomeView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(followView, clickListener);
    }

    @Override
    public void setFollowSelected(boolean selected) {
        followView.setSelected(selected);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new FinishSeeLivePresenter(this);
        // A new ImageLoader replaces the previous one on every call, while the presenter is
        // created only once. bindRoom and loadNameplate use whichever loader is current.
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_finish_live_kiwi);
        findViews();
        liveParam = getParamStr();
        // With no live parameter there is no room to load, so the widget finishes and no presenter
        // request is made.
        if (TextUtils.isEmpty(liveParam)) {
            finish();
            return;
        }
        presenter.setLiveParam(liveParam);
        presenter.loadRoomInfo();
        presenter.loadRecommendRooms();
    }

    public final void loadNameplate(SVGAImageView imageView, String url) {
        if (imageView == null) return;
        // Any running animation is stopped first, so an earlier nameplate does not keep playing
        // when the new URL is empty or points to a static image.
        imageView.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
            return;
        } else {
            setVisibility(imageView, VISIBLE);
        }
        // The choice is a substring test: a URL such as ".../tag.svga" is played as an SVGA
        // animation, while ".../tag.png" goes through imageLoader as a plain image.
        if (url.contains(".svga")) {
            imageView.startAnimation(url);
        } else {
            imageLoader.loadImageFromUrl(url, imageView);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // A position with no recommended room behind it is ignored, so the selection index is
        // never set to an invalid slot.
        if (presenter.getRecommendRoom(position) == null) {
            return;
        }
        presenter.getRecommendList().setSelectIndex(position);
        // The whole recommendation list is handed over with the chosen index set on it, rather
        // than only the single room.
        presenter.chatAdapter().enterRoom(presenter.getRecommendList());
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_follow) {
                presenter.follow();
            } else if (v.getId() == R.id.tv_change_batch) {
                // Change-batch makes the same request as the first load, fetching another set of
                // recommended rooms into the grid.
                presenter.loadRecommendRooms();
            } else if (v.getId() == R.id.tv_backhome) {
                finish();
            } else if (v.getId() == R.id.iv_avatar && presenter.getRoom() != null) {
                presenter.getRoom().getUser_id();
            }
        }
    };
}
