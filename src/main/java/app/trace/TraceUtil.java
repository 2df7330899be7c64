/*
 * Static wrappers over Android Trace; pair each beginSection with an endSection on the same
 * thread.
 */
package app.trace;

import android.os.Trace;

public final class TraceUtil {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }

}
