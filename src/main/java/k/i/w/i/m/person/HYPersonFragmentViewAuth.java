/*
 * Shows a reduced personal page for an account in a verification state. When UserInfoPresenter
 * delivers the user, it fills in nickname, avatar and the uid and tag row, then reveals the
 * background and info section. onFirstLoad, onResume and each change to visible request the user
 * again. One click listener routes taps by view id to profile detail, real-name verification,
 * customer service, the user's posts or settings. Unlike the full home page it has no banners,
 * menus or EventBus subscription.
 */
package k.i.w.i.m.person;

import statusbar.StatusBarHelper2;

import app.personal.UserInfoPresenter;
import app.personal.UserInfoView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.image.BasePresenter;
import app.image.ImageLoader;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.UidTagView;

import k.i.w.i.m.person_auth.R;

import listener.NormalClickListener;

public class HYPersonFragmentViewAuth extends BaseFragment implements UserInfoView {

    public UserInfoPresenter presenter;
    public AnsenImageView avatar;
    public RelativeLayout infoLayout;

    public ImageView personBg;
    public ImageLoader avatarLoader;

    /**
     * 更新用户信息
     */
    @Override
    public void onUserLoaded(User user) {
        if (null == user) {
            return;
        }
        // A null user or a detached fragment is ignored, since the lookups and text updates below
        // need the fragment attached.
        if (!isAdded()) {
            return;
        }

        setText(R.id.tv_nickname, user.getNickname());

        displayImageWithCacheable(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        UidTagView uidView = (UidTagView) findViewById(R.id.uid_tag_view);
        uidView.setUidVisible(true);
        uidView.setTagsVisible(true);
        uidView.setUser(user);

        // Background and info section are set visible only here, after a user has loaded.
        personBg.setVisibility(View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    @Override
    public void addViewAction() {
        // All seven views share clickListener, which tells them apart by id.
        setViewClickListener(avatar, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.cl_info, clickListener);
        setViewClickListener(R.id.tv_real_name_auth, clickListener);
        setViewClickListener(R.id.tv_service, clickListener);
        setViewClickListener(R.id.tv_my_dynamic, clickListener);
        setViewClickListener(R.id.tv_my_setting_auth, clickListener);
    }

    @Override
    public void customBus(Object object) {
        // Forwards only CustomBus objects, and only while attached, to the host activity cast to
        // BaseActivity.
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and image loader lazily on the first call. Later calls return the
        // same presenter, which onFirstLoad casts back to UserInfoPresenter.
        if (null == presenter) {
            presenter = new UserInfoPresenter(this);
        }
        if (null == avatarLoader) {
            avatarLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super and before the lookups below, which search it.
        setContentView(R.layout.fragment_kiwi_person_auth_hy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        avatar = (AnsenImageView) findViewById(R.id.iv_avatar);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        personBg = (ImageView) findViewById(R.id.iv_persaon_bg);
        StatusBarHelper2.getInstance().fitTitleBar(getActivity(), infoLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Gets or creates the presenter, shows progress, then requests the user, which arrives in
        // onUserLoaded.
        presenter = (UserInfoPresenter) getPresenter();
        showProgress();
        presenter.loadUser();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only on becoming visible, and only once the presenter exists.
        if (isVisible) {
            if (presenter != null) {
                presenter.loadUser();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the user on every resume so the header reflects changes made elsewhere.
        presenter.loadUser();
    }

    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            // The profile link, avatar and info card open the current user's detail page. Each
            // remaining id opens one fixed destination through the presenter's router.
            if (v.getId() == R.id.tv_profile
                    || v.getId() == R.id.iv_avatar
                    || v.getId() == R.id.cl_info) {
                presenter.getRouter().openUserDetail(presenter.getUser().getId());
            } else if (v.getId() == R.id.tv_real_name_auth) {
                presenter.getRouter().openRealNameAuth();
            } else if (v.getId() == R.id.tv_service) {
                presenter.getRouter().openCustomerService(2);
            } else if (v.getId() == R.id.tv_my_dynamic) {
                presenter.getRouter().openMyDynamic();
            } else if (v.getId() == R.id.tv_my_setting_auth) {
                presenter.getRouter().openSetting();
            }
        }
    };


}
