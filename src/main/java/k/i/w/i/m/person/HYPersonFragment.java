/*
 * Builds the personal home page. It binds the layout's views and sets up three four-column menu
 * grids. It renders the signed-in user's profile, counters, wallet, badges and a banner carousel.
 * PersonalHomePresenter drives it: onFirstLoad, onResume and each change to visible ask for the
 * user and banners, which come back through onUserLoaded and showBanners. Taps on profile parts go
 * through one shared listener that picks a route by view id. The new-fans tip is toggled
 * indirectly: onUserLoaded posts 37 or 38 on EventBus, and this fragment, registered from
 * onCreateContent until onDestroy, receives the value and shows or hides the tip.
 */
package k.i.w.i.m.person;

import app.adapter.BannerImageAdapter;

import app.personal.MenuAdapter;
import app.personal.PersonalHomePresenter;
import app.personal.PersonalHomeView;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.ImageLoader;

import statusbar.StatusBarHelper2;

import util.SvgaLoader;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.UidTagView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import k.i.w.i.m.person_hy.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;

public class HYPersonFragment extends BaseFragment implements PersonalHomeView {

    // 打开banner链接
    private void openBannerUrl(com.app.model.protocol.bean.Banner banner, int index) {
        if (this.banner == null) return;

        if (banner == null || TextUtils.isEmpty(banner.getRedirect_url()))
            return;
        presenter.getAppController().getFunctionRouter().openUrl(banner.getRedirect_url());
    }

    /**
     * Created on the first non-empty showBanners call and reused after that.
     */
    public BannerImageAdapter bannerAdapter;
    /**
     * Set to null in onDestroy; showBanners and openBannerUrl check it so they stop working after
     * teardown.
     */
    public Banner banner;
    public ImageView redPacket;
    public PersonalHomePresenter presenter;
    public AnsenRelativeLayout infoLayout;
    public FrameAvatarView avatar;

    public RecyclerView commonMenus;
    public RecyclerView otherMenus;
    public RecyclerView topMenus;

    public TextView nickname;
    public ImageView nobleIcon;
    public ImageView avatarReviewTag;
    public AutoSvgaImageView nameplate;
    public SVGAImageView nameGuide;
    public SVGAImageView realPersonIcon;
    /**
     * Created lazily in getPresenter; loads the red packet, noble icon and background images,
     * while the avatar goes through FrameAvatarView.
     */
    public ImageLoader avatarLoader;
    /**
     * The three menu adapters are built once in onAfterCreate and only redrawn when a user loads.
     */
    public MenuAdapter commonAdapter;
    public MenuAdapter topAdapter;
    public MenuAdapter otherAdapter;
    public ImageView personBg;

    @Subscribe
    public void onEventMainThread(Integer index) {
        if (index == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        } else if (index == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }
    }

    @Override
    public void showBanners(List<com.app.model.protocol.bean.Banner> banners) {
        if (banner == null) return;
        // A null or empty list hides the banner section and returns early, so an existing adapter
        // keeps its previous items.
        if (null == banners || banners.size() < 1) {
            setVisibility(R.id.ll_banner, View.GONE);
            return;
        } else {
            setVisibility(R.id.ll_banner, View.VISIBLE);
        }
        // The first call builds the adapter and wires lifecycle, indicator and tap handling once.
        // Later calls only swap the data, so no listener or indicator is added twice.
        if (bannerAdapter != null) {
            bannerAdapter.setData(banners);
        } else {
            bannerAdapter = new BannerImageAdapter(banners, "person");
            banner.setAdapter(bannerAdapter);
            banner.addBannerLifecycleObserver(getActivity()).setIndicator(new CircleIndicator(getActivity()));
            bannerAdapter.setOnBannerListener((model, position) -> openBannerUrl(model, position));
        }
    }

