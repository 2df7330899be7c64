/*
 * Wires a screen widget to its host activity, its image loader and its presenter in start, then
 * hands control to the subclass hooks. Toast and progress calls are passed to the host
 * BaseActivity, so they do nothing when the widget was started in another kind of activity. The
 * presenter made in start is destroyed in onDestroy, before CoreWidget's own teardown.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import app.image.BasePresenter;
import app.image.ImageLoader;
import app.view.BaseView;

import com.app.base.R;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A screen's widget. start(activity) makes the presenter (getPresenter), then runs
 * onCreateContent (load the layout, find views), addViewAction (listeners) and onAfterCreate
 * (first data). A SmartRefreshLayout put in smartRefreshLayout during onCreateContent reports
 * pulls to onRefresh/onLoadMore, and requestDataFinish ends them.
 */
public class BaseWidget extends CoreWidget implements BaseView, OnRefreshLoadMoreListener {
    /**
     * Set only when start receives a BaseActivity. While it is null the forwarded helpers do
     * nothing, getParam returns null and getParamStr returns "".
     */
    public BaseActivity mActivity;
    public SmartRefreshLayout smartRefreshLayout;
    public ImageLoader imagePresenter;
    public BaseView widgetView;
    private BasePresenter basePresenter;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start(Activity activity) {
        super.start(activity);
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
        // Keeps a loader that a subclass has already assigned.
        if (imagePresenter == null) {
            imagePresenter = new ImageLoader();
        }
        basePresenter = getPresenter();
        if (basePresenter != null) {
            // Created before onCreateContent so that the content code can use the presenter.
            basePresenter.onCreate(getContext());
        }
        onCreateContent();
        // Checked only after onCreateContent, where subclasses assign the field.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        addViewAction();
        onAfterCreate();
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public void onCreateContent() {
    }

    public void addViewAction() {
    }

    public void onAfterCreate() {
    }

    public void setWidgetView(BaseView view) {
        this.widgetView = view;
    }

    @Override
    public void onDestroy() {
        if (basePresenter != null) {
            basePresenter.onDestroy();
        }
        super.onDestroy();
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public void loadLayout(int layoutId) {
        // Removes the old children first, so a second call swaps the layout instead of stacking
        // it. attachToRoot is true, so the inflated views become children of this widget.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public Object getParam() {
        return mActivity == null ? null : mActivity.getParam();
    }

    public String getParamStr() {
        return mActivity == null ? "" : mActivity.getParamStr();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        setViewOnClick(findViewById(id), listener);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(Group group, boolean visible) {
        // Group is a View; the cast picks the View overload, and ConstraintLayout applies the
        // Group's visibility to every view it references.
        setVisibility((View) group, visible);
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            setText((TextView) view, text);
        }
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        setTextColor(findViewById(id), color);
    }

    public void setTextColor(View view, int color) {
        // instanceof is false for null, so null views and views that are not TextViews are
        // skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setImageResource(int id, int resId) {
        setImageResource(findViewById(id), resId);
    }

    public void setImageResource(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setSelected(int id, boolean selected) {
        setSelected(findViewById(id), selected);
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void displayImageWithCacheable(int id, String url, int placeholderId) {
        View view = findViewById(id);
        if (view instanceof ImageView && imagePresenter != null) {
            imagePresenter.loadImageResized(url, (ImageView) view, placeholderId);
        }
    }

    @Override
    public void showToast(String message) {
        if (mActivity != null) {
            mActivity.showToast(message);
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        if (mActivity != null) {
            mActivity.showProgress();
        }
    }

    public void showProgress(boolean cancelable) {
        if (mActivity != null) {
            // Uses an empty message and does not close on an outside touch.
            mActivity.showProgress("", cancelable, false);
        }
    }

    public void showProgress(int resId, boolean cancelable) {
        // Closing on an outside touch defaults to false.
        showProgress(resId, cancelable, false);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideTouchable) {
        if (mActivity != null) {
            mActivity.showProgress(resId, cancelable, outsideTouchable);
        }
    }

    public void showProgress(String message, boolean cancelable, boolean outsideTouchable) {
        if (mActivity != null) {
            mActivity.showProgress(message, cancelable, outsideTouchable);
        }
    }

    @Override
    public void hideProgress() {
        if (mActivity != null) {
            mActivity.hideProgress();
        }
    }

    @Override
    public void requestDataFinish() {
        // Ends both the refresh and the load-more animation, since either gesture may have started
        // the request.
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * lastPage: the list has no page after this one, so pulling up loads nothing more.
     */
    public void requestDataFinish(boolean lastPage) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setNoMoreData(lastPage);
        }
    }

    @Override
    public void netUnablePrompt() {
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }
}
