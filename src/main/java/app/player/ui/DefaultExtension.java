/*
 * Wraps the process-wide uncaught exception handler so that a crash is logged first and then
 * passed on to whatever handler was set before.
 */
package app.player.ui;

import android.app.Application;

/**
 * The default extension: logs an uncaught exception through Logger before the platform's handler
 * takes it.
 */
public class DefaultExtension {

    public void onInstall(Application app) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.error("Uncaught exception in " + thread.getName(), ex);
                // With no earlier handler, the exception is only logged and the failing thread
                // still ends.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
