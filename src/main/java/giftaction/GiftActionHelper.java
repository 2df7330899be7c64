package giftaction;

import com.app.model.protocol.bean.Gift;

/**
 * What a gift panel's host does for the panel events it leaves to the panel itself: nothing.
 */
public final class GiftActionHelper {
    private GiftActionHelper() {
    }

    public static void open(Object host) {
    }

    public static void send(Object host, Gift gift, String freeGiftId) {
    }

    public static void close(Object host) {
    }
}
