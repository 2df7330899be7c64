package app.chatinput;

import android.view.View;

import com.braletia.chatinput.ChatInput2;
import com.app.model.protocol.bean.EmoticonImage;

// Static hooks for the chat input callback; all of them do nothing.
public final class ChatInputCallbacks {

    /**
     * The callback argument is never read, so any value, null included, is accepted and receives
     * no event.
     */
    public static void onSendClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void onMoreClick(ChatInput2.ChatInputCallback callback, View view) {
    }

    public static void onEmoticonClick(ChatInput2.ChatInputCallback callback, EmoticonImage emoticon) {
    }

    public static void onEmojiOpen(ChatInput2.ChatInputCallback callback) {
    }

    public static void onEmojiClose(ChatInput2.ChatInputCallback callback) {
    }

    public static void onVoiceCancel(ChatInput2.ChatInputCallback callback) {
    }

    public static void onStartRecord(ChatInput2.ChatInputCallback callback) {
    }

    /**
     * isVoiceMode is ignored; a mode switch changes nothing here.
     */
    public static void onSwitchMode(ChatInput2.ChatInputCallback callback, boolean isVoiceMode) {
    }

    /**
     * content is ignored, so text changes are neither forwarded nor checked.
     */
    public static void onTextChanged(ChatInput2.ChatInputCallback callback, CharSequence content) {
    }

    public static void onKeyboardOpen(ChatInput2.ChatInputCallback callback) {
    }

    public static void onKeyboardClose(ChatInput2.ChatInputCallback callback) {
    }

    public static void onBackPressed(ChatInput2.ChatInputCallback callback) {
    }
}
