/*
 * Builds a page's view by running its hooks in a fixed order inside onCreateView. Pulls on an
 * optional SmartRefreshLayout go to onRefresh and onLoadMore, and toasts and progress dialogs go
 * to the host when it is a CoreActivity. Four lifecycle callbacks all feed updateVisible, which
 * works out one visibility flag and calls the first-load hook once, then the change hook on later
 * flips. rootView and smartRefreshLayout are shared by setup and the helpers: a subclass must call
 * setContentView inside onCreateContent so that rootView exists for findViewById and every
 * id-based helper. The fragment registers with the default EventBus once its view is built and
 * unregisters in onDestroy.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.ImageLoader;
import app.view.BaseView;

import com.app.base.R;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * A tab or page. onCreateView runs onBeforeCreate, getPresenter, onCreateContent (which calls
 * setContentView), addViewAction and onAfterCreate. The first time the page is shown
 * onFirstLoad runs; every change of visibility calls onFragmentVisibleChange.
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {
    /**
     * Set only by setContentView. If a subclass never calls it, onCreateView returns null and
     * every id-based helper finds nothing.
     */
    public View rootView;
    public Activity activity;
    /**
     * Computed when the object is built, from the runtime class, so each subclass gets its own
     * simple name.
     */
    public String className = getClass().getSimpleName();
    /**
     * Subclasses assign this during onCreateContent. If it is set later, onCreateView has already
     * passed the listener step and pulls are not routed here.
     */
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Created in onCreateView only when a subclass has not already put its own loader here.
     */
    public ImageLoader imagePresenter;

    /**
     * Kept from onCreateView, together with container, so that setContentView inflates with the
     * same inflater and the parent's layout params.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private BasePresenter basePresenter;
    /**
     * Can hold any object; getParams hands it out only as an instance of the requested type.
     */
    private Object params;
    private boolean showAd = true;
    private boolean needStatistical = true;
    /**
     * Set once by updateVisible and never reset, so onFirstLoad runs at most once per fragment
     * instance.
     */
    private boolean firstLoaded;
    /**
     * The last result of updateVisible; callbacks fire only when a new result differs from it.
     */
    private boolean fragmentVisible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept only when the context is an Activity; otherwise the field keeps its earlier value.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (context instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stored before any hook runs because setContentView, called from onCreateContent, needs
        // them.
        this.inflater = inflater;
        this.container = container;
        if (imagePresenter == null) {
            imagePresenter = new ImageLoader();
        }
        // The presenter is made after onBeforeCreate and before onCreateContent, so the content
        // code can already use it.
        onBeforeCreate(savedInstanceState);
        basePresenter = getPresenter();
        if (basePresenter != null) {
            basePresenter.onCreate(getContext());
        }
        onCreateContent(savedInstanceState);
        // Checked only after onCreateContent, because that is where subclasses assign the field.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        addViewAction();
        onAfterCreate(savedInstanceState);
        // After the page's own setup, which may register it itself.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Null when the subclass never called setContentView.
        return rootView;
    }

    public void onBeforeCreate(@Nullable Bundle savedInstanceState) {
    }

    protected void onCreateContent(@Nullable Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    public void onRegisterActivityResult(SimpleCoreActivity activity) {
    }

    /**
     * Asked by the page holding this one (its own pull to refresh): load again.
     */
    public void refreshData() {
        // Runs this page's own onRefresh with its refresh layout; a page without that layout
        // ignores the request.
        if (smartRefreshLayout != null) {
            onRefresh(smartRefreshLayout);
        }
    }

    /**
     * Told by a page inside this one that its refresh is over.
     */
    public void onFinishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * For a page of tabs: the tabs to show now.
     */
    public void reInitFragments(List<TabMenu> menus) {
    }

    public int getCurrentFragmentIndex() {
        // Default for pages that have no tabs.
        return 0;
    }

    /**
     * For a page whose items can be picked: leave picking.
     */
    public void cancelSelectMode() {
    }

    /**
     * Because the parameter type is Object, this receives every event posted on the default bus,
     * on the main thread. It also gives every subclass at least one subscriber method, which
     * EventBus requires for register to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customBus(Object object) {
    }

    public void setContentView(int layoutId) {
        // Falls back to an inflater built from the context when onCreateView has not stored one.
        LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(getContext());
        // attachToRoot is false: the fragment manager attaches the view that onCreateView returns,
        // and container only supplies layout params.
        rootView = layoutInflater.inflate(layoutId, container, false);
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before setContentView instead of throwing.
        return rootView == null ? null : rootView.<T>findViewById(id);
    }

    public CoreActivity getCurrentActivity() {
        // Null when the host is not a CoreActivity, which makes the toast and progress helpers do
        // nothing.
        return getActivity() instanceof CoreActivity ? (CoreActivity) getActivity() : null;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParams(Class<T> type) {
        // Example: with a String stored, getParams(Integer.class) returns null instead of throwing
        // ClassCastException.
        return type.isInstance(params) ? (T) params : null;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public boolean isNeedStatistical() {
        return needStatistical;
    }

    public String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(int id, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the view takes no space.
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

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        // Ids that are missing or that do not belong to a TextView are ignored without error.
        if (view instanceof TextView) {
            setText((TextView) view, text);
        }
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void displayImageWithCacheable(int id, String url, int placeholderId) {
        View view = findViewById(id);
        if (view instanceof ImageView && imagePresenter != null) {
            imagePresenter.loadImageResized(url, (ImageView) view, placeholderId);
        }
    }

    public void notifyDataSetChanged(RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void delayFinishActivity(long delayMillis) {
        // Posted to the main looper, so finish runs on the UI thread whichever thread calls this.
        // The host is looked up only when the Runnable runs, because the fragment may be detached
        // by then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity host = getActivity();
                if (host != null && !host.isFinishing()) {
                    host.finish();
                }
            }
        }, delayMillis);
    }

    @Override
    public void showToast(String message) {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.showToast(message);
        }
    }

    @Override
    public void showToast(int resId) {
        // getString throws IllegalStateException when the fragment is not attached, so a detached
        // fragment shows nothing.
        if (getContext() != null) {
            showToast(getString(resId));
        }
    }

    @Override
    public void showProgress() {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.showProgress();
        }
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideTouchable) {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.showProgress(resId, cancelable, outsideTouchable);
        }
    }

    @Override
    public void hideProgress() {
        CoreActivity host = getCurrentActivity();
        if (host != null) {
            host.hideProgress();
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

    public void requestDataFinish(boolean lastPage) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            // true turns off further load-more; false turns it back on, for example after a
            // refresh.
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

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        // Visible only when all four hold. Example: a tab that is resumed but has a false hint
        // stays invisible until setUserVisibleHint(true) runs.
        boolean visible = rootView != null && isResumed() && getUserVisibleHint() && !isHidden();
        // Several callbacks can give the same result in a row; only a real change goes further.
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        // The first time the page becomes visible, onFirstLoad runs instead of
        // onFragmentVisibleChange(true). Trace: resume gives onFirstLoad, pause gives
        // change(false), and the next resume gives change(true).
        if (visible && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
        } else {
            onFragmentVisibleChange(visible);
        }
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the presenter is destroyed and before the framework teardown.
        EventBus.getDefault().unregister(this);
        if (basePresenter != null) {
            basePresenter.onDestroy();
        }
        super.onDestroy();
    }
}
