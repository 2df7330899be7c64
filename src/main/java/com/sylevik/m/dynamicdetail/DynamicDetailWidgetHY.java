/*
 * Shows one dynamic's detail page: a header list backed by the presenter, a two-tab pager with
 * comment and like lists, and a chat input for posting comments. onCreateContent finds the views,
 * registers with EventBus and calls initContent, which reads the UserForm parameter, points the
 * presenter at the dynamic and builds both lists. The presenter and the lists report back through
 * the overridden callbacks, and this widget forwards the results to the lists, the header adapter
 * and the input. The fields replyComment and selectedPosition carry the reply target and the
 * long-pressed row from a tap or menu to the later presenter call. initContent uses presenter
 * without a null check, so getPresenter must have created it first.
 */
package com.sylevik.m.dynamicdetail;

import dynamicdetail.DynamicDataSource;
import dynamicdetail.DynamicDetailPresenter;
import dynamicdetail.DynamicDetailView;

import util.SvgaLoader;

import dialog.DialogItem;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.QuickReplyAdapter;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sylevik.m.dynamiclist.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import svga.SvgaCallback;

import showReplyGuideIfNeeded.FastClickGuard;

public class DynamicDetailWidgetHY extends BaseWidget implements DynamicDetailView, DynamicDetailListHY.Callback {

    /**
     * Taken from the UserForm in initContent and passed to the presenter and to both tab lists.
     */
    public String dynamicId;
    public RecyclerView recyclerView;
    public DynamicDataSource adapter;
    public ChatInput2 chatInput;
    /**
     * Target of the next comment; null means the comment goes to the dynamic itself.
     * commentSuccess and deleteCommentSuccess clear it, and onInputHidden clears it when the input
     * is empty.
     */
    public DynamicComment replyComment;
    /**
     * Row that was long-pressed, or -1 when none; deleteComment receives it, and a successful
     * delete resets it.
     */
    public int selectedPosition = -1;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabFragmentAdapter pagerAdapter;
    public AppBarLayout appBarLayout;
    /**
     * Both lists are built only while null, so calling initContent again reuses the same
     * fragments.
     */
    public DynamicDetailListHY commentList;
    public DynamicDetailListHY likeList;
    public DynamicDetailPresenter presenter;
    public boolean needShowInput = false;

    public DynamicDetailWidgetHY(Context context) {
        super(context);
    }

    public DynamicDetailWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDetailWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showInputOnStart() {
        chatInput.showKeyboard();
    }

