/*
 * Builds on the auth settings widget but uses its own layout. addViewAction calls super first so
 * the parent's click handlers stay, then binds one shared listener to each id in ROWS. That
 * listener picks a router screen from the id of the clicked view.
 */
package com.sylevik.mysetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.util.SPManager;
import com.sylevik.auth.mysetting.HYMySettingWidgetAuth;

import app.api.ServiceLocator;
import app.router2.BaseRouterActivity;
import listener.NormalClickListener;

/**
 * The settings screen outside the auth district: the auth screen's rows below the settings screens
 * that the navigator opens.
 */
public class HYMySettingWidget extends HYMySettingWidgetAuth {
    /**
     * Each of these seven ids has a branch in rowListener. An id missing here never gets a click
     * listener, and an id missing there does nothing when tapped.
     */
    private static final int[] ROWS = {R.id.tv_blacklist, R.id.tv_general, R.id.tv_privacy, R.id.tv_friend_permission,
            R.id.tv_teenagers, R.id.tv_my_auth, R.id.tv_network};

    public HYMySettingWidget(Context context) {
        super(context);
    }

    public HYMySettingWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public HYMySettingWidget(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_setting);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        for (int id : ROWS) {
            setViewOnClick(id, rowListener);
        }
    }

    private final NormalClickListener rowListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The router is fetched from ServiceLocator on each click instead of being kept in a
            // field.
            BaseRouterActivity navigator = ServiceLocator.getRouter();
            if (view.getId() == R.id.tv_blacklist) {
                navigator.showRecordStatus();
            } else if (view.getId() == R.id.tv_general) {
                navigator.showForbiddenList();
            } else if (view.getId() == R.id.tv_privacy) {
                navigator.showPrivacy();
            } else if (view.getId() == R.id.tv_friend_permission) {
                navigator.showRefresh();
            } else if (view.getId() == R.id.tv_teenagers) {
                // Off: the reminder, which leads to the status screen; on: the status screen, to close or edit it.
                if (TextUtils.isEmpty(SPManager.getInstance().getString(ServiceLocator.getMainApi().getCurrentUser().getId() + "teenages_pwd_key"))) {
                    navigator.showTeenagersPassword("");
                } else {
                    navigator.showUserList();
                }
            } else if (view.getId() == R.id.tv_my_auth) {
                navigator.clearList();
            } else if (view.getId() == R.id.tv_network) {
                navigator.showFightPanel();
            }
        }
    };
}
