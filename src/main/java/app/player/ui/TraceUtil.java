/*
 * Thin wrappers over android.os.Trace; each beginSection must be paired with an endSection on the
 * same thread.
 */
package app.player.ui;

import android.os.Trace;

/**
 * Helper methods for performance tracing.
 *
 */
class TraceUtil {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);

    }

    public static void endSection() {
        Trace.endSection();

    }

}