    /**
     * Shows the first tab again and collapses the app bar. Only appBarLayout is null-checked, so
     * viewPager and tabLayout are assumed to exist.
     */
    private void resetScrollPosition() {
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Any failure to read or cast the parameter, or a null parameter, closes the page before a
     * view is touched. finish also calls presenter.updateResult.
     */
    public void initContent() {
        UserForm conditionForm;
        try {
            conditionForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable throwable) {
            finish();
            return;
        }
        if (conditionForm == null) {
            finish();
            return;
        }
        this.dynamicId = conditionForm.dynamicid;
        this.needShowInput = conditionForm.isNeedStartShowSofterInput;
        // The presenter is given the id and starts loading before the views are wired, so its
        // later callbacks rely on the fields set below.
        this.presenter.setDynamicId(dynamicId);
        this.presenter.loadDetail();

        this.recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged in onDynamicChanged redraws a row without the
        // default change animation.
        this.recyclerView.setItemAnimator(null);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 1);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new DynamicDataSource(getContext(), presenter);
        this.recyclerView.setAdapter(adapter);
        if (commentList == null) {
            commentList = new DynamicDetailListHY();
            commentList.setup(1, dynamicId, this);
        }
        if (likeList == null) {
            likeList = new DynamicDetailListHY();
            likeList.setup(2, dynamicId, this);
        }
        // Page 0 holds comments and page 1 holds likes. updateTabCount and resetScrollPosition
        // depend on this order.
        pagerAdapter = new TabFragmentAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentList, "评论");
        pagerAdapter.addFragment(likeList, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages in memory, so refresh and update calls reach a live
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        // Pull-to-refresh calls onRefresh; requestDataFinish ends the indicator.
        smartRefreshLayout.setOnRefreshListener(this);

        chatInput.setCallback(inputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        // Hides the bottom panel and the voice button, so only text comments are sent.
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
        setViewOnClick(R.id.iv_dynamic_comment_tip, clickListener);
    }

    @Override
    public DynamicDetailPresenter getPresenter() {
        // Creates the presenter lazily on first call and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_detail_hy);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = findViewById(R.id.chat_input);
        appBarLayout = findViewById(R.id.app_bar);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Paired with unregister in onDestroy; without it onEventMainThread would never be called.
        EventBus.getDefault().register(this);
        initContent();
        // Runs after initContent, because the presenter reads the tip state only once it holds the
        // dynamic id.
        boolean showTip = presenter.isShowCommentTip();
        setVisibility(R.id.rl_dynamic_comment_tip, showTip);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        // The keyboard opens 500 ms after creation, and only when the caller asked for it through
        // the form.
        if (chatInput != null && needShowInput) {
            postDelayed(() -> showInputOnStart(), 500);
        }
    }

    @Override
    public void finish() {
        // The presenter records the result before the page closes.
        presenter.updateResult();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-sends the result and reloads the like list after any returning activity, whatever the
        // request code.
        presenter.updateResult();
        if (likeList != null) {
            likeList.updateList();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only the integer 18 is handled. This class posts 18 itself after a comment is added or
        // deleted, so it also receives its own post and reloads the header.
        if (event.intValue() == 18 && adapter != null) {
            presenter.updateData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the header data and both tab lists together.
        presenter.loadDetail();
        if (commentList != null) {
            commentList.refresh();
        }
        if (likeList != null) {
            likeList.refresh();
        }
    }

    public void showCommentMenu(DynamicComment dynamicComment) {
        List<DialogItem> items = new ArrayList<>();
        // Picks menu entries by ownership. Example: with login id 5, dynamic owner 5 and comment
        // author 7, the menu offers reply and delete. With comment author 5 the third check fails,
        // the second branch matches, and only delete is offered. Someone else's comment on someone
        // else's dynamic gets reply and report.
        if (presenter.getDynamic() != null && presenter.getDynamic().getUser().getId() == presenter.getLoginUser().getId() && presenter.getLoginUser().getId() != dynamicComment.getUser_id()) {
            items.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, dynamicComment));
            items.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, dynamicComment));
        } else if (dynamicComment.getUser_id() == presenter.getLoginUser().getId()) {
            items.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, dynamicComment));
        } else {
            items.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, dynamicComment));
            items.add(new DialogItem(getString(R.string.report), "dynamic_comment_report", -1, dynamicComment));
        }
        // Each comment menu ends with a cancel entry. Its key matches no branch in menuListener,
        // so choosing it triggers no action.
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1, dynamicComment));
        QuickReplyAdapter dialog = new QuickReplyAdapter(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * 长按动态文本回调
     */
    @Override
    public void showContentMenu(String textContent) {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.copy), "dynamic_copy", -1));
        // Report is offered only when the viewer does not own the dynamic. getDynamic is not
        // null-checked here.
        if (presenter.getDynamic().getUser().getId() != presenter.getLoginUser().getId()) {
            items.add(new DialogItem(getString(R.string.report), "dynamic_report", -1));
        }
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        QuickReplyAdapter dialog = new QuickReplyAdapter(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * 评论删除回调
     */
    @Override
    public void deleteCommentSuccess(int position) {
        // Removes the deleted row and restores the default hint and state, then posts 18 so the
        // header reloads.
        if (commentList != null) {
            commentList.removeComment(position);
        }
        replyComment = null;
        selectedPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        // 通知动态数据刷新
        EventBus.getDefault().post(18);
    }

    /**
     * 回复动态
     *
     * @param dynamicComment 为空表示回复当前动态
     */
    public void replyTo(DynamicComment dynamicComment) {
        // A tap while the input is expanded only collapses it; the next tap sets the reply target.
        if (chatInput != null && chatInput.isInputExpanded()) {
            chatInput.hideSoftInputAndFocus();
            return;
        }
        // Any earlier draft is cleared, and the keyboard opens 300 ms later. The hint is set at
        // once and names the comment author when replying.
        replyComment = dynamicComment;
        if (chatInput != null) {
            chatInput.setContent("");
        }
        postDelayed(() -> showInputOnReply(), 300);
        if (dynamicComment != null) {
            chatInput.setHint("回复@" + dynamicComment.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    private void showInputOnReply() {
        chatInput.showKeyboard();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The chat input sees each touch first and can consume it. An exception it throws is
        // ignored, and the event goes through normal dispatch.
        if (chatInput != null) {
            try {
                if (chatInput.handleTouch(ev)) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 评论发送成功
     */
    @Override
    public void commentSuccess(DynamicComment dynamicComment) {
        // Resets the input and the reply target, adds the new comment to the comment list, and
        // after 300 ms jumps back to the comment tab. The post of 18 makes the header reload.
        chatInput.setContent("");
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.hideSoftInputAndFocus();
        resetScrollDelayed();
        this.replyComment = null;
        if (commentList != null) {
            commentList.addComment(dynamicComment);
        }
        EventBus.getDefault().post(18);
    }

    @Override
    public void onCommentClick(int position) {
        // The position is ignored; a comment click always targets the dynamic.
        replyTo(null);
    }

    /**
     * 动态点赞
     */
    @Override
    public void playLikeAnimation(boolean isLike, int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for a row that is not laid out, and then no
            // animation plays.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                SVGAImageView likeSvgaImageView = view.findViewById(R.id.svga_like);
                AnsenImageView likeImage = view.findViewById(R.id.iv_like);
                AnsenTextView likeText = view.findViewById(R.id.tv_like);
                // The count is updated at once. The static icon stays hidden while the SVGA plays
                // and comes back selected in onFinished.
                likeText.setText(presenter.getItem(position).getLike_num());
                likeImage.setSelected(false);
                likeImage.setVisibility(View.INVISIBLE);
                likeSvgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onFinished() {
                        likeImage.setVisibility(View.VISIBLE);
                        likeImage.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int currentFrame, double percentage) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                //设置动画播放次数
                likeSvgaImageView.setLoops(1);
                likeSvgaImageView.startAnimation("svag_dynamic_like.svga");
            }
        }
    }

    @Override
    public void playAccostAnimation(boolean isSwitchOn, int position) {
        // Returns early when the list or its layout manager is missing, unlike playLikeAnimation,
        // which checks only the list.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            SVGAImageView accostSvgaImageView = view.findViewById(R.id.svga_accost);
            AnsenTextView accostText = view.findViewById(R.id.iv_svga_container);
            // The accost label is deselected for the run and selected again when the animation
            // finishes.
            accostText.setSelected(false);
            accostSvgaImageView.setCallback(new SvgaCallback() {
                @Override
                public void onFinished() {
                    accostText.setSelected(true);
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int currentFrame, double percentage) {

                }

                @Override
                public void onPause() {

                }
            });
            //设置动画播放次数
            accostSvgaImageView.setLoops(1);
            accostSvgaImageView.startAnimation("svag_dynamic_accost.svga");
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 刷新数据回调
     */
    @Override
    public void onDynamicLoaded(Dynamic dynamic) {
        // Gives the loaded dynamic to both tab lists so they can show data tied to it.
        if (likeList != null) {
            likeList.setDynamic(dynamic);
        }
        if (commentList != null) {
            commentList.setDynamic(dynamic);
        }
    }

    @Override
    public void notifyLikeListChanged() {
        if (likeList != null) {
            likeList.notifyChanged();
        }
    }

    @Override
    public void onCommentItemClick(DynamicComment dynamicComment, int position) {
        // A tap on one's own comment starts a comment on the dynamic instead of a reply to
        // oneself.
        if (dynamicComment.getUser_id() == presenter.getLoginUser().getId()) {
            replyTo(null);
            return;
        }
        replyTo(dynamicComment);
    }

    @Override
    public void onCommentItemLongClick(DynamicComment dynamicComment, int position) {
        // Saved before the menu opens, because the delete entry later passes this position to the
        // presenter.
        this.selectedPosition = position;
        showCommentMenu(dynamicComment);
    }

    @Override
    public void closePage() {
        // Closes the activity directly rather than through this widget's finish, so updateResult
        // is not called on this path.
        getActivity().finish();
    }

    @Override
    public void onDynamicChanged(boolean isSwitchOn, int position) {
        if (adapter == null) {
            return;
        }
        // A position of -1 or -2 redraws the whole header; any other value redraws one row.
        if (position == -1 || position == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        // A positive comment_length sets the input's max ems; zero or less keeps the previous
        // setting.
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }
        // The top-right menu is shown only for someone else's dynamic. Nothing here hides it
        // again.
        if (presenter.getLoginUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }

    @Override
    public void updateTabCount(int number, int type) {
        TextView view;
        String text;
        // Type 1 matches the comment list's setup type and updates tab 0; any other type updates
        // tab 1.
        if (type == 1) {
            view = tabLayout.YI8(0);
            text = "评论";
        } else {
            view = tabLayout.YI8(1);
            text = "点赞";
        }
        // Shrinks the count to 12sp. Example: "评论" has length 2 and a count of 15 gives "评论(15)"
        // of length 6, so the span covers indices 2 to 6, which is "(15)".
        SpannableString ss = new SpannableString(text + "(" + number + ")");
        int sizeStart = text.length();
        int sizeEnd = ss.length();
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0F));
        ss.setSpan(absoluteSizeSpan, sizeStart, sizeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }

    /**
     * Dispatches by view id: the top-right view opens the menu, the top-left view closes the page,
     * and the tip close button hides the tip and tells the presenter.
     */
    private void onViewClick(View v) {
        if (v.getId() == R.id.view_top_right) {
            showTopMenu();
        } else if (v.getId() == R.id.view_top_left) {
            finish();
        } else if (v.getId() == R.id.iv_dynamic_comment_tip) {
            // 隐藏评论提示
            setVisibility(R.id.rl_dynamic_comment_tip, View.GONE);
            presenter.closeCommentTip();
        }
    }

    public View.OnClickListener clickListener = v -> onViewClick(v);

    /**
     * Waits 300 ms before moving the pager and app bar.
     */
    public void resetScrollDelayed() {
        postDelayed(() -> resetScrollPosition(), 300);
    }

    public void showTopMenu() {
        List<DialogItem> items = new ArrayList<>();
        // The follow and block labels follow the user's current state, but their keys stay fixed,
        // so the presenter toggles the state either way.
        items.add(new DialogItem(getString(presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        QuickReplyAdapter dialog = new QuickReplyAdapter(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }


    /**
     * One listener serves all three menus and branches on the key string. Comment entries carry
     * the DynamicComment as data and are cast back here.
     */
    public QuickReplyAdapter.OnItemClickListener menuListener = new QuickReplyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, DialogItem dialogItem) {
            if (TextUtils.equals(dialogItem.getKey(), "report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(dialogItem.getKey(), "change_black")) {
                presenter.changeBlack(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(dialogItem.getKey(), "change_follow")) {
                presenter.changeFollow(presenter.getDynamic().getUser());
            } else if (TextUtils.equals(dialogItem.getKey(), "look_person_info")) {
                presenter.getRouter().openUserDetail(presenter.getDynamic().getUser().getId());
            } else if (TextUtils.equals(dialogItem.getKey(), "dynamic_reply")) {
                DynamicComment dynamicComment = (DynamicComment) dialogItem.getData();
                replyTo(dynamicComment);
            } else if (TextUtils.equals(dialogItem.getKey(), "dynamic_delete")) {
                DynamicComment dynamicComment = (DynamicComment) dialogItem.getData();
                // Uses selectedPosition from the long press, so the list row to remove matches the
                // comment that was pressed.
                presenter.deleteComment(dynamicComment.getId(), selectedPosition);
            } else if (TextUtils.equals(dialogItem.getKey(), "dynamic_comment_report")) {
                DynamicComment dynamicComment = (DynamicComment) dialogItem.getData();
                presenter.reportComment(dynamicComment);
            } else if (TextUtils.equals(dialogItem.getKey(), "dynamic_report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(dialogItem.getKey(), "dynamic_copy")) {
                // The toast is shown before the content is copied.
                showToast("复制成功");
                SvgaLoader.copyText(presenter.getDynamic().getContent());
            }
        }
    };

    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSendMessage(int type, String content, String voiceFilePath) {
            // A repeat send within the guard's window is dropped.
            if (FastClickGuard.isFastClick()) {
                return;
            }
            // Replies pass the author id and comment id as strings; a top-level comment passes two
            // empty strings.
            if (replyComment != null) {
                presenter.sendComment(String.valueOf(replyComment.getUser_id()), String.valueOf(replyComment.getId()), content);
            } else {
                presenter.sendComment("", "", content);
            }
            // replyComment stays set after sending, and commentSuccess clears it once the comment
            // is added.
            chatInput.hideSoftInputAndFocus();
        }

        @Override
        public void onInputHidden() {
            // The hint always returns to the default, but the reply target is dropped only when
            // nothing is typed, so an unfinished reply still goes to that comment.
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isContentEmpty()) {
                replyComment = null;
            }
        }
    };
}
