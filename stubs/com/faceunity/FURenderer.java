// Stand-in for the FaceUnity beauty SDK's renderer (native filters that can't run here).
package com.faceunity;

import android.content.Context;

public class FURenderer {
    private static boolean initialized;

    public static void initFURenderer(Context context) {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
