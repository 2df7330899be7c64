// Stand-in for Facebook Stetho, the debug bridge to Chrome DevTools; does nothing here.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
