/*
 * Shows one guard list for the user in a fragment: either the people the user guards or the people
 * who guard the user, chosen by guardType, which has to be set before creation. GuardPresenter
 * loads the data and calls back through GuardView; setEmptyState then switches between an empty
 * placeholder and a header that showGuardInfo fills from the top GuardInfo, and also restyles the
 * host's tab bar and icons. Tapping the top avatar or a list entry opens showUser's action menu.
 * Its choices call presenter methods keyed by the selected user's id, which is stored as the
 * presenter position. That position is reused later by the gift panel and by the
 * remove-confirmation dialog.
 */
package com.sylevik.guard.guards;

import app.guard.GuardAdapter;
import app.guard.GuardPresenter;
import app.guard.GuardView;

import com.google.gson.Gson;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.NormalClickListener;

import effect.DelayedRunner;
import effect.SvgaLoader;

import app.image.BasePresenter;
import app.image.ImageLoader;

import media.MediaManager;

import dialog.DialogItem;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.MenuDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.guard.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

public class HYGuardFragment extends BaseFragment implements GuardView, GiftView.Callback {
    public RecyclerView recyclerView;
    public SVGAImageView nameplateView;
    public GuardAdapter adapter;
    public GuardPresenter presenter;
    public ImageView topGuardAvatar;
    public ImageView nobleIcon;
    public ImageView avatarBg;
    public TextView nicknameText;
    public AnsenTextView ageText;
    public TextView noGuardText;
    public ProgressBar progressBar;
    public TextView ratioText;
    public TextView describeText;
    public TextView guardDaysText;
    public ImageLoader imageLoader;
    public TextView emptyText;
    public ImageView tagIcon;

    /**
     * Compared against GuardInfo.MY_GUARD and GuardInfo.GUARD_ME throughout. Any other value
     * leaves most mode-specific views untouched.
     */
    public String guardType;

    /**
     * Action type keys carried by each DialogItem in showUser and matched again in its click
     * handler. Because these are mutable statics, reassigning one changes both what the menu
     * offers and what the handler recognises.
     */
    public static String anonymousGuardType = "anonymous_guard";
    public static String releaseGuardType = "release_guard";
    public static String releaseAnonymousGuardType = "release_anonymous_guard";
    public static String tailInfoType = "tail_info";
    public static String deleteGuardType = "delete_guard";
    public static String upIntimacyType = "up_intimacy";

