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

    public static void purchase(Activity activity, String productId, Callback callback) {
        callback.onResult(productId, paid);
    }
}
