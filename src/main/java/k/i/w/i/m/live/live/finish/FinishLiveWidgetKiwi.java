/*
 * Shows the end-of-broadcast summary for an anchor: the room's avatar, name, levels, earnings,
 * viewer count, duration, an optional violation notice and a three-column grid of users.
 * onCreateContent inflates the layout, reads the room parameter and asks the presenter to load
 * room data and details. The presenter then calls back through the DynamicDataSource methods
 * (bindRoom, setContributeVisible, onItemClick). The presenter field is created lazily in
 * getPresenter, but onCreateContent and onItemClick use it without a null check, so it must
 * already exist when they run.
 */
package k.i.w.i.m.live.live.finish;

import finishlive.DynamicDataSource;
import finishlive.FinishLivePresenter;
import finishlive.TopicSquareAdapter;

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
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

/**
 * Serves as the presenter's view. It receives the loaded Room in bindRoom, switches the
 * contributor title in setContributeVisible and turns grid taps into router navigation.
 */
public class FinishLiveWidgetKiwi extends BaseWidget implements DynamicDataSource {

    public FinishLivePresenter presenter;
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView diamondEarningsView;
    public TextView lookNumView;
    public TextView liveTimeView;
    public TextView backHomeView;
    public LevelView fortuneLevelView;
    public LevelView liveLevelView;
    public String roomParam;
    public RecyclerView recyclerView;
    public ImageLoader imageLoader;
    public TopicSquareAdapter adapter;
    public TextView violationsView;
    public View errorTipView;
    public ImageView nobleIconView;
    public SVGAImageView nameplateView;

    public FinishLiveWidgetKiwi(Context context) {
        super(context);
    }

    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built once and reused. The image loader, however, is replaced on every
        // call, and bindRoom and loadNameplate depend on it being set.
        if (presenter == null) {
            presenter = new FinishLivePresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onCreateContent() {
        // The layout must be inflated before initViews, because every findViewById there would
        // otherwise return null.
        loadLayout(R.layout.widget_finish_live_anchor_kiwi);
        initViews();
        roomParam = getParamStr();
        // With no room parameter the widget closes. The return stops presenter.loadRoomData from
        // being called with an empty value.
        if (TextUtils.isEmpty(roomParam)) {
            finish();
            return;
        }
        presenter.loadRoomData(roomParam);
        initViews();
        presenter.loadDetail();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the presenter's user list, the same list the grid adapter shows. A
        // null entry, or a user with an empty click URL, makes the tap do nothing.
        User bean = (User) presenter.getUserList().get(position);
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getClick_url())) {
            presenter.getRouter().openUrl(bean.getClick_url());
        }
    }

    @Override
    public void addViewAction() {

    }

    @Override
    public void setContributeVisible(boolean visible) {
        // A true flag hides the contributor title and false shows it. Either way the adapter is
        // refreshed so the grid redraws against the presenter's current data.
        if (visible) {
            setVisibility(R.id.tv_contribute_titile, GONE);
        } else {
            setVisibility(R.id.tv_contribute_titile, VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindRoom(Room room) {
        // A null room leaves every view as it was.
        if (room == null) {
            return;
        }
        imageLoader.loadImageWithPlaceholder(room.getAvatar_url(), avatarView, R.mipmap.icon_home_default);
        nicknameView.setText(room.getNickname());
        diamondEarningsView.setText(room.getDiamond_amount_text());
        lookNumView.setText(String.valueOf(room.getUser_num()));
        liveTimeView.setText(room.getDuration_text());
        fortuneLevelView.setLevel(room.getFortune_level_info());
        liveLevelView.setLevel(room.getLive_level_info());
        // The noble icon is only made visible here and never hidden, so with an empty URL it keeps
        // whatever visibility the layout gave it.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIconView.setVisibility(VISIBLE);
            imageLoader.loadImageFromUrl(room.getNoble_icon_url(), nobleIconView);
        }
        // Unlike the noble icon, the violation tip is switched both ways, so a room without a
        // description hides any earlier tip.
        if (!TextUtils.isEmpty(room.getViolations_description())) {
            errorTipView.setVisibility(VISIBLE);
            violationsView.setText(room.getViolations_description());
        } else {
            errorTipView.setVisibility(GONE);
        }
        loadNameplate(nameplateView, room.getNameplate_url());
    }

    public void initViews() {
        errorTipView = findViewById(R.id.ll_error_tip);
        violationsView = (TextView) findViewById(R.id.tv_violations_description);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        fortuneLevelView = (LevelView) findViewById(R.id.fortune_level);
        liveLevelView = (LevelView) findViewById(R.id.live_level);
        lookNumView = (TextView) findViewById(R.id.tv_live_look_num);
        diamondEarningsView = (TextView) findViewById(R.id.tv_diamond_earnings);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        backHomeView = (TextView) findViewById(R.id.tv_backhome);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The grid has three columns. The adapter is given the presenter as its data source, which
        // is why onItemClick reads the presenter's user list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new TopicSquareAdapter(presenter);
        recyclerView.setAdapter(adapter);
        backHomeView.setOnClickListener(backHomeClickListener);
    }

    public NormalClickListener backHomeClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The id check lets the listener act only for the back-home button, even if it is
            // attached to other views.
            if (v.getId() == R.id.tv_backhome) {
                FinishLiveWidgetKiwi.this.finish();
            }
        }
    };

    public final void loadNameplate(SVGAImageView targetView, String url) {
        // Autoplay is turned on before any load so that an SVGA started below plays at once. An
        // empty URL hides the nameplate and stops there.
        if (targetView == null) return;
        targetView.setAutoPlay(true);
        if (TextUtils.isEmpty(url)) {
            targetView.setVisibility(GONE);
            return;
        } else {
            setVisibility(targetView, VISIBLE);
        }

        // .svga files are played as animations, other URLs are loaded as images
        if (url.contains(".svga")) {
            targetView.loadSvga(url);
        } else {
            imageLoader.loadImageFromUrl(url, targetView);
        }
    }

}
