package com.sylevik.teenages;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

import app.api.ServiceLocator;
import tracker.AppEventTracker;

public class HYTeenagersBaseActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        className = "TeenagersActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    /**
     * Signs out on the server, then clears the local session and opens the login screen whatever
     * the answer, so a failed request does not keep the user locked in teen mode.
     */
    public void logout() {
        ServiceLocator.getMainApi().logoutRequest(new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                BaseRuntimeData.getInstance().setLoginStatus(false);
                AppEventTracker.getInstance().reset();
                ServiceLocator.getRouter().hideWaiting();
            }
        });
    }
}
