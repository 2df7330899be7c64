package giftdata;

import android.text.TextUtils;

/**
 * Gift animation addresses.
 */
public final class GiftSvgUtil {
    private GiftSvgUtil() {
    }

    /**
     * The address of the same animation rendered dimmed to level percent of its brightness, as the
     * file server serves it with a "dim" parameter; an empty address stays empty.
     */
    public static String dimSvgaUrl(String url, int level) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "dim=" + level;
    }
}
