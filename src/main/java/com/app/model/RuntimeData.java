/*
 * Holds process-wide state behind a lazily created singleton, which is a BaseRuntimeData unless
 * setInstance replaced it. init must run first: it stores the application context and the config,
 * seeds the server address and registers lifecycle callbacks. Those callbacks then keep the list
 * of live activities, the foreground activity and a started-activity count used for background
 * detection. getURL joins the address with a path, and exit finishes the tracked activities.
 * Shared state is synchronized on the instance, and the list is copied before anything acts on it
 * outside the lock.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appconfig.AppConstants;

/**
 * Process-wide state: the application context, the config, the server address, the activities
 * alive and the one in front. BaseRuntimeData adds the logged-in user.
 */
public class RuntimeData {
    /**
     * Read and written only through getInstance and setInstance, which are both synchronized on
     * the class.
     */
    private static RuntimeData instance;
    private Context context;
    private AppConfig appConfig;
    private Application trackedApp;
    private final List<Activity> activities = new ArrayList<>();
    private AppCompatActivity currentActivity;
    /**
     * Incremented when an activity starts and decremented when it stops; 0 or below means the app
     * is in the background.
     */
    private int startedActivities;
    private Location location;
    /** True once init ran; exit() and AppManager's restart clear it. */
    public boolean isInit;
    public boolean isLogin;
    public final UrlManager urlManager = new UrlManager();

    public static class UrlManager {
        public String currentUrl = "";
    }

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new BaseRuntimeData();
        }
        return instance;
    }

    public static synchronized void setInstance(RuntimeData runtimeData) {
        instance = runtimeData;
    }

    public void init(Context context, AppConfig config) {
        Context app = context.getApplicationContext();
        // The application context is preferred so that a passed-in activity is not held.
        // trackActivities also needs this context to be an Application.
        this.context = app != null ? app : context;
        this.appConfig = config;
        String url = AppConstants.serverUrl();
        // The system-property address takes priority, and config.urls is used only when that
        // address is empty.
        if (TextUtils.isEmpty(url) && config != null && config.urls != null) {
            url = config.urls;
        }
        urlManager.currentUrl = url;
        trackActivities();
        isInit = true;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The server address plus path; a full http(s) address is returned as it is. The address is
     * read from its system property on every call, so a server started after the app is found.
     */
    public String getURL(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String setting = AppConstants.serverUrl();
        // Refreshes the cached address whenever the property is set; when the property is empty,
        // the last address stays.
        if (!setting.isEmpty()) {
            urlManager.currentUrl = setting;
        }
        String base = urlManager.currentUrl == null ? "" : urlManager.currentUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") || path.isEmpty() ? path : "/" + path);
    }

    public String getURL(String path, boolean withUserId) {
        String url = getURL(path);
        if (!withUserId) {
            return url;
        }
        // Uses & when a query already exists, so "/a?x=1" becomes "/a?x=1&user_id=..." while "/a"
        // becomes "/a?user_id=...".
        return url + (url.contains("?") ? "&" : "?") + "user_id=" + getUserId();
    }

    public String getUserId() {
        // Base value; BaseRuntimeData overrides it with the logged-in user's id.
        return "";
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    public void setLoginStatus(boolean login) {
        isLogin = login;
    }

    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void addStatisticalEvent(String event, String value) {
        Log.i("statistics", event + ": " + value);
    }

    public void addStatisticalEvent(String event, Map<String, Object> properties) {
        Log.i("statistics", event + ": " + properties);
    }

    public synchronized AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized void setCurrentActivity(Activity activity) {
        // Non-AppCompat activities are ignored and the previous current activity is kept, while
        // null clears it.
        if (activity == null || activity instanceof AppCompatActivity) {
            currentActivity = (AppCompatActivity) activity;
        }
    }

    public CoreActivity getCurrentCoreActivity() {
        Activity activity = getCurrentActivity();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    /** True while no activity of the app is started (the app is in the background). */
    public synchronized boolean getBack() {
        // A count below zero also means background, which can happen when callbacks were
        // registered after an activity had already started and its stop then decrements past zero.
        return startedActivities <= 0;
    }

    public boolean isBack() {
        return getBack();
    }

    /** Finishes every activity of the app. */
    public void exit() {
        List<Activity> alive;
        synchronized (this) {
            // Copied under the lock and finished outside it, because onActivityDestroyed removes
            // entries from the live list.
            alive = new ArrayList<>(activities);
            currentActivity = null;
            isInit = false;
        }
        for (Activity activity : alive) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void trackActivities() {
        // Only an Application can register the callbacks, and the same one is not registered twice
        // when init runs again.
        if (!(context instanceof Application) || context == trackedApp) {
            return;
        }
        // A new Application replaces the old registration, and the tracked state is reset because
        // it came from the old one.
        if (trackedApp != null) {
            trackedApp.unregisterActivityLifecycleCallbacks(lifecycle);
        }
        synchronized (this) {
            activities.clear();
            currentActivity = null;
            startedActivities = 0;
        }
        trackedApp = (Application) context;
        trackedApp.registerActivityLifecycleCallbacks(lifecycle);
    }

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (RuntimeData.this) {
                activities.add(activity);
            }
            // A newly created activity becomes current at once, before it is resumed.
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (RuntimeData.this) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (RuntimeData.this) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (RuntimeData.this) {
                activities.remove(activity);
                // When the current activity goes away, the list is walked back from its end and
                // the most recent remaining AppCompat activity takes over; if none qualifies, it
                // stays null.
                if (currentActivity == activity) {
                    currentActivity = null;
                    for (int i = activities.size() - 1; i >= 0 && currentActivity == null; i--) {
                        setCurrentActivity(activities.get(i));
                    }
                }
            }
        }
    };
}
