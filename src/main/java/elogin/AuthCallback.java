package elogin;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * What happens on the carrier SDK's sign-in page.
 */
public interface AuthCallback {
    /** The page is gone. */
    void onFinish();

    /**
     * A tap: an event of an app view on the page (as CustomViewConfig names it), or an SDK control
     * code (700002 login button with its JSON, 700003 checkbox with its new state as a Boolean).
     */
    void onAuthClick(String eventId, Object reserved, PhoneNumberAuthHelper helper);

    /** The page could not give a token; the SDK's result code. */
    void onEvent(String eventId);

    /** The app layout on the page is built. */
    void onViewReady(View rootView);

    void onSuccess(String token);

    /** The user left the page. */
    void onGoBack();
}