    public final void updateFansTip(boolean show) {
        // Goes through EventBus instead of touching the view. For example, a user with 3 new
        // followers makes this post 37, which onEventMainThread turns into a visible tip.
        if (show) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    /**
     * 更新用户信息
     */
    @Override
    public void onUserLoaded(User user) {
        if (null == user) {
            return;
        }
        // A detached fragment is skipped, since getResources and the view lookups below need it
        // attached.
        if (!isAdded()) {
            return;
        }
        // The red packet icon replaces the profile link only when the user has a task guide with a
        // non-empty icon URL. Otherwise the icon goes INVISIBLE, keeping its space, and the
        // profile link is shown.
        if (null != redPacket && null != user.getTask_guide() && !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {
            avatarLoader.loadImageFromUrl(user.getTask_guide().getMine_icon_url(), redPacket);
            redPacket.setVisibility(View.VISIBLE);
            setVisibility(R.id.tv_profile, View.GONE);
        } else {
            redPacket.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);
        }
        // A non-empty nickname guide takes the nickname's place: its text is shown in the default
        // title color and a 70 by 23 dp SVGA prompt plays beside it, and tapping that prompt opens
        // the nickname editor. Without a guide the real nickname is shown, in the user's own color
        // when one is given.
        if (!TextUtils.isEmpty(user.getNickname_guide())) {
            setText(nickname, user.getNickname_guide());
            nickname.setTextColor(getResources().getColor(R.color.title_color));
            nameGuide.setVisibility(View.VISIBLE);
            nameGuide.startAnimation("person_not_filled_nickname.svga");
            ViewGroup.LayoutParams lp = nameGuide.getLayoutParams();
            lp.width = DisplayHelper.dp2px(70);
            lp.height = DisplayHelper.dp2px(23);
            nameGuide.setLayoutParams(lp);
        } else {
            nameGuide.setVisibility(View.GONE);
            setText(nickname, user.getNickname());
            if (!TextUtils.isEmpty(user.getNickname_color()))
                nickname.setTextColor(Color.parseColor(user.getNickname_color()));
            else
                nickname.setTextColor(getResources().getColor(R.color.title_color));
        }


        // Reads the presenter's current user rather than the user argument.
        updateRealPersonIcon();
        //个人头像正在审核提醒
        avatarReviewTag.setVisibility(user.getAvatar_status() == 0 ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            avatarLoader.loadImageFromUrl(user.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        SvgaLoader.loadSvga(nameplate, user.getNameplate_url());
        avatar.displayAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info(), false);
        UidTagView uidView = (UidTagView) findViewById(R.id.uid_tag_view);
        uidView.setUidVisible(true);
        uidView.setTagsVisible(true);
        uidView.setUser(user);
        // Each counter is its number, a newline and a label (close friends, following, fans,
        // friends), all formatted by SvgaLoader.formatCount with the same colors and sizes.
        setText(R.id.tv_likes, SvgaLoader.formatCount(user.getIntimacy_num(), "\n密友", "#666666", "#999999", 15, 12, true, false));
        setText(R.id.tv_follow, SvgaLoader.formatCount(user.getMy_follow_num(), "\n关注", "#666666", "#999999", 15, 12, true, false));
        setText(R.id.tv_fans, SvgaLoader.formatCount(user.getFollow_me_num(), "\n粉丝", "#666666", "#999999", 15, 12, true, false));
        setText(R.id.tv_friends, SvgaLoader.formatCount(user.getFriend_num(), "\n好友", "#666666", "#999999", 15, 12, true, false));
        // Any positive count of new followers shows the fans tip; zero hides it.
        updateFansTip(user.getNew_follow_me_num() > 0);
        customBus(new CustomBus(39));
        // Wallet and diamond texts are overwritten only when those blocks are present, so a
        // missing block leaves the earlier text on screen.
        if (user.getGold_info() != null) {
            setText(R.id.tv_wallet, user.getGold_info().getTitle());
            setText(R.id.tv_coins, user.getGold_info().getDescription());
        }
        if (user.getDiamond_info() != null) {
            setText(R.id.tv_recharge, user.getDiamond_info().getTitle());
            setText(R.id.tv_diamond, user.getDiamond_info().getDescription());
        }
        // Redraws the three menu grids in place rather than creating new adapters.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
        if (otherAdapter != null) {
            otherAdapter.notifyDataSetChanged();
        }
        // The background also comes from the presenter's self user, not the argument. Without a
        // custom URL the bundled default image is used.
        if (presenter.getSelfUser() != null && !TextUtils.isEmpty(presenter.getSelfUser().getSelf_bg_url())) {
            avatarLoader.loadImageFromUrl(presenter.getSelfUser().getSelf_bg_url(), personBg);
        } else {
            personBg.setImageResource(R.mipmap.icon_yuanfen_top_general_bg);
        }
        // The become-VIP entry appears only for users who are not noble. The menu and info
        // sections are set visible only here, after a user has loaded.
        setVisibility(R.id.iv_become_vip, !user.isNoble() ? View.VISIBLE : View.GONE);
        setVisibility(R.id.rl_top_menus_container, View.VISIBLE);
        setVisibility(R.id.rl_common_menus, View.VISIBLE);
        setVisibility(R.id.rl_other_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    @Override
    public void addViewAction() {
        // Every view gets the same clickListener, which tells them apart by id, or by reference
        // for realPersonIcon.
        setViewClickListener(avatar, clickListener);
        setViewClickListener(R.id.iv_redpacket, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(R.id.tv_likes, clickListener);
        setViewClickListener(R.id.cl_info, clickListener);
        setViewClickListener(realPersonIcon, clickListener);
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.svga_name_guide, clickListener);
        setViewClickListener(R.id.iv_become_vip, clickListener);
    }

    @Override
    public void customBus(Object object) {
        // Only CustomBus objects are forwarded, and only while attached to an activity, which is
        // cast to BaseActivity.
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader together on the first call, whichever
        // lifecycle step makes it. Later calls return the same presenter.
        if (null == presenter) {
            presenter = new PersonalHomePresenter(this);
        }
        if (null == avatarLoader) {
            avatarLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Each grid uses a four-column vertical WGridLayoutManager with fixed size and no item
        // animator. Its adapter is tagged top, common or other and gets the presenter field as it
        // stands at this point.
        topAdapter = new MenuAdapter(presenter, "top");
        topMenus.setLayoutManager(new WGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        topMenus.setItemAnimator(null);
        topMenus.setHasFixedSize(true);
        topMenus.setAdapter(topAdapter);
        commonAdapter = new MenuAdapter(presenter, "common");
        commonMenus.setItemAnimator(null);
        commonMenus.setHasFixedSize(true);
        commonMenus.setLayoutManager(new WGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        commonMenus.setAdapter(commonAdapter);
        otherAdapter = new MenuAdapter(presenter, "other");
        otherMenus.setLayoutManager(new WGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        otherMenus.setItemAnimator(null);
        otherMenus.setHasFixedSize(true);
        otherMenus.setAdapter(otherAdapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super and before the findViewById calls below, which look views
        // up in it.
        setContentView(R.layout.fragment_person_hy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        // Paired with the unregister in onDestroy; between the two, the fans-tip integers posted
        // by updateFansTip reach onEventMainThread.
        EventBus.getDefault().register(this);
        avatar = (FrameAvatarView) findViewById(R.id.iv_avatar);
        personBg = (ImageView) findViewById(R.id.iv_persaon_bg);
        commonMenus = (RecyclerView) findViewById(R.id.rv_common_menus);
        topMenus = (RecyclerView) findViewById(R.id.rv_top_menus);
        otherMenus = (RecyclerView) findViewById(R.id.rv_other_menus);
        redPacket = (ImageView) findViewById(R.id.iv_redpacket);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        nickname = (TextView) findViewById(R.id.tv_nickname);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        nameplate = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        realPersonIcon = (SVGAImageView) findViewById(R.id.svga_real_person);
        nameGuide = (SVGAImageView) findViewById(R.id.svga_name_guide);
        avatarReviewTag = (ImageView) findViewById(R.id.iv_avatar_in_review);
        infoLayout = (AnsenRelativeLayout) findViewById(R.id.rl_info);
        banner = (Banner) findViewById(R.id.banner);
        StatusBarHelper2.getInstance().fitTitleBar(getActivity(), infoLayout);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the carousel and clears the field, so showBanners and openBannerUrl do nothing
        // for callbacks that arrive afterwards. EventBus is unregistered last.
        if (null != banner) {
            banner.destroy();
            banner = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Gets or creates the presenter, shows progress, then requests user and banners.
        presenter = (PersonalHomePresenter) getPresenter();
        showProgress();
        presenter.loadUser();
        presenter.loadBanners();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only on becoming visible, and only once the presenter exists.
        if (isVisible) {
            if (presenter != null) {
                presenter.loadUser();
                presenter.loadBanners();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches user and banners, so changes made on screens opened from here
        // appear on return.
        presenter.loadUser();
        presenter.loadBanners();
    }

    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            // The profile link, avatar and info card all open the current user's detail page.
            if (v.getId() == R.id.tv_profile
                    || v.getId() == R.id.iv_avatar
                    || v.getId() == R.id.cl_info) {
                presenter.getRouter().openUserDetail(presenter.getUser().getId());
            } else if (v.getId() == R.id.tv_follow) {
                presenter.getRouter().openFragment("follow_fragment");
            } else if (v.getId() == R.id.tv_fans) {
                presenter.getRouter().openFragment("fans_fragment");
            } else if (v.getId() == R.id.tv_friends) {
                presenter.getRouter().openFragment("friends_fragment");
            } else if (v.getId() == R.id.tv_likes) {
                presenter.getRouter().openFragment("dear_friend_fragment");
            } else if (v.getId() == R.id.iv_redpacket) {
                // The red packet opens the task guide's client URL when one is set, and otherwise
                // falls back to the user detail page.
                TaskGuide taskGuide = presenter.getCurrentUser().getTask_guide();
                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getMine_client_url())) {
                    presenter.getRouter().openUrl(taskGuide.getMine_client_url());
                } else {
                    User user = presenter.getCurrentUser();
                    presenter.getRouter().openUserDetail(user.getId());
                }
            } else if (v == realPersonIcon) {
                RealPersonInfo realPersonInfo = presenter.getCurrentUser().getReal_person_info();
                if (realPersonInfo == null) return;
                // A true result ends the tap, so the verification URL opens only for statuses
                // other than 0 and 1.
                if (checkRealPersonStatus(realPersonInfo.getReal_person_status(), realPersonInfo.getReal_person_status_text())) {
                    return;
                }
                presenter.getRouter().openUrl(realPersonInfo.getClient_url());
            } else if (v.getId() == R.id.tv_nickname) {
                // clicking the nickname does nothing
            } else if (v.getId() == R.id.svga_name_guide) {
                presenter.getRouter().openEditNickname();
            } else if (v.getId() == R.id.iv_become_vip) {
                // Opens the user's noble URL when present, otherwise a fixed in-app route.
                if (presenter.getUser() != null && !TextUtils.isEmpty(presenter.getUser().getNoble_client_url())) {
                    presenter.getRouter().openUrl(presenter.getUser().getNoble_client_url());
                } else {
                    presenter.getRouter().openUrl("url://m/users/my_noble");
                }
            }
        }
    };


    /**
     * Status 1 consumes the tap silently, and status 0 shows the given text as a toast and
     * consumes it. Any other value returns false so the caller goes on; for example status 2 leads
     * to opening the client URL.
     */
    public final boolean checkRealPersonStatus(int status, String text) {
        if (status == 1) {
            return true;
        } else if (status == 0) {
            showToast(text);
            return true;
        }
        return false;
    }

    /**
     * Verified users get a 14 dp static badge and unverified men have the icon hidden. Every other
     * unverified user gets a 110 by 19 dp SVGA prompt with padding cleared. The separate no-auth
     * marker shows for every unverified user, men included, and the layout params are written back
     * in all three cases.
     */
    public final void updateRealPersonIcon() {
        User user = presenter.getCurrentUser();
        if (realPersonIcon == null || user == null) return;
        realPersonIcon.setVisibility(View.VISIBLE);
        setVisibility(R.id.iv_real_person_no_auth, user.isRealAuthPerson() ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams lp = realPersonIcon.getLayoutParams();
        if (user.isRealAuthPerson()) {
            realPersonIcon.setImageResource(R.mipmap.icon_main_auth_person);
            lp.width = DisplayHelper.dp2px(14);
            lp.height = DisplayHelper.dp2px(14);
        } else if (user.isMan()) {
            setVisibility(realPersonIcon, View.GONE);
        } else {
            realPersonIcon.setPadding(0, 0, 0, 0);
            realPersonIcon.startAnimation("person_go_real_person.svga");
            lp.width = DisplayHelper.dp2px(110);
            lp.height = DisplayHelper.dp2px(19);
        }
        realPersonIcon.setLayoutParams(lp);
    }

}
