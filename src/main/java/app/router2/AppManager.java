/*
 * Central singleton for app-wide helper tasks: it starts activities, hands Form objects between
 * screens, builds request URLs, posts reports, checks for updates and starts the configured
 * service. Most state lives in the RuntimeData singleton (context, config, current activity, URL
 * building). The class itself holds only an in-memory key/value store, a lazily created
 * LocationManager and the update-dialog callback. Forms travel through that store: attachForm puts
 * a form under the intent action, or "intent_form" when there is none, and parseIntentExtra later
 * removes it from "intent_form". init has to run first so that RuntimeData has the context and
 * config the other methods read.
 */
package app.router2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.api.AppApi;

import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.Util;

import dialog.ConfirmCallback;
import update.UpdateDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManager implements app.api.AppHelper {
    public static AppManager instance;
    

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

    @Override
    public void fetchLocation(RequestDataCallback<Location> callback) {
        // The manager is built once on the application context and reused, so later calls run
        // start on the same object with the new callback.
        if (locationManager == null) {
            locationManager = new LocationManager(RuntimeData.getInstance()
                    .getContext());
        }
        locationManager.start(callback);
        NUtil.reset(8);
    }

    @Override
    public void clearSession() {
        // Turns both Wi-Fi and mobile data on through Util, using the application context held by
        // RuntimeData.
        Context appContext = RuntimeData.getInstance().getContext();
        Util.setWIFIEnabled(appContext, true);
        Util.setMobileDataEnabled(appContext, true);
    }

    @Override
    public void setDebugMode(boolean debug) {
        // Runs an update check with a progress indicator that never forces the update; with
        // showDialog true, setFlags also toasts the reason when no file is offered.
        setFlags(debug, false);
    }

    @Override
    public Context getAppContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public void resetState() {
        MLog.e("appExit");
        RuntimeData.getInstance().exit();
        // Drops the "checkUpdate_doing" entry from the in-memory store after the runtime has
        // exited.
        removeCacheKey("checkUpdate_doing");
    }

    @Override
    public void init(Context context, AppConfig config, RuntimeData runtime) {
        // The runtime object must be installed before init2, because init2 initialises whatever
        // instance RuntimeData.getInstance returns.
        RuntimeData.setInstance(runtime);
        init2(context, config);
    }

    @Override
    public <T> T parseIntentExtra(Intent intent) {
        // The intent argument is not read. The form is taken from the "intent_form" slot and
        // removed, so a second call returns null. Forms stored under a non-empty intent action are
        // not found here.
        return readCachedValue("intent_form", true);
    }

    @Override
    public void showToast(Context context, int iconResId, String className) {
        // The preference flag is set before the broadcast is sent, so the install-shortcut request
        // goes out at most once while that preference stays true.
        String flag = "shortcut";
        if (SPManager.getInstance().getBoolean(flag)) {
            return;
        }
        SPManager.getInstance().putBoolean(flag, true);
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 创建新的快捷方式名
        shortcut.putExtra("android.intent.extra.shortcut.NAME", Util.getAppName(context));
        // 快捷方式不能重复
        shortcut.putExtra("duplicate", false);
        Intent launcherIntent = new Intent("android.intent.action.MAIN");
        launcherIntent.setClassName(context, className);
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", launcherIntent);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 快捷方式图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));

        context.sendBroadcast(shortcut);
    }

    @Override
    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public void finishActivity(Activity activity) {
        MLog.i("ansen", "appRestart");
        // isInit is cleared first, then the configured start activity is launched in a fresh task
        // and the passed activity is finished.
        RuntimeData.getInstance().isInit = false;

        startActivityWithForm(activity, RuntimeData.getInstance().getAppConfig().startActivity, null,
                true, Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public String getIntentAction(Intent intent) {
        String action = "";
        // Returns "" when the intent has no extras. If extras exist without a "str" entry,
        // Bundle.getString returns null instead.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return action;
        }
        action = bundle.getString("str");
        return action;
    }

    @Override
    public void fetchGeneralResponse(RequestDataCallback<GeneralResultP> requestCallback) {
        this.getNavigator().fetchSettings(requestCallback);
    }

    @Override
    public String getStoredString(String key) {
        // When logged in, the configured SDK list is extended with "weixin" or "alipay" for each
        // installed app and appended as support_sdks. For example, sdks "alipay" with WeChat
        // installed and URL "/a?x=1" gives "/a?x=1&support_sdks=alipay,weixin". Both branches
        // finish with the same checkRequest call.
        String bigUrl = RuntimeData.getInstance().getURL(key);
        if (RuntimeData.getInstance().getLoginStatus()) {
            String sdks = getAppConfig2().sdks;
            if (Util.isWeChatAppInstalled(RuntimeData.getInstance().getContext())) {
                sdks = appendUniqueItem(sdks, "weixin");
            }
            if (Util.isInstallAliPAy(RuntimeData.getInstance().getContext())) {
                sdks = appendUniqueItem(sdks, "alipay");
            }
            if (!TextUtils.isEmpty(sdks) && !TextUtils.isEmpty(bigUrl)) {
                if (bigUrl.contains("?")) {
                    bigUrl = bigUrl + "&" + "support_sdks=" + sdks;
                } else {
                    bigUrl = bigUrl + "?" + "support_sdks=" + sdks;
                }
            }
            bigUrl = HTTPCaller.checkRequest(bigUrl, null, true, HTTPCaller.Instance());
        } else {
            bigUrl = HTTPCaller.checkRequest(bigUrl, null, true, HTTPCaller.Instance());
        }
        MLog.i("ansen", "拼接之后的url:" + bigUrl);
        return bigUrl;
    }

    @Override
    public AppConfig getAppConfig2() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public String getLocalValue(String key) {
        String bigUrl = RuntimeData.getInstance().getURL(key);
        return bigUrl;
    }

    @Override
    public String getStringWithFlag(String key, boolean withUserId) {
        String bigUrl = RuntimeData.getInstance().getURL(key, withUserId);
        return bigUrl;
    }

    @Override
    public void handleIntentForm(Intent intent, Form form) {
        // From API 12 on, setFlags replaces every existing flag on the intent with the single
        // value 32. The form is then stored and the intent is handed to the launcher for the
        // application context.
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(32);
        }
        attachForm(form, intent);
        layoutChangeListener.ServiceLauncher.getLauncher(RuntimeData.getInstance().getContext()).start(intent);
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        getNavigator().fetchProtocolUrls(callback);
    }

    @Override
    public void fetchGeneralByUrl(String url,
                                  RequestDataCallback<GeneralResultP> callback) {

        // The key is resolved to a full URL through RuntimeData, and the GeneralResultP result is
        // delivered to the callback.
        String bigUrl = RuntimeData.getInstance().getURL(url);
        HTTPCaller.Instance().get(GeneralResultP.class, bigUrl, callback, false);
    }

    @Override
    public void startActivityWithFormCode(Class<? extends Activity> clss, Form form, int requestCode) {
        Activity current = this.getCurrentActivity();
        // With no current activity nothing happens, and the form is not stored either.
        if (current == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(current, clss);
        attachForm(form, intent);
        current.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityWithCode(Class<? extends Activity> clss, int requestCode) {
        // An empty extra means no "str" bundle is attached.
        this.startActivityByName(clss, "", requestCode);
    }

    @Override
    public void clearCache() {
        // No configured service class means there is nothing to start.
        if (RuntimeData.getInstance().getAppConfig().service == null) {
            return;
        }
        Context ctx = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(ctx, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 0);
        // In foreground mode, API 26 and above uses startForegroundService and discards any
        // exception, while older versions use a plain startService.
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ctx.startForegroundService(intent);
                } catch (Exception e) {
                }
            } else {
                ctx.startService(intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ctx.startService(intent);
                // Runs only if startService did not throw, so "back_service" is recorded only
                // after a background start succeeded. When the foreground fallback is used, no
                // mode is recorded.
                this.putCacheValue("service_mode", "back_service");
            } catch (Exception e) {
                // a background start may be refused; fall back to a foreground service
                try {
                    ctx.startForegroundService(intent);
                } catch (Exception e2) {
                }
            }
        } else {
            ctx.startService(intent);
            this.putCacheValue("service_mode", "back_service");
        }
    }

    @Override
    public void fetchLegacyGeneral(String from, int action, RequestDataCallback<GeneralResultP> callback) {
        // A null user and type mean the report carries no user_id and uses type "popup". from is
        // sent as "from" and action as "status".
        this.submitLocalData(null, null, from, action, callback);
    }

    @Override
    public void submitLocalData(String username, String type, String phone,
                                int status, RequestDataCallback<GeneralResultP> callback) {

        // Parameter names do not match the posted fields: username is sent as "user_id" and phone
        // as "from". For example, (null, null, "upgrade", 0) posts type=popup, from=upgrade,
        // status=0.
        String url = RuntimeData.getInstance().getURL("/api/users/report");
        List<NameValuePair> param = new ArrayList<>();
        if (!TextUtils.isEmpty(username)) {
            param.add(new NameValuePair("user_id", username));
        }
        if (TextUtils.isEmpty(type)) {
            param.add(new NameValuePair("type", "popup"));
        } else {
            param.add(new NameValuePair("type", type));
        }
        param.add(new NameValuePair("from", phone));
        param.add(new NameValuePair("status", "" + status));
        HTTPCaller.Instance().post(GeneralResultP.class, url, param,
                callback);
    }

    @Override
    public void setFlags(boolean showDialog, boolean needUpdate) {

        // 检测版本
        if (showDialog) {
            CoreActivity act = this.getCurrentCoreActivity();
            if (act != null) {
                act.showProgress("正在检查更新...");
            }
        }
        // Null results are ignored and error results are toasted. A manual check with no file_url
        // toasts the reason. needUpdate forces force_update to 1. The optional dialog appears only
        // for an unforced automatic check with a file_url; every other case gets the forced
        // dialog. For example, showDialog false with force_update 0 and a file_url shows the
        // optional dialog, while showDialog true with force_update 0 shows the forced dialog
        // marked for manual download.
        getNavigator().checkUpdate(showDialog, new RequestDataCallback<UpdateP>() {

            @Override
            public void dataCallback(UpdateP obj) {
                // The progress indicator is hidden only when setFlags showed it, and only if the
                // current activity is a CoreActivity.
                if (showDialog) {
                    CoreActivity act = getCurrentCoreActivity();
                    if (act != null) {
                        act.hideProgress();
                    }
                }
                if (null != obj) {
                    if (obj.isErrorNone()) {
                        if (TextUtils.isEmpty(obj.file_url) && showDialog) {
                            CoreActivity ca = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                            if (ca != null) {
                                ca.showToast(obj.getError_reason());
                            }
                        } else {
                            if (needUpdate) {
                                obj.force_update = 1;
                            }
                            if (obj.force_update != 1 && !showDialog) {
                                if (!TextUtils.isEmpty(obj.file_url)) {
                                    UpdateDialogs.showOptionalUpdate(AppManager.this, obj);
                                }
                            } else {
                                if (obj.force_update == 0) {
                                    obj.isManualDownload = true;
                                }
                                UpdateDialogs.showForceUpdate(AppManager.this, obj,
                                        dialogListener);
                            }
                        }
                    } else {
                        CoreActivity ca = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (ca != null) {
                            ca.showToast(obj.getError_reason());
                        }
                    }
                }
            }
        });

    }

    /**
     * Splits on commas and appends the item only if it is not already an exact entry, adding a
     * comma only when the list is non-empty. "" plus "weixin" gives "weixin"; "alipay,weixin" plus
     * "weixin" stays unchanged. "".split yields [""], which never equals a non-empty item.
     */
    public final String appendUniqueItem(String payments, String payment) {
        String[] arr = payments.split(",");
        boolean flag = false;
        for (String i : arr) {
            if (i.equals(payment)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            if (payments.length() > 0) {
                payments = payments + ",";
            }
            payments = payments + payment;
        }
        return payments;
    }

    /**
     * Created lazily by putCacheValue. Each key holds one value, so a second form stored under the
     * same key replaces an unread one.
     */
    public HashMap<String, Object> dataStore = null;

    @Override
    public void putCacheValue(String key, Object obj) {
        if (dataStore == null) {
            dataStore = new HashMap<String, Object>();
        }
        dataStore.put(key, obj);
    }

    @Override
    public <T> T readCachedValue(String key, boolean removeAfterRead) {
        if (dataStore == null) {
            return null;
        }
        Object obj = null;
        if (removeAfterRead) {
            obj = dataStore.remove(key);
        } else {
            obj = dataStore.get(key);
        }
        if (obj != null) {
            return (T) obj;
        }
        return null;
    }

    @Override
    public void removeCacheKey(String key) {
        if (dataStore == null) {
            return;
        }
        dataStore.remove(key);
    }

    @Override
    public void startActivityByName(Class<? extends Activity> activity,
                                    String extra, int requestCode) {
        Activity current = getCurrentActivity();
        if (current == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(current, activity);
        // The extra is stored under "str", the same key getIntentAction reads back.
        if (!TextUtils.isEmpty(extra)) {
            Bundle data = new Bundle();
            data.putString("str", extra);
            intent.putExtras(data);
        }
        current.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityByClass(Class<? extends Activity> activity,
                                     String extra) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(extra)) {
            Bundle data = new Bundle();
            data.putString("str", extra);
            intent.putExtras(data);
        }
        Activity current = getCurrentActivity();
        Context ctx = current;
        // Without an activity, the application context is used, and Android requires NEW_TASK to
        // start an activity from a non-activity context. CLEAR_TASK additionally clears that task.
        if (current == null) {
            ctx = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(ctx, activity);
        ctx.startActivity(intent);
    }

    public LocationManager locationManager = null;

    /**
     * Confirm does nothing. Cancel reports an "upgrade" event with status 0 and no callback.
     */
    public ConfirmCallback dialogListener = new ConfirmCallback() {

        @Override
        public void confirm(Dialog dialog) {
        }

        @Override
        public void cancel(Dialog dialog) {
            fetchLegacyGeneral("upgrade", 0, null);
        }
    };

    @Override
    public void startActivityForResultForm(Class<? extends Activity> activity,
                                           Form form, boolean finish, int flag) {
        // A null source makes startActivityWithForm fall back to the current activity.
        startActivityWithForm(null, activity, form, finish, flag);
    }

    @Override
    public void startActivityWithForm(Activity source, Class<? extends Activity> activity,
                                      Form form, boolean finishSource, int flag) {
        Intent intent = new Intent();
        Activity current = source;
        if (current == null) {
            current = getCurrentActivity();
        }
        Context ctx = current;
        // Without any activity, the application context is used with a new, cleared task.
        // Otherwise NEW_TASK is added only when RuntimeData reports the back state.
        if (current == null) {
            ctx = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            if (RuntimeData.getInstance().getBack()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // setFlags replaces all flags set above. A flag of -1 keeps them, while a flag of 0 clears
        // them; isOpenNewTask then adds NEW_TASK and CLEAR_TASK again.
        if (flag > -1) {
            intent.setFlags(flag);
        }
        if (form != null && form.isOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(ctx, activity);
        attachForm(form, intent);
        ctx.startActivity(intent);
        // When only the application context was available there is no activity to finish, so the
        // method returns after starting.
        if (current == null) {
            return;
        }
        if (finishSource || (form != null && form.closeCurrentPage)) {
            if (current instanceof CoreActivity) {
                ((CoreActivity) current).finish();
            } else {
                current.finish();
            }
        }
    }

    // The form is handed over through the in-memory store, keyed by the intent action
    public final void attachForm(Form form, Intent intent) {
        if (form != null) {
            // Intents built in this class have no action, so their forms land under "intent_form",
            // the key parseIntentExtra reads.
            String key = intent.getAction();
            if (TextUtils.isEmpty(key)) {
                key = "intent_form";
            }
            putCacheValue(key, form);
        }
    }

    @Override
    public app.api.MainView getNavigator() {
        // The router from the app config serves settings, protocol URLs and update checks, so it
        // must be set before any of those calls.
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    public CoreActivity getCurrentCoreActivity() {
        // Returns null for activities that are not CoreActivity, which makes the progress and
        // toast steps in setFlags skip them.
        Activity obj = getCurrentActivity();
        if (obj instanceof CoreActivity) {
            return (CoreActivity) obj;
        }
        return null;
    }
    
    public void init2(Context context, AppConfig config) {
        // Initialises whichever RuntimeData instance is current, so init sets the instance first.
        RuntimeData.getInstance().init(context, config);
    }

}
