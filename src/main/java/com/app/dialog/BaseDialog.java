/*
 * Base for the app's dialogs; it also acts as a BaseView, so presenters can show toasts and
 * progress through it. The constructor first hooks the owning activity's lifecycle through
 * watchActivity, then asks getPresenter for a presenter and starts it. The first show runs
 * onCreate, which sets the layout, runs the subclass hooks and applies getWindowParams. The
 * lifecycle hook, isDestroyed and show share the destroyed flag, so once the activity dies the
 * dialog is dismissed, its presenter is released and later show calls are ignored. Progress calls
 * are forwarded to the owning activity when it is a CoreActivity.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.image.BasePresenter;
import app.view.BaseView;

import com.app.activity.CoreActivity;
import com.app.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's dialogs. A dialog either sets its layout itself in its constructor, or names it in
 * getLayoutId()/layoutId(); then, when it is first shown, the layout is set and
 * onCreateContent, onCreate and initListeners run (listeners may reach what onCreate made).
 * gravity, width and height (-1 fill, -2 wrap) place its window. The presenter (getPresenter) is made in the constructor. When the
 * activity the dialog belongs to is destroyed, tryOnActivityDestroy takes it down.
 */
public class BaseDialog extends Dialog implements BaseView {
    /**
     * Cleared by dismiss, onStop and tryOnActivityDestroy.
     */
    public boolean active;
    /**
     * -1 leaves the window's own gravity in place; see getWindowParams.
     */
    private int gravity = -1;
    private int width;
    private int height;
    /**
     * Set only by the sizing constructor; without it, getWindowParams changes nothing.
     */
    private boolean sized;
    /**
     * Set when onActivityDestroyed arrives for the owning activity; isDestroyed checks it.
     */
    private boolean destroyed;
    private BasePresenter basePresenter;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public BaseDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getPresenter runs here, inside the superclass constructor of any subclass, so an
        // override can't rely on the subclass's own fields, which are not yet initialised.
        watchActivity(context);
        basePresenter = getPresenter();
        if (basePresenter != null) {
            basePresenter.onCreate(context);
        }
    }

    public BaseDialog(Context context, int themeResId, int gravity, int width, int height) {
        this(context, themeResId);
        // Stored after the chained constructor returns; they take effect only when onCreate
        // applies getWindowParams on first show.
        this.gravity = gravity;
        this.width = width;
        this.height = height;
        this.sized = true;
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public int getLayoutId() {
        return layoutId();
    }

    public int layoutId() {
        return 0;
    }

    public void onCreateContent() {
    }

    public void initListeners() {
    }

    public void onCreate() {
    }

    public WindowManager.LayoutParams getWindowParams() {
        Window window = getWindow();
        // With no window, a fresh LayoutParams stands in and is still filled from the stored
        // sizes.
        WindowManager.LayoutParams params = window == null ? new WindowManager.LayoutParams() : window.getAttributes();
        if (sized) {
            if (gravity != -1) {
                params.gravity = gravity;
            }
            params.width = width;
            params.height = height;
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the subclass set its layout itself, for example in its constructor, and that
        // layout is kept.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onCreateContent();
        onCreate();
        initListeners();
        // Window attributes are applied last, after the content hooks, so the stored gravity and
        // size replace what the window had.
        Window window = getWindow();
        if (window != null) {
            window.setAttributes(getWindowParams());
        }
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; an application context or any
        // non-wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Activity getActivity() {
        return activityOf(getContext());
    }

    private void watchActivity(Context context) {
        final Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        // The callbacks match only the activity the dialog was built with, and unregister
        // themselves when it is destroyed, so the application drops them afterwards.
        lifecycleCallbacks = new SimpleLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyedActivity) {
                if (destroyedActivity == activity) {
                    destroyed = true;
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    tryOnActivityDestroy();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The dialog's activity is gone: the dialog is taken down (without animations or callbacks
     * that would touch the dead activity) and its presenter released.
     */
    public void tryOnActivityDestroy() {
        // super.dismiss bypasses this class's dismiss, and any exception from dismissing is
        // swallowed so that the presenter is still released.
        active = false;
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception ignored) {
        }
        if (basePresenter != null) {
            basePresenter.onDestroy();
            basePresenter = null;
        }
    }

    /**
     * True once the dialog's activity is finishing or destroyed: it can't be shown any more.
     */
    public boolean isDestroyed() {
        Activity activity = getActivity();
        // Also true while the activity is merely finishing, before onActivityDestroyed arrives;
        // false when no activity is found and the flag is unset.
        return destroyed || (activity != null && (activity.isFinishing() || activity.isDestroyed()));
    }

    @Override
    public void show() {
        // Returns silently instead of showing over an activity that is finishing or destroyed.
        if (isDestroyed()) {
            return;
        }
        super.show();
    }

    /**
     * Marked @NonNull (the platform's is @Nullable) so that Kotlin dialogs can assign the views of
     * their own layout to non-null properties. An id missing from the layout still gives null.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public void bindClickListener(View view, View.OnClickListener listener) {
        // A null view, such as an id absent from the layout, is skipped.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        bindClickListener(findViewById(id), listener);
    }

    /**
     * Adapts a Kotlin lambda to a click listener; the lambda's Unit result is ignored.
     */
    public void setOnClickListener(int id, final Function1<View, Unit> action) {
        bindClickListener(findViewById(id), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.invoke(v);
            }
        });
    }

    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewVisibility(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages show nothing.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        // A dialog whose activity is not a CoreActivity, or that has no activity, shows no
        // progress.
        Activity activity = getActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showProgress();
        }
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideTouchable) {
        Activity activity = getActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showProgress(resId, cancelable, outsideTouchable);
        }
    }

    @Override
    public void hideProgress() {
        Activity activity = getActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).hideProgress();
        }
    }

    @Override
    public void requestDataFinish() {
        // Finishing a request only hides the progress the activity shows.
        hideProgress();
    }

    @Override
    public void netUnablePrompt() {
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void dismiss() {
        active = false;
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Empty ActivityLifecycleCallbacks to override the one method needed.
     */
    public static class SimpleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
