package appconfig;

/**
 * Build-time settings of the app. The server address is never fixed here: it comes from the
 * system property {@value #SERVER_URL_PROPERTY}. Ids of outside SDKs are placeholders.
 */
public final class AppConstants {
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    public static final String URLS = serverUrl();
    public static final String X_CODE = "kiwi";
    public static final String BASE_X_CODE = "kiwi";
    public static final String BUILD_AT = "";
    public static final String SDKS = "";
    public static final boolean DEBUG = false;
    public static final String BUGLY_ID = "bugly-app-id";
    public static final int NOTIFICATION_COUNT = 5;
    public static final int NOTIFICATION_ICON = android.R.drawable.stat_notify_chat;
    public static final String QQ_APP_ID = "qq-app-id";
    public static final String WECHAT_APP_ID = "wechat-app-id";
    public static final String WECHAT_APP_SECRET = "wechat-app-secret";

    private AppConstants() {
    }

    /** The server address as set now, without a trailing slash; "" when unset. */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, "").trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
