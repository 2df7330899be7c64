package livehelper;

import com.app.model.protocol.bean.Gift;

/** helper's main-thread runner, sending the gifts chosen in a room. */
public final class DelayedRunner extends helper.DelayedRunner {
    private DelayedRunner() {
    }

    /** Sends gift (gift.getNum() of it, at least one) to user receiverId in the room. */
    public static void sendGift(Gift gift, String roomId, String source, int receiverId) {
        sendGift(gift, roomId, "room", source, receiverId, "", null);
    }
}
