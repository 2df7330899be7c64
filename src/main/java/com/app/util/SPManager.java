/*
 * Reads and writes one SharedPreferences file, app_settings, private to the app, fetched on every
 * call through the context held by RuntimeData. Writes use apply, so they reach disk
 * asynchronously while reads in the same process see them at once. The per-user variants prefix
 * the key through userKey.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

/**
 * The app's saved settings (SharedPreferences). The *UserId* variants keep one value per logged-in
 * user by putting the user id in front of the key.
 */
public class SPManager {
    private static final String NAME = "app_settings";
    /**
     * Created lazily under the class lock; it holds no state of its own.
     */
    private static SPManager instance;

    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Needs RuntimeData to hold a context; there is no null check.
        return RuntimeData.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String userKey(String key) {
        User user = BaseRuntimeData.getInstance().getUser();
        // The id is put in front of the key with no separator: user 12 and key "a" give "12a".
        // With no logged-in user, the bare key "a" is used, the same entry the plain getters read.
        return (user == null ? "" : String.valueOf(user.getId())) + key;
    }

    public String getString(String key) {
        // Missing keys read as "", false, 0 or 0L in the one-argument getters.
        return prefs().getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getUserIdBoolean(String key) {
        return getBoolean(userKey(key));
    }

    public boolean getUserIdBoolean(String key, boolean defValue) {
        return getBoolean(userKey(key), defValue);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(userKey(key), value);
    }

    /**
     * Removes exactly this key; no user prefix is added.
     */
    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
