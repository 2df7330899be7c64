/*
 * Lists the permission rows and keeps their on and off labels current. The four arrays are
 * parallel: index i names the same row in each, so a click on ROWS[i] checks and requests
 * PERMISSIONS[i] with REQUEST_CODES[i], and showStates writes to STATES[i]. Labels are redrawn in
 * onResume and after each request outcome, and the app details page is reached through
 * openAppSettings.
 */
package com.sylevik.permissionset;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

import java.util.List;

import k.i.w.i.m.assemble.R;
import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

/**
 * The device permissions that making friends here uses (camera, microphone, location) and whether
 * each is on. A tap on one that is off asks for it; one that is on, or refused for good, opens the
 * system's page for this app, the only place it can be changed.
 */
public class PermissionSettingWidget extends BaseWidget {
    /**
     * The location row checks and requests fine and coarse location together as one group.
     */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.CAMERA},
            {Manifest.permission.RECORD_AUDIO},
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}};
    /**
     * Keep all four arrays the same length and order. addViewAction loops over ROWS and showStates
     * loops over STATES, and both index PERMISSIONS, so a shorter array fails with an index out of
     * bounds.
     */
    private static final int[] REQUEST_CODES = {PermissionManager.REQUEST_CAMERA,
            PermissionManager.REQUEST_RECORD, PermissionManager.REQUEST_LOCATION};
    private static final int[] ROWS = {R.id.rl_camera, R.id.rl_record, R.id.rl_location};
    private static final int[] STATES = {R.id.tv_camera_state, R.id.tv_record_state, R.id.tv_location_state};

    public PermissionSettingWidget(Context context) {
        super(context);
    }

    public PermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_permission_setting);
    }

    @Override
    public void addViewAction() {
        for (int i = 0; i < ROWS.length; i++) {
            // Copies the loop index into a final local so the lambda can capture it.
            final int index = i;
            setViewOnClick(ROWS[i], v -> onPermissionClick(index));
        }
    }

    @Override
    public void onResume() {
        // Redrawn on every resume, so a change made on the system settings page shows when the
        // user comes back.
        super.onResume();
        showStates();
    }

    private void showStates() {
        for (int i = 0; i < STATES.length; i++) {
            boolean on = PermissionManager.getInstance().hasPermissions(PERMISSIONS[i]);
            setText(STATES[i], getString(on ? R.string.settings3_permission_on : R.string.settings3_permission_off));
            setTextColor(STATES[i], getResources().getColor(on ? R.color.other_color : R.color.global_color));
        }
    }

    private void onPermissionClick(int index) {
        if (PermissionManager.getInstance().hasPermissions(PERMISSIONS[index])) {
            openAppSettings();
            return;
        }
        PermissionManager.getInstance().request(REQUEST_CODES[index], PERMISSIONS[index], new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                showStates();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> denied) {
                showStates();
            }

            @Override
            public void onForceDenied(int requestCode) {
                openAppSettings();
            }
        });
    }

    private void openAppSettings() {
        // The package Uri built from this app's name makes the system open this app's details
        // page.
        getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null)));
    }
}
