// Stand-in for the app store's billing SDK: every purchase answers unpaid unless a test sets paid.
package billing;

import android.app.Activity;

public class Billing {
    public interface Callback {
        void onResult(String productId, boolean paid);
    }

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** A paid purchase is also told to the app's backend stand-in, as a store tells the app's server. */
    public static void purchase(Activity activity, String productId, Callback callback) {
        if (paid) {
            Thread notify = new Thread(() -> {
                try {
                    java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("app.server.url") + "/api/Store/paid").openConnection();
                    post.setRequestMethod("POST");
                    post.setDoOutput(true);
                    post.setRequestProperty("Content-Type", "application/json");
                    post.getOutputStream().write(("[\"" + productId + "\"]").getBytes("UTF-8"));
                    post.getInputStream().close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            });
            notify.start();
        }
        callback.onResult(productId, paid);
    }
}
