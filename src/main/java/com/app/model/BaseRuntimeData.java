package com.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.protocol.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * RuntimeData with the logged-in user. The user is kept in SharedPreferences as JSON, so a
 * session survives a restart; getUser() is null while no one is logged in.
 */
public class BaseRuntimeData extends RuntimeData {
    private static final String PREFS = "runtime_data";
    private static final String KEY_USER = "user";
    private static final Gson GSON = new Gson();
    private User user;

    public static BaseRuntimeData getInstance() {
        RuntimeData runtime = RuntimeData.getInstance();
        if (!(runtime instanceof BaseRuntimeData)) {
            runtime = new BaseRuntimeData();
            RuntimeData.setInstance(runtime);
        }
        return (BaseRuntimeData) runtime;
    }

    @Override
    public void init(Context context, AppConfig config) {
        super.init(context, config);
        User stored = null;
        String json = prefs().getString(KEY_USER, null);
        if (json != null) {
            try {
                stored = GSON.fromJson(json, User.class);
            } catch (RuntimeException e) {
                stored = null;
            }
        }
        synchronized (this) {
            user = stored;
            isLogin = stored != null;
        }
    }

    public synchronized User getUser() {
        return user;
    }

    /** Stores the logged-in user (null logs out) and persists it. */
    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            isLogin = user != null;
        }
        if (getContext() == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, GSON.toJson(user));
        }
        editor.apply();
    }

    @Override
    public void setLoginStatus(boolean login) {
        if (login) {
            super.setLoginStatus(true);
        } else {
            setUser(null);
        }
    }

    @Override
    public String getUserId() {
        User current = getUser();
        return current == null ? "" : String.valueOf(current.getId());
    }

    /** The session token the server gave at login (the user's "sid"), or "" when logged out. */
    public String getSid() {
        JsonElement sid = userJson().get("sid");
        return sid == null || sid.isJsonNull() ? "" : sid.getAsString();
    }

    /** The logged-in user as JSON; an empty object when logged out. */
    public JsonObject userJson() {
        User current = getUser();
        return current == null ? new JsonObject() : GSON.toJsonTree(current).getAsJsonObject();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
