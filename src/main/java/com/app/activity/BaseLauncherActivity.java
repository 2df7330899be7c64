package com.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.api.ServiceLocator;

import com.app.controller.AppController;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;

/**
 * The start screen: once its layout is set it initialises the outside SDKs (registerSDK), loads
 * the client config (kept as temp data "auth_version": main menus, auth flags), then opens the
 * main screen when someone is logged in, else the login screen, and closes itself.
 */
public class BaseLauncherActivity extends BaseActivity {

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        registerSDK();
    }

    public void registerSDK() {
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        startNext();
    }

    public void startNext() {
        ServiceLocator.getApiService().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP clientConfig) {
                if (clientConfig != null) {
                    AppController.getInstance().setTempData("auth_version", clientConfig);
                }
                openNext();
            }
        });
    }

    public void openNext() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        if (RuntimeData.getInstance().getLoginStatus() && config != null && config.mainActivity != null) {
            // A kept session opens its event channel here, as a login does.
            websocket.AppEventTracker.getInstance().connect();
            startActivity(new Intent(this, config.mainActivity));
        } else {
            ServiceLocator.getRouter().hideWaiting();
        }
        finish();
    }
}
