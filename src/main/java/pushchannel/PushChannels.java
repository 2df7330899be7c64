package pushchannel;

import android.os.Build;

/**
 * Which vendor push service the phone has, by its maker: the first channel on Xiaomi, the second
 * on Huawei and Honor, the third on OPPO, OnePlus and realme.
 */
public final class PushChannels {
    private PushChannels() {
    }

    public static boolean isFirstChannel() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isSecondChannel() {
        return maker("huawei", "honor");
    }

    public static boolean isThirdChannel() {
        return maker("oppo", "oneplus", "realme");
    }

    private static boolean maker(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
