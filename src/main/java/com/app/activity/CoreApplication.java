/*
 * Keeps the running Application in a static field set in attachBaseContext, so getApplication
 * returns null only before that call.
 */
package com.app.activity;

import android.app.Application;
import android.content.Context;

public class CoreApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }
}
