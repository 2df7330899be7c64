/*
 * A process-wide singleton that presenters use as one entry point for values kept by the app
 * facade and for navigation through the router and navigator. Every getter of a stored value
 * funnels into getTempData, and every setter into setTempData, so those aliases differ only in
 * name. The four router getters all return ServiceLocator.getRouter(). The exit flag is only
 * stored and returned here.
 */
package com.app.controller;

import app.api.ApiLocator;
import app.api.MainView;
import app.api.ServiceLocator;
import app.router2.BaseRouterActivity;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Room;

/**
 * What presenters reach through getAppController(): the app facade's in-memory store (values
 * handed between screens, read once or kept) and the router that opens screens and URLs.
 */
public class AppController {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppController instance;
    private boolean appExit;

    /**
     * synchronized so that two threads calling it first at the same moment can't each build an
     * instance.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * With remove true, the facade drops the entry after this read, so a second read of the same
     * key no longer finds it; with false, the value stays for later readers.
     */
    public Object getTempData(String key, boolean remove) {
        return ApiLocator.getAppFacade().readCachedValue(key, remove);
    }

    public Object getCacheValue(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getCachedValue(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getValue(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getStoredValue(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getObjectCache(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getConfig(String key, boolean remove) {
        return getTempData(key, remove);
    }

    public Object getCache(String key, boolean remove) {
        return getTempData(key, remove);
    }

    /**
     * Stores the value under key through the facade; a later getTempData with the same key reads
     * it back.
     */
    public void setTempData(String key, Object value) {
        ApiLocator.getAppFacade().putCacheValue(key, value);
    }

    public void putTempData(String key, Object value) {
        setTempData(key, value);
    }

    public void putCacheValue(String key, Object value) {
        setTempData(key, value);
    }

    public void putValue(String key, Object value) {
        setTempData(key, value);
    }

    public BaseRouterActivity getRouter() {
        return ServiceLocator.getRouter();
    }

    public BaseRouterActivity getFunctionRouter() {
        return getRouter();
    }

    public BaseRouterActivity getMainRouter() {
        return getRouter();
    }

    public BaseRouterActivity getChatApi() {
        return getRouter();
    }

    public MainView getNavigator() {
        return ApiLocator.getAppFacade().getNavigator();
    }

    /**
     * Opens an app or web link (url://, app:// or http).
     */
    public void routeTo(String url) {
        getNavigator().openUrl(url);
    }

    public void openUserDetail(int userId) {
        getRouter().openUserDetail(userId);
    }

    public void showUserDetail(int userId) {
        openUserDetail(userId);
    }

    public void startChat(UserForm form) {
        getRouter().startPrivateChat(form);
    }

    /**
     * Opens the broadcaster's live screen for a room just prepared.
     */
    public void enterLiveRoom(Room room) {
        getRouter().showRoom(room);
    }

    public void setAppExit(boolean appExit) {
        this.appExit = appExit;
    }

    /** A call (or another screen holding the camera and microphone) is going on. */
    public boolean isBusy() {
        // Asks the user session on each call instead of keeping its own state, so the answer is
        // current.
        return session.UserSession.getInstance().isBusy();
    }

    public boolean isAppExit() {
        return appExit;
    }
}
