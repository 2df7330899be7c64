// Stand-in for the Umeng analytics SDK's log (its served jar fails bytecode verification under Robolectric).
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {
    public static void i(String tag, String... messages) {
        Log.i(tag, String.join(" ", messages));
    }

    public static void d(String tag, String... messages) {
        Log.d(tag, String.join(" ", messages));
    }
}
