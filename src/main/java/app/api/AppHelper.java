/*
 * Contract for the application-wide facade that ApiLocator.getAppFacade obtains from AppManager.
 * It mixes four kinds of method: activity launches addressed by Activity classes and Form
 * payloads, a String-keyed value store, Intent reading, and a few requests whose results arrive
 * through RequestDataCallback rather than as return values.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface AppHelper {
    void clearCache();

    /**
     * The only launch method here that also receives the calling Activity; the other class and
     * Form launches take just the target class.
     */
    void startActivityWithForm(Activity activity, Class<? extends Activity> cls, Form form, boolean z, int i);

    AppConfig getAppConfig2();

    void clearSession();

    <T> T readCachedValue(String str, boolean z);

    <T> T parseIntentExtra(Intent intent);

    void resetState();

    String getLocalValue(String str);

    String getStringWithFlag(String str, boolean z);

    void fetchGeneralByUrl(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    void showToast(Context context, int i, String str);

    void setDebugMode(boolean z);

    /**
     * Deprecated but still abstract, so every implementation must keep providing it;
     * fetchGeneralByUrl answers through the same callback type without the int.
     */
    @Deprecated
    void fetchLegacyGeneral(String str, int i, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * Nothing in the signatures ties the Object stored here to the T that readCachedValue returns,
     * so a caller's expected type has to match what was put.
     */
    void putCacheValue(String str, Object obj);

    void startActivityByName(Class<? extends Activity> cls, String str, int i);

    void startActivityForResultForm(Class<? extends Activity> cls, Form form, boolean z, int i);

    /**
     * ServiceLocator.getRouter casts this result to BaseRouterActivity, so the returned MainView
     * must be one for that call to succeed.
     */
    MainView getNavigator();

    void startActivityWithFormCode(Class<? extends Activity> cls, Form form, int i);

    String getStoredString(String str);

    String getIntentAction(Intent intent);

    AppCompatActivity getCurrentActivity();

    Context getAppContext();

    void finishActivity(Activity activity);

    void startActivityByClass(Class<? extends Activity> cls, String str);

    /**
     * The only method that receives an AppConfig and a RuntimeData; getAppConfig2 and
     * getAppContext hand back values of the same kinds.
     */
    void init(Context context, AppConfig appConfig, RuntimeData runtimeData);

    void removeCacheKey(String str);

    void submitLocalData(String str, String str2, String str3, int i, RequestDataCallback<GeneralResultP> requestDataCallback);

    void startActivityWithCode(Class<? extends Activity> cls, int i);

    void handleIntentForm(Intent intent, Form form);

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> requestDataCallback);

    void fetchLocation(RequestDataCallback<Location> requestDataCallback);

    void fetchGeneralResponse(RequestDataCallback<GeneralResultP> requestDataCallback);

    void setFlags(boolean z, boolean z2);
}