    /**
     * Must run before onBeforeCreate, which copies the value into the presenter. Setting it later
     * changes only this fragment's view logic, not the presenter's.
     */
    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }


    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.d("HYGuard","guardType onBeforeCreate " + guardType);
        ((GuardPresenter) getPresenter()).setGuardType(guardType);
        setShowAd(false);


    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before super.onCreateContent, so the base class can find views
        // in this layout.
        setContentView(R.layout.fragment_guard_hy);
        super.onCreateContent(savedInstanceState);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        topGuardAvatar = (ImageView) findViewById(R.id.iv_guard_no1);

        avatarBg = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        ageText = (AnsenTextView) findViewById(R.id.tv_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        noGuardText = (TextView) findViewById(R.id.tv_no_guard);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_guard);
        ratioText = (TextView) findViewById(R.id.tv_ratio);
        describeText = (TextView) findViewById(R.id.tv_describe);
        guardDaysText = (TextView) findViewById(R.id.tv_guard_days);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        giftView = (GiftView) findViewById(R.id.giftview);
        tagIcon = (ImageView) findViewById(R.id.iv_guard_tag);
        // The gift panel is set up once here. Its target user is supplied later by showGiftView.
        giftView.init(getActivity(),-1,null,false);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used. Load-more is switched off, although onLoadMore would still
        // forward to the presenter.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the full notifyDataSetChanged in setEmptyState redraws items
        // without change animations.
        recyclerView.setItemAnimator(null);
        // A grid with a span count of 1 lays the items out as a single column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        // The adapter takes the presenter field, so this relies on getPresenter having already run
        // in onBeforeCreate; otherwise the adapter would get null.
        adapter = new GuardAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    public ImageView backIcon;
    public ImageView questionIcon;
    public SlidingTabLayout tabLayout;

    /**
     * The host screen supplies its own tab bar and title icons. Until this is called,
     * resetTabLayoutStyle and updateBackIcons do nothing.
     */
    public void setTitleViews(SlidingTabLayout t, ImageView back, ImageView question) {
        tabLayout = t;
        backIcon = back;
        questionIcon = question;
    }

    public GiftView giftView;

    @Override
    public void setEmptyState(boolean empty) {
        // Refresh completion is reported first, with the presenter's last-page flag, before the
        // views are updated.
        requestDataFinish(presenter.getGuardList().isLastPaged());
        if (adapter != null)
            adapter.notifyDataSetChanged();

        GuardInfo guardInfo = presenter.getGuardInfo();
        // The tab styling uses the presenter's list-empty state, which can differ from the empty
        // argument. The argument decides only the placeholder below.
        resetTabLayoutStyle(presenter.isListEmpty());
        // The full placeholder replaces the header only when there is no top guard and the list is
        // also empty. A missing top guard with a non-empty list still shows the header, which
        // showGuardInfo then fills in its no-guard form.
        if (guardInfo == null && empty) {
            Drawable drawable = null;
            //空状态
            setVisibility(R.id.tv_empty, true);
            setVisibility(R.id.fragment_guard_header, false);

            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                emptyText.setText("还没有守护的人");
                drawable = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg_hy);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                emptyText.setText("暂时没有人守护");
                drawable = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg_hy);
            }

            if (drawable != null) {
                // setCompoundDrawables needs explicit bounds. Without setBounds the drawable above
                // the text would not be drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyText.setCompoundDrawables(null, drawable, null, null);
            }

            return;
        }
        setVisibility(R.id.tv_empty, false);
        setVisibility(R.id.fragment_guard_header, true);

        showGuardInfo(guardInfo);

    }

    /**
     * Fills the header from one GuardInfo. A null value hides the avatar, nickname, progress and
     * description and shows a mode-specific message; otherwise the header is filled from the
     * record's fields.
     */
    public final void showGuardInfo(GuardInfo guardInfo) {
        if (guardInfo == null) {
            //没有人守护
            topGuardAvatar.setVisibility(View.INVISIBLE);

            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);

            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);

            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);


            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                noGuardText.setText("还没有守护的人");
                avatarBg.setImageResource(R.mipmap.icon_i_guard_avatar_bg_hy);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                noGuardText.setText("暂时没有人守护");
                avatarBg.setImageResource(R.mipmap.icon_guard_me_empty_bg_hy);
            }

            return;
        } else {
            topGuardAvatar.setVisibility(View.VISIBLE);
            if (!TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {

                if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                    setVisibility(R.id.ll_guard_level, View.VISIBLE);
                    // When the top guard's id matches the presenter's user2 id, the self layout
                    // (ll_i_guard) is shown instead of the other-user layout.
                    if (guardInfo.getId() == presenter.getUser2().getId()) {
                        //我守护我
                        setVisibility(R.id.ll_other_guard, View.GONE);
                        setVisibility(R.id.ll_i_guard, View.VISIBLE);
                    } else {
                        //对方守护我
                        setVisibility(R.id.ll_other_guard, View.VISIBLE);
                        setVisibility(R.id.ll_i_guard, View.GONE);
                    }
                }

            } else {
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
                setVisibility(R.id.ll_guard_level, View.GONE);

            }
            setVisibility(R.id.ll_progress, View.VISIBLE);

            setVisibility(R.id.ll_nickname, View.VISIBLE);
            setVisibility(R.id.ll_describe, View.VISIBLE);
            setVisibility(R.id.tv_no_guard, View.GONE);

            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                avatarBg.setImageResource(R.mipmap.icon_i_guard_avatar_bg_hy);
                // An anonymous_status of 1 shows the anonymous badge. INVISIBLE rather than GONE
                // keeps its space in the layout.
                setVisibility(R.id.iv_guard_anonymous, guardInfo.getAnonymous_status() == 1 ? View.VISIBLE : View.INVISIBLE);

                setVisibility(R.id.iv_guard_tag, TextUtils.isEmpty(guardInfo.getDescribe_tag_url()) ? View.INVISIBLE : View.VISIBLE);
                imageLoader.loadImageFromUrl(guardInfo.getDescribe_tag_url(), tagIcon);
                // The frame image replaces the background set just above. The placeholder resource
                // is shown until that image loads.
                imageLoader.loadImageWithPlaceholder(guardInfo.getFrame_url(),avatarBg,R.mipmap.icon_guard_me_avatar_bg_hy);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                avatarBg.setImageResource(R.mipmap.icon_guard_me_avatar_bg_hy);
                // In GUARD_ME mode the tag icon is a fixed local image. Only its visibility
                // depends on tag_url, which is not loaded.
                tagIcon.setImageResource(R.mipmap.icon_guard_knight_hy);
                setVisibility(R.id.iv_guard_tag, TextUtils.isEmpty(guardInfo.getTag_url()) ? View.INVISIBLE : View.VISIBLE);
            }

            // The default avatar chosen by sex is the fallback when the avatar URL does not load.
            imageLoader.loadImageResized(guardInfo.getAvatar_url(), topGuardAvatar, BaseUtil.getDefaultAvatar(guardInfo.getSex()));

            nicknameText.setText(guardInfo.getNickname());
            ageText.setText(guardInfo.getAge() + "");
            ageText.TE6(guardInfo.getSex() == 1, true);

            SvgaLoader.loadSvga(nameplateView, guardInfo.getNameplate_url());

            /**贵族*/
            if (!guardInfo.isNoble() || TextUtils.isEmpty(guardInfo.getNoble_icon_url())) {
                nobleIcon.setVisibility(View.GONE);
            } else {
                nobleIcon.setVisibility(View.VISIBLE);
                imageLoader.loadImageFromUrl(TextUtils.isEmpty(guardInfo.getNoble_icon_svga_url()) ? guardInfo.getNoble_icon_url() : guardInfo.getNoble_icon_svga_url(), nobleIcon);
            }

            // Progress is a whole-number percentage. For example, molecule 30 and denominator 120
            // give 30*100/120 = 25. A denominator of zero or less shows 0 and so avoids dividing
            // by zero.
            if (guardInfo.getDenominator() > 0) {
                progressBar.setProgress(guardInfo.getMolecule() * 100 / guardInfo.getDenominator());
            } else {
                progressBar.setProgress(0);
            }

            // The same numerator and denominator are shown as text through the guard_ratio string
            // resource.
            ratioText.setText(getResString(R.string.guard_ratio, guardInfo.getMolecule() + "", guardInfo.getDenominator() + ""));

            describeText.setText(guardInfo.getDescribe());
            guardDaysText.setText(getResString(R.string.guard_days, "" + guardInfo.getGuard_days()));

            setText(R.id.tv_guard_day_bottom, guardInfo.getGuard_days() + "");
            setText(R.id.tv_intimacy, guardInfo.getIntimacy_text());
            setText(R.id.tv_guard_level, guardInfo.getDescribe());
            setText(R.id.tv_upgrade_intimacy, guardInfo.getUpgrade_score_text());

        }
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        presenter.refresh();
        DelayedRunner.showGift(gift, null, null, presenter.getPosition());
    }

    public void showGiftView() {
        // The panel opens only after showUser has stored a positive user id as the presenter
        // position; the panel loads gifts for that user.
        if (giftView != null && presenter.getPosition() > 0) {
            giftView.setUserId(presenter.getPosition());
            giftView.setFr("guard");
            giftView.loadData();
            giftView.show();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Clicks on the top avatar and the gift panel's send callback are both connected here,
        // after the views exist.
        topGuardAvatar.setOnClickListener(guard_No1Listener);
        if (giftView != null)
            giftView.setCallback(this);
    }

    @Override
    public void onDestroy() {
        if (giftView != null) {
            // Releases the gift panel and the shared MediaManager before the base class tears down
            // the fragment.
            giftView.release();
        }
        MediaManager.getInstance().release();
        super.onDestroy();
    }

    //头像
    public NormalClickListener guard_No1Listener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            // The listener is only attached to the top avatar, so this id check guards against
            // being reused on other views.
            if (v.getId() == R.id.iv_guard_no1) {
                GuardInfo guardInfo = presenter.getGuardInfo();
                if (guardInfo == null) return;
                // GuardInfo is turned into a User by writing it to JSON and reading it back with
                // Gson. Only fields whose JSON names match carry over, such as the id, guard
                // status and anonymous status that showUser reads.
                String data = new Gson().toJson(guardInfo);
                User to_user = new Gson().fromJson(data, User.class);
                showUser(to_user);
            }
        }

    };

    /**
     * 守护者操作菜单
     */
    @Override
    public void showUser(User to_user) {

        // Stores the selected user's id as the presenter position. showGiftView, onGiftSent and
        // the confirm dialog read it later, so each new menu retargets them.
        presenter.setPosition(to_user.getId());

        List<DialogItem> list = new ArrayList<DialogItem>();
        // The menu always starts with an empty-text item and ends with a cancel item. The action
        // items sit between them.
        list.add(new DialogItem(""));

        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            list.add(new DialogItem("解除守护", releaseGuardType, getResources().getColor(R.color.black_color)));

        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            list.add(new DialogItem("剔除守护", deleteGuardType, getResources().getColor(R.color.black_color)));
        }

        list.add(new DialogItem("查看资料", tailInfoType, getResources().getColor(R.color.black_color)));


        //骑士守护才能操作匿名
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {

            // The anonymous options are offered only in MY_GUARD mode for a knight-level guard.
            // The current anonymous_status picks whether the option turns anonymity on or off.
            if (to_user.getGuard_status() == GuardInfo.GUARDING_KNIGHT) {
                if (to_user.getAnonymous_status() == 1) {
                    list.add(new DialogItem("解除匿名守护", releaseAnonymousGuardType, getResources().getColor(R.color.black_color)));
                } else {
                    list.add(new DialogItem("匿名守护", anonymousGuardType, getResources().getColor(R.color.black_color)));
                }
            }
        }
        list.add(new DialogItem(getResString(R.string.cancel)));

        final User user = to_user;

        MenuDialog dialog = new MenuDialog(getContext(), list, 0, user);
        dialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DialogItem dialogItem) {

                // Dispatch is by the item's type string. Items without a matching type, such as
                // the header and cancel items, do nothing beyond what the dialog itself does.
                if (TextUtils.equals(dialogItem.getType(), upIntimacyType)) {
                    showGiftView();
                } else if (TextUtils.equals(dialogItem.getType(), releaseGuardType)) {
                    // The final 0 is the first, unconfirmed removal attempt. The presenter may
                    // reply through confirmRemove, whose confirm handler repeats the call with 1.
                    presenter.removeGuard(user.getId(), "my_guard",0);
                } else if (TextUtils.equals(dialogItem.getType(), anonymousGuardType)) {

                    // 1 turns anonymous guarding on for this user and 0 turns it off, matching how
                    // anonymous_status is read above.
                    presenter.updateStatus(user.getId(), 1);
                } else if (TextUtils.equals(dialogItem.getType(), releaseAnonymousGuardType)) {
                    presenter.updateStatus(user.getId(), 0);
                } else if (TextUtils.equals(dialogItem.getType(), tailInfoType)) {
                    presenter.getAppController().openUserDetail(user.getId());
                } else if (TextUtils.equals(dialogItem.getType(), deleteGuardType)) {
                    presenter.removeGuard(user.getId(), "guard_me",0);
                }
            }
        });
        dialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created only once, but a new ImageLoader replaces the old one on every
        // call.
        if (presenter == null)
            presenter = new GuardPresenter(this);
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first load shows a progress indicator and then asks the presenter for fresh data.
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Reloads only when the fragment becomes visible and the presenter reports an expired
        // session. The scroll back to the top happens only when there are users, so an empty list
        // is never scrolled.
        if (presenter != null && presenter.isSessionExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }


    /**
     * An empty list switches the tab bar to dark text with a gradient indicator from the app's
     * button colours. Otherwise it uses white text, with unselected tabs at alpha 0xb3 (about 70%)
     * and a plain white indicator.
     */
    public void resetTabLayoutStyle(boolean isEmpty) {
        MLog.i("HYTab", "resetTabLayoutStyle = " + isEmpty);

        if (tabLayout == null) return;

        updateBackIcons(isEmpty);

        if (isEmpty) {
            tabLayout.setTextSelectColor(0xff333333);
            tabLayout.setTextUnselectColor(0xff999999);
            tabLayout.setTabTextNeedGradient(true);

            // The activity is checked first because this can run after the fragment is detached.
            // In that case the indicator keeps its previous colours.
            if (getActivity() != null && getActivity().getResources() != null) {
                tabLayout.setIndicatorColors(getActivity().getResources().getColor(R.color.main_button_bg_start),
                        getActivity().getResources().getColor(R.color.main_button_bg_end));
            }

        } else {
            tabLayout.setIndicatorColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
            tabLayout.setTabTextNeedGradient(false);
            tabLayout.setTextSelectColor(0xffffffff);
            tabLayout.setTextUnselectColor(0xb3ffffff);

        }
        tabLayout.UL22();

    }

    /**
     * Black back and question icons go with the empty, light layout and the default icons go with
     * the filled header. Nothing changes unless both icons were supplied through setTitleViews.
     */
    public final void updateBackIcons(boolean isEmpty) {
        if (backIcon != null && questionIcon != null) {
            if (isEmpty) {
                backIcon.setImageResource(R.mipmap.icon_back_black);
                questionIcon.setImageResource(R.mipmap.icon_guard_question_empty_hy);

            } else {
                backIcon.setImageResource(R.mipmap.icon_title_back);
                questionIcon.setImageResource(R.mipmap.icon_guard_question_hy);
            }
        }
    }

    public boolean checkLightTheme() {
        // With no presenter yet, the screen counts as empty, so the host starts with the light
        // styling.
        boolean isEmpty = presenter == null || presenter.isListEmpty();
        updateBackIcons(isEmpty);
        return isEmpty;
    }

    /**
     * These getters return the current values of the mutable type-key statics above.
     */
    public static String getTailInfoType() {
        return tailInfoType;
    }

    public static String getReleaseGuardType() {
        return releaseGuardType;
    }

    public static String getUpIntimacyType() {
        return upIntimacyType;
    }

    public static String getReleaseAnonymousGuardType() {
        return releaseAnonymousGuardType;
    }

    public static String getAnonymousGuardType() {
        return anonymousGuardType;
    }

    public static String getDeleteGuardType() {
        return deleteGuardType;
    }

    @Override
    public void confirmRemove(GuardRemove guardRemove, String type) {
        if (guardRemove != null) {
            ConfirmDialog2 dialog2 = new ConfirmDialog2(getContext(), guardRemove.getError_reason(), type, dialogListener);
            dialog2.show();
        }
    }


    //确认弹框的点击回调
    public ConfirmDialog2.ConfirmDialogListener dialogListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String type, String timeStr) {
            //剔除守护

            if (presenter.getPosition() > 0) {
                // Repeats the removal for the user stored by showUser, passing the type from the
                // dialog and 1 as the confirmed flag. Without a positive position nothing is sent.
                presenter.removeGuard(presenter.getPosition(), type, 1);
            }

        }

        @Override
        public void onCancel(String text) {

        }
    };


}
