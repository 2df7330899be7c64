package giftcallback;

import com.app.model.protocol.bean.Gift;

/**
 * What a gift panel listener does for the panel events it leaves alone: nothing. Listeners that
 * override such an event only to pass it on call these.
 */
public final class GiftCallbackDefaults {
    private GiftCallbackDefaults() {
    }

    public static void onGiftPanelOpen(Object listener) {
    }

    public static void onGiftSend(Object listener, Gift gift, String type) {
    }

    public static void onGiftPanelRefresh(Object listener) {
    }
}
