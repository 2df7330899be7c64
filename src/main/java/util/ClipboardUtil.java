/*
 * Copies text to the system clipboard through the app-wide runtime context.
 */
package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.app.model.RuntimeData;

public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    /** Puts text on the system clipboard as plain text. */
    public static void copyText(String text) {
        Context context = RuntimeData.getInstance().getContext();
        // Without a context or a clipboard service, the copy is skipped silently instead of
        // failing.
        ClipboardManager clipboard = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
