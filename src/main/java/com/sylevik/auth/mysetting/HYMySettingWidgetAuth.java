/*
 * Shows a settings panel with four tappable rows that cancel the account, clear the cache, open
 * the about page or log out. On creation it fills a label with the size of the image cache folder.
 * The presenter is created lazily in getPresenter, and the click handlers read that field to reach
 * the router and navigator. Clearing the cache runs in this order: a confirm dialog, then a
 * progress indicator, then the clear on a background executor, then a main-thread task that resets
 * the label, hides progress and shows a toast.
 */
package com.sylevik.auth.mysetting;

import com.sylevik.auth.mysetting.R;
import mysettingauth.MySettingAuthPresenter;
import mysettingauth.MySettingAuthView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog2;
import com.app.util.BaseUtil;
import com.app.util.FileUtil;

import executor.AppExecutors;

import logout.LogoutDialog;

import listener.NormalClickListener;

/**
 * Acts as the view for the presenter, which is handed this widget when it is built.
 */
public class HYMySettingWidgetAuth extends BaseWidget implements MySettingAuthView {

    private MySettingAuthPresenter presenter;

    public HYMySettingWidgetAuth(Context context) {
        super(context);
    }

    public HYMySettingWidgetAuth(Context context, AttributeSet set) {
        super(context, set);
    }

    public HYMySettingWidgetAuth(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        // All four rows share one listener, which picks an action by the clicked view's id.
        setViewOnClick(R.id.rl_write_off, clickListener);
        setViewOnClick(R.id.rl_clear_cache, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once on first request and then reused; the click handlers use
        // the field directly, so this must have run before any tap.
        if (null == presenter){
            presenter = new MySettingAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Only the image cache folder is measured here, and nothing else sets this label except
        // the clear-cache callback below.
        setText(R.id.tv_cache_size, FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath()));
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_setting_auth);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_write_off){
                // Account cancellation is opened as an in-app url through the router, with the
                // boolean passed through as given.
                presenter.getAppController().getRouter().openUrl("url://m/users/cancel", true);
            }else if (view.getId() == R.id.rl_clear_cache){
                showClearCacheDialog();
            }else if (view.getId() == R.id.rl_about_me){
                presenter.getNavigator().openAboutMe();
            }else if (view.getId() == R.id.tv_logout){
                // The dialog chooses the outcome: a plain logout goes to the presenter, and any
                // other option's status code is handed to the navigator unchanged.
                new LogoutDialog(getContext(), new LogoutDialog.Callback(){

                    @Override
                    public void onLogout() {
                        presenter.logout();
                    }

                    @Override
                    public void onOptionClick(int status) {
                        presenter.getNavigator().handleLogoutOption(status);
                    }
                }).show();
            }
        }
    };

    private void showClearCacheDialog(){
        String message = getString(R.string.confirm_clear_cache);
        // The tag names this confirmation; onConfirm receives it as messageTag but does not read
        // it.
        new ConfirmDialog2(getContext(), message, "clear_cache", clearCacheListener).show();
    }

    public ConfirmDialog2.ConfirmDialogListener clearCacheListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String messageTag, String userId) {
            // Progress is shown before the background task is queued, so it stays visible until
            // the main-thread task hides it.
            showProgress(R.string.clear_cache, false);
            // Clear the cache in the background, then update the UI on the main thread
            AppExecutors.getInstance().background().execute(new Runnable() {
                @Override
                public void run() {
                    BaseUtil.clearCache();
                    // View updates are posted back to the main thread, because Android views may
                    // only be changed there.
                    AppExecutors.getInstance().mainThread().execute(new Runnable()  {
                        @Override
                        public void run()  {
                            // After clearing, the label is set to the literal "0" rather than
                            // being measured again.
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel(String messageTag) {

        }
    };
}
