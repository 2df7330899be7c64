/*
 * Shows a room's ranking in a bottom dialog with day, week and total tabs, drawing the first three
 * users in a header above the paged list. reloadRanking or a tab click sets the rank type, clears
 * the shown rows through updateTabs and asks the presenter to refresh. The presenter answers
 * through onDataChanged, which closes the refresh and load-more indicators, redraws the top-three
 * header from presenter.getUsers() and notifies the adapter. Tapping a medal avatar opens a user
 * card for that position, carrying the room id and the isSpecialRank flag.
 */
package k.i.w.i.m.live.ranking;

import listener.RefreshLoadMoreListener;

import rankinglist.RankingAdapter;
import rankinglist.RankingPresenter;
import rankinglist.RankingView;

import dialog.UserInfoDialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import svgautil.SvgaLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.image.ImageLoader;
import app.image.BasePresenter;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.app.views.LevelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import k.i.w.i.m.live.R;

/**
 * RankingView lets the presenter call back onDataChanged and showUserCard; RefreshLoadMoreListener
 * receives the swipe gestures.
 */
public class LiveRankingDialogKiwi extends BaseDialog implements RankingView, RefreshLoadMoreListener {

    /**
     * Set by reloadRanking and forwarded to every user card opened from this dialog.
     */
    public boolean isSpecialRank = false;
    /**
     * Holds the most recent user card; each showUserCard call replaces it with a new dialog.
     */
    public UserInfoDialog userInfoDialog;


    public View rootView, headerView;
    public TextView dayTab, weekTab, totalTab;
    public Group emptyGroup;
    public TextView goldNickname, silverNickname, bronzeNickname, silverCharmValue, goldCharmValue, bronzeCharmValue;
    public Group goldGroup, silverGroup, bronzeGroup;
    public ImageView goldAvatar, silverAvatar, bronzeAvatar;
    public AnsenImageView goldNobleIcon, silverNobleIcon, bronzeNobleIcon;
    public LevelView goldLevel, silverLevel, bronzeLevel;
    public SVGAImageView goldNameplateSvga, silverNameplateSvga, bronzeNameplateSvga;

    public SwipeRecyclerView recyclerView;

    public SmartRefreshLayout refreshLayout;

    public RankingAdapter rankingAdapter;

    public RankingPresenter presenter;

    /**
     * Assigned only in getPresenter, so refreshTopThree needs getPresenter to have run before it
     * loads any image.
     */
    public ImageLoader imageLoader;

