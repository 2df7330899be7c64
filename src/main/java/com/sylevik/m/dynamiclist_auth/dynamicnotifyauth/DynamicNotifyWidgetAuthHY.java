/*
 * Shows a paged list of notification items with a reply box, and routes user actions and list
 * callbacks through a lazily created DynamicNotifyPresenter. onCreateContent inflates the layout,
 * finds the input and refresh views, and builds the list, giving its adapter the presenter
 * instance. addViewAction then wires the input callback and the create button, and onAfterCreate
 * starts the first refresh. The presenter reports back through onDataLoaded, playAccostAnimation
 * and clearReply. The reply box is shown in onShow and hidden again by clearReply, the back key,
 * or any list scroll.
 */
package com.sylevik.m.dynamiclist_auth.dynamicnotifyauth;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.braletia.chatinput.au.ChatInput2Auth;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.sylevik.m.dynamiclist_auth.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import dynamicdata.DynamicDataSource;
import dynamicdata.DynamicNotifyPresenter;
import dynamicdata.TopicSquareAdapter;

import showReplyGuideIfNeeded.FastClickGuard;

import svga.SvgaCallback;

public class DynamicNotifyWidgetAuthHY extends BaseWidget implements DynamicDataSource {
    /**
     * Toggled between VISIBLE and GONE; its visibility decides whether the back key and scrolling
     * should close it.
     */
    private ChatInput2Auth chatInput;
    private TopicSquareAdapter adapter;
    /**
     * Created on first getPresenter call and reused afterwards; most methods here dereference it
     * without a null check.
     */
    private DynamicNotifyPresenter chatPresenter;
    private RecyclerView recyclerView;

    public DynamicNotifyWidgetAuthHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicNotifyWidgetAuthHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DynamicNotifyWidgetAuthHY(Context context) {
        super(context);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // 需要在这里设置 ChatInput 的回调, 并将回调中的实际逻辑委托给 Presenter 去处理
        chatInput.setCallback(chatInputCallback);
        // Default hint; onShow swaps in a reply hint only when the presenter has a reply target,
        // otherwise the last hint set stays.
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        findViewById(R.id.iv_goto_create_dynamic).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatPresenter.getRouter().openCreateDynamic();
            }
        });
    }

    @Override
    public void onShow() {
        chatInput.setVisibility(VISIBLE);
        chatInput.switchToKeyboard();
        if (chatPresenter.getReplyTarget() != null) {
            chatInput.setHint("回复@" + chatPresenter.getReplyTarget().getNickname());
        }
    }

    @Override
    public void playAccostAnimation(boolean accosting, int position) {
        // findViewByPosition returns null for items not currently laid out, so off-screen
        // positions get no animation.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View childView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (childView == null) {
                return;
            }
            SVGAImageView svgaView = (SVGAImageView) childView.findViewById(R.id.svga_accost);
            AnsenTextView tvSvgaContainer = (AnsenTextView) childView.findViewById(R.id.tv_svga_container);
            // Only the container is null-checked, so the item layout is expected to contain
            // svga_accost whenever it has tv_svga_container.
            if (tvSvgaContainer == null) {
                MLog.d("kovi", "DynamicNotifyWidget accosting tvSvgaContainer==null");
                return;
            }
            // The container stays deselected while the animation plays and becomes selected once
            // it finishes.
            tvSvgaContainer.setSelected(false);
            svgaView.setCallback(new SvgaCallback() {
                @Override
                public void onStep(int frame, double percentage) {
                }

                @Override
                public void onFinished() {
                    tvSvgaContainer.setSelected(true);
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }
            });
            // One loop only, so onFinished fires once after a single play.
            svgaView.setLoops(1);
            svgaView.playAssetAnimation("svag_dynamic_accost.svga");
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new DynamicNotifyPresenter(this);
        }
        return chatPresenter;
    }

    @Override
    public void clearReply() {
        // Empties the text before hiding, so the next onShow starts with a blank box.
        chatInput.setContent("");
        chatInput.hideKeyboard();
        chatInput.setVisibility(View.GONE);
    }

    // 聊天输入框的回调
    private ChatInput2Auth.ChatInputCallback chatInputCallback = new ChatInput2Auth.ChatInputCallback() {

        @Override
        public void onSendMessage(int viewId, String inputText, String extraData) {
            // Rapid repeated taps are dropped here before any send reaches the presenter.
            if (FastClickGuard.isFastClick()) {
                return;
            }
            // 处理发送评论逻辑
            if (chatPresenter.getReplyTarget() != null) {
                // With no reply target the typed text is neither sent nor cleared.
                chatPresenter.sendReply(inputText);
            }
        }

    };

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        chatPresenter.refreshData();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_notify_hy_auth);
        chatInput = findViewById(R.id.chat_input);
        // Assigns the refresh-layout field that BaseWidget provides.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initRecyclerView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to close a visible reply box; otherwise it falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
            chatInput.hideKeyboard();
            chatInput.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        chatPresenter.loadMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        chatPresenter.refreshData();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets whatever chatPresenter holds now, so getPresenter must already have
        // created it.
        recyclerView.setAdapter(adapter = new TopicSquareAdapter(getContext(), chatPresenter));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state, dragging or settling, closes the reply box.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
                        chatInput.hideKeyboard();
                        chatInput.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Passes the presenter's last-page flag so the refresh layout can end loading and know
        // whether more pages exist.
        requestDataFinish(chatPresenter.getDataSource().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        setVisibility(R.id.iv_goto_create_dynamic, isEmpty);
        // Rebinds every row, because the callback does not say which items changed.
        adapter.notifyDataSetChanged();
    }

}
