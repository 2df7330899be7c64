/*
 * Lists users to greet, driven by a SayHelloPresenter and drawn by a TopicSquareAdapter.
 * onAfterCreate shows progress and refreshes the users, and the presenter answers through
 * onDataStateChanged, which closes paging, redraws the list and sends the free chat count to the
 * host activity's showTip. A voice greeting dialog is created on first use and reused, and its
 * callback removes the greeted user and updates the count. The host activity must be an
 * HYSayHelloBaseActivity, because both tip updates cast to it.
 */
package com.sylevik.sayhello;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;

import app.image.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import sayhello.DynamicDataSource;
import sayhello.SayHelloPresenter;
import sayhello.TopicSquareAdapter;

public class HYSayHelloWidget extends BaseWidget implements DynamicDataSource {

    public SayHelloPresenter presenter;
    public TopicSquareAdapter adapter;
    public RecyclerView recyclerView;
    public SayVoiceHelloDialog helloDialog;

    public HYSayHelloWidget(Context context) {
        super(context);
    }

    public HYSayHelloWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYSayHelloWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new SayHelloPresenter(this);
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        // Request code 28 puts the returned "str" text into the open dialog when the text is not
        // empty, and request code 29 reloads the user list.
        if (requestCode == 28) {
            String str = data.getStringExtra("str");
            if (!TextUtils.isEmpty(str) && helloDialog != null)
                helloDialog.setContent(str);
        } else if (requestCode == 29) {
            presenter.refreshUsers();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        showProgress();
        presenter.refreshUsers();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_say_hello_hy);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        adapter = new TopicSquareAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDataStateChanged(boolean empty) {
        // The last-page flag from the presenter's data tells the base class whether load-more can
        // continue.
        requestDataFinish(presenter.getData().isLastPaged());
        if (adapter != null) adapter.notifyDataSetChanged();
        ((HYSayHelloBaseActivity)getActivity()).showTip(createFreeChatText(presenter.getData().getFree_chat_num()));
        if (empty) {
            setVisibility(R.id.tv_empty, VISIBLE);
        } else {
            // INVISIBLE hides the empty label but keeps its space in the layout.
            setVisibility(R.id.tv_empty, INVISIBLE);
        }
    }

    @Override
    public void showVoiceHelloDialog(int voiceDuration, String url) {
        // The dialog is reused across greetings, and the listener is set again before each show.
        if (helloDialog == null) helloDialog = new SayVoiceHelloDialog(getContext());
        helloDialog.setListener(dialogListener);
        helloDialog.show();
        helloDialog.bindUser(presenter.getUser(voiceDuration));
    }

    public SayVoiceHelloDialog.VoiceHelloCallback dialogListener = new SayVoiceHelloDialog.VoiceHelloCallback() {
        @Override
        public void sendVoiceHello(User user, int freeTimes) {
            // The greeted user is removed before onDataStateChanged runs, so an emptied list shows
            // the empty label.
            presenter.getUserList().remove(user);
            onDataStateChanged(presenter.getUserList().isEmpty());
            presenter.getData().setFree_chat_num(freeTimes);
            ((HYSayHelloBaseActivity)getActivity()).showTip(createFreeChatText(freeTimes));
        }

        @Override
        public void openCommonWords() {
            presenter.getRepository().openCommonWords();
        }
    };

    public SpannableString createFreeChatText(int freeTimes) {
        // Html.fromHtml turns the font tag into a colored span around the number, with fixed text
        // before and after it.
        Spanned spanned = Html.fromHtml("\u5269\u4f59\u804a\u5929\u5361 : <font color='#FF2E2E'>" + freeTimes + "</font> \u5f20");
        SpannableString spString = new SpannableString(spanned);
        // One AbsoluteSizeSpan over the whole string sets 12, in dip because of the true flag, for
        // every character.
        spString.setSpan(new AbsoluteSizeSpan(12, true), 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spString;
    }
}