    public LiveRankingDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);

        setContentView(R.layout.dialog_live_ranking_kiwi);
        // Full width, content height, pinned to the bottom, with no dimming behind the dialog.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initViews();


    }


    @Override
    public void showUserCard(User user) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity))
            return;

        userInfoDialog = new UserInfoDialog(activity, user);
        userInfoDialog.showUser(user.getId(), presenter.getRoomId(), isSpecialRank);
        userInfoDialog.show();
    }


    /**
     * The header is inflated with recyclerView as parent only for layout params, because
     * attachToRoot is false. It is then added as a list header before the adapter is set. The
     * three medal slots each hold a group, avatar, level, noble icon, nameplate, nickname and
     * value text; the tag views found here stay local and are not kept.
     */
    public void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_live_ranking_kiwi, recyclerView, false);
        goldGroup = headerView.findViewById(R.id.g_gold_medal);
        silverGroup = headerView.findViewById(R.id.g_silver_medal);
        bronzeGroup = headerView.findViewById(R.id.g_bronze_medal);

        goldAvatar = headerView.findViewById(R.id.iv_gold_medal);
        silverAvatar = headerView.findViewById(R.id.iv_silver_medal);
        bronzeAvatar = headerView.findViewById(R.id.iv_bronze_medal);

        goldLevel = headerView.findViewById(R.id.lv_gold_medal);
        silverLevel = headerView.findViewById(R.id.lv_silver_medal);
        bronzeLevel = headerView.findViewById(R.id.lv_bronze_medal);

        AutoSvgaImageView goldSvgaTag = headerView.findViewById(R.id.svga_gold_tag);
        AutoSvgaImageView silverSvgaTag = headerView.findViewById(R.id.svga_silver_tag);
        AutoSvgaImageView bronzeSvgaTag = headerView.findViewById(R.id.svga_bronze_tag);

        goldNameplateSvga = headerView.findViewById(R.id.svga_gold_nameplate_tag);
        silverNameplateSvga = headerView.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeNameplateSvga = headerView.findViewById(R.id.svga_bronze_nameplate_tag);

        goldNickname = headerView.findViewById(R.id.tv_gold_medal_nickname);
        silverNickname = headerView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeNickname = headerView.findViewById(R.id.tv_bronze_medal_nickname);

        silverCharmValue = headerView.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmValue = headerView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmValue = headerView.findViewById(R.id.tv_bronze_medal_charm_value);

        goldNobleIcon = headerView.findViewById(R.id.iv_gold_noble);
        silverNobleIcon = headerView.findViewById(R.id.iv_silver_noble);
        bronzeNobleIcon = headerView.findViewById(R.id.iv_bronze_noble);

        recyclerView.addHeaderView(headerView);
        rankingAdapter = new RankingAdapter(presenter);

        recyclerView.setAdapter(rankingAdapter);


    }

    /**
     * Every slot and its optional parts are hidden first, so a shorter list leaves the unused
     * slots hidden. With two users, gold and silver become visible and bronze stays gone. Returns
     * early when the header views are not built yet or the user list is null.
     */
    public void refreshTopThree() {
        if (goldGroup == null || silverGroup == null || bronzeGroup == null) return;

        goldGroup.setVisibility(View.GONE);
        silverGroup.setVisibility(View.GONE);
        bronzeGroup.setVisibility(View.GONE);

        goldLevel.setVisibility(View.GONE);
        silverLevel.setVisibility(View.GONE);
        bronzeLevel.setVisibility(View.GONE);

        goldNobleIcon.setVisibility(View.GONE);
        silverNobleIcon.setVisibility(View.GONE);
        bronzeNobleIcon.setVisibility(View.GONE);

        goldNameplateSvga.setVisibility(View.GONE);
        silverNameplateSvga.setVisibility(View.GONE);
        bronzeNameplateSvga.setVisibility(View.GONE);

        // Users at index 0, 1 and 2 fill the gold, silver and bronze slots, in that order.
        List<User> users = presenter.getUsers();
        if (users == null) return;

        if (users.size() > 0) {
            goldGroup.setVisibility(View.VISIBLE);
            User gold_user = users.get(0);

            // The default circle avatar image is the fallback while the avatar loads or when it
            // fails.
            imageLoader.loadImageResized(gold_user.getAvatar_url(), goldAvatar, R.mipmap.icon_circle_avatar_default);
            goldNickname.setText(gold_user.getNickname());
            // INVISIBLE rather than GONE keeps the value text's space in the layout when a user
            // has no value text.
            goldCharmValue.setVisibility(TextUtils.isEmpty(gold_user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmValue.setText(getContext().getString(R.string.live_ranking_contribution, gold_user.getRank_value_text()));
            goldLevel.setLevel(gold_user.getFortune_level_info());
            bindGoldUser(gold_user);
            // The avatar gets the click listener only once its slot is filled, so a hidden slot
            // never opens a card.
            goldAvatar.setOnClickListener(clickListener);

            // The noble icon prefers the SVGA url and falls back to the static icon url when the
            // SVGA url is empty; with no icon url at all the icon stays hidden.
            if (!TextUtils.isEmpty(gold_user.getNoble_icon_url())) {
                goldNobleIcon.setVisibility(View.VISIBLE);
                String svgaUrl = gold_user.getNoble_icon_svga_url();
                imageLoader.loadImageFromUrl(TextUtils.isEmpty(svgaUrl) ? gold_user.getNoble_icon_url() : svgaUrl, goldNobleIcon);
            } else {
                goldNobleIcon.setVisibility(View.GONE);
            }

            SvgaLoader.loadNameplate(goldNameplateSvga, gold_user.getNameplate_url());
        }
        if (users.size() > 1) {
            silverGroup.setVisibility(View.VISIBLE);
            User silver_user = users.get(1);
            imageLoader.loadImageResized(silver_user.getAvatar_url(), silverAvatar, R.mipmap.icon_circle_avatar_default);
            silverNickname.setText(silver_user.getNickname());
            silverCharmValue.setVisibility(TextUtils.isEmpty(silver_user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmValue.setText(getContext().getString(R.string.live_ranking_contribution, silver_user.getRank_value_text()));
            silverLevel.setLevel(silver_user.getFortune_level_info());
            bindSilverUser(silver_user);
            silverAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(silver_user.getNoble_icon_url())) {
                silverNobleIcon.setVisibility(View.VISIBLE);
                String svgaUrl = silver_user.getNoble_icon_svga_url();
                imageLoader.loadImageFromUrl(TextUtils.isEmpty(svgaUrl) ? silver_user.getNoble_icon_url() : svgaUrl, silverNobleIcon);
            } else {
                silverNobleIcon.setVisibility(View.GONE);
            }
            SvgaLoader.loadNameplate(silverNameplateSvga, silver_user.getNameplate_url());

        }
        if (users.size() > 2) {
            bronzeGroup.setVisibility(View.VISIBLE);
            User bronze_user = users.get(2);
            imageLoader.loadImageResized(bronze_user.getAvatar_url(), bronzeAvatar, R.mipmap.icon_circle_avatar_default);
            bronzeNickname.setText(bronze_user.getNickname());
            bronzeCharmValue.setVisibility(TextUtils.isEmpty(bronze_user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmValue.setText(getContext().getString(R.string.live_ranking_contribution, bronze_user.getRank_value_text()));
            bronzeLevel.setLevel(bronze_user.getFortune_level_info());
            bindBronzeUser(bronze_user);
            bronzeAvatar.setOnClickListener(clickListener);

            if (!TextUtils.isEmpty(bronze_user.getNoble_icon_url())) {
                bronzeNobleIcon.setVisibility(View.VISIBLE);
                String svgaUrl = bronze_user.getNoble_icon_svga_url();
                imageLoader.loadImageFromUrl(TextUtils.isEmpty(svgaUrl) ? bronze_user.getNoble_icon_url() : svgaUrl, bronzeNobleIcon);
            } else {
                bronzeNobleIcon.setVisibility(View.GONE);
            }
            SvgaLoader.loadNameplate(bronzeNameplateSvga, bronze_user.getNameplate_url());

        }

        goldCharmValue.setSelected(true);
        silverCharmValue.setSelected(true);
        bronzeCharmValue.setSelected(true);
    }


    /**
     * These hooks are empty. Each one is called once per filled slot after the shared fields are
     * bound, so a subclass can add binding for one medal.
     */
    public void bindGoldUser(User gold_user) {


    }

    public void bindSilverUser(User silver_user) {


    }

    public void bindBronzeUser(User bronze_user) {


    }

    /**
     * recyclerView is found and configured before initHeaderView, which inflates against it and
     * sets the adapter; the refresh layout is wired last.
     */
    public void initViews() {

        rootView = findViewById(R.id.rl_root);
        dayTab = findViewById(R.id.tv_day);
        weekTab = findViewById(R.id.tv_week);
        totalTab = findViewById(R.id.tv_total);

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);

        emptyGroup = (Group) findViewById(R.id.g_empty);


        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        initHeaderView();


        rootView.setOnClickListener(clickListener);
        dayTab.setOnClickListener(clickListener);
        weekTab.setOnClickListener(clickListener);
        totalTab.setOnClickListener(clickListener);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);


    }

    /**
     * Any exception from the lookup is caught and ignored, so a stale tap does nothing; for
     * example, position 2 when only two users exist. A null or empty list, or a null entry, also
     * returns without showing a card.
     */
    public final void openMedalUser(int position) {
        List<User> users = presenter.getUsers();
        if (users == null || users.isEmpty()) return;
        try {
            User user = users.get(position);
            if (user == null) return;
            showUserCard(user);
        } catch (Exception e) {

        }

    }


    /**
     * An empty id does nothing. Otherwise the dialog always restarts on the day tab, whatever tab
     * was chosen last, and clears the old rows before the new request.
     */
    public void reloadRanking(String id, boolean isRank) {
        if (TextUtils.isEmpty(id)) return;
        isSpecialRank = isRank;

        presenter.setRoomId(id);
        presenter.setRankType(RankingPresenter.TYPE_DAY);
        updateTabs();
        presenter.refresh();
    }

    /**
     * Clears the presenter's user list and redraws before any new request, so rows of the previous
     * rank type don't stay visible while loading; getUsers must return a list here. Exactly one
     * tab is marked selected for a known type, and an unrecognised type leaves all three
     * unselected.
     */
    public void updateTabs() {
        presenter.getUsers().clear();
        if (rankingAdapter != null) rankingAdapter.notifyDataSetChanged();

        dayTab.setSelected(false);
        weekTab.setSelected(false);
        totalTab.setSelected(false);


        if (TextUtils.equals(presenter.getRankType(), RankingPresenter.TYPE_DAY)) {
            dayTab.setSelected(true);
        } else if (TextUtils.equals(presenter.getRankType(), RankingPresenter.TYPE_WEEK)) {
            weekTab.setSelected(true);
        } else if (TextUtils.equals(presenter.getRankType(), RankingPresenter.TYPE_TOTAL)) {
            totalTab.setSelected(true);
        }
    }


    /**
     * Swipe gestures go to the presenter, which later answers through onDataChanged.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }


    /**
     * Creates the presenter once and keeps it, but builds a new ImageLoader on every call,
     * replacing the previous one.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RankingPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }


    @Override
    public void onDataChanged(boolean emptyState) {
        if (emptyGroup != null)
            emptyGroup.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // footer state depends on whether the last page has been loaded
            if (presenter.getPageRequest().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        if (recyclerView != null)
            refreshTopThree();

        if (rankingAdapter != null) {
            rankingAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Each tab click sets the type before calling updateTabs, because updateTabs reads the type to
     * pick the selected tab and clear the rows; the first page is fetched after that. Clicks on
     * the gold, silver and bronze avatars map to positions 0, 1 and 2.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_day) {
                presenter.setRankType(RankingPresenter.TYPE_DAY);
                updateTabs();
                presenter.refresh();
            } else if (v.getId() == R.id.tv_week) {
                presenter.setRankType(RankingPresenter.TYPE_WEEK);
                updateTabs();
                presenter.refresh();
            } else if (v.getId() == R.id.tv_total) {
                presenter.setRankType(RankingPresenter.TYPE_TOTAL);
                updateTabs();
                presenter.refresh();
            } else if (v.getId() == R.id.iv_gold_medal) {
                openMedalUser(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                openMedalUser(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                openMedalUser(2);
            }
        }
    };

}
