package com.app.model;

import android.content.Context;

public class RuntimeData {
    private static RuntimeData instance;
    private Context context;
    private AppConfig appConfig;

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public static synchronized void setInstance(RuntimeData runtimeData) {
        instance = runtimeData;
    }

    public void init(Context context, AppConfig config) {
        this.context = context;
        this.appConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
