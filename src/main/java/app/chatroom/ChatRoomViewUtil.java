package app.chatroom;

/**
 * Has no state; attach never reads its view, so null is accepted.
 */
public final class ChatRoomViewUtil {

    // Intentionally does nothing.
    public static void attach(final DynamicDataSource view) {

    }

}
