package Vt99;

import com.app.model.protocol.bean.EmoticonImage;
import com.braletia.chatinput.au.ChatInput2Auth;

/**
 * The default handling of ChatInput2Auth's input events, for callbacks that override them and
 * still want it: none of these events needs anything done by default.
 */
public final class ChatInputEvents {
    private ChatInputEvents() {
    }

    public static void onEmoticonPanelToggled(ChatInput2Auth.ChatInputCallback callback, boolean shown) {
    }

    public static void onEmoticonImageClick(ChatInput2Auth.ChatInputCallback callback, EmoticonImage image) {
    }

    public static void onRedPacketFinished(ChatInput2Auth.ChatInputCallback callback) {
    }

    public static void onPanelHidden(ChatInput2Auth.ChatInputCallback callback) {
    }

    public static void onKeyboardHidden(ChatInput2Auth.ChatInputCallback callback) {
    }

    public static void onInputFocused(ChatInput2Auth.ChatInputCallback callback) {
    }
}
