/*
 * Publishes itself as AppContext.application once the framework's onCreate returns; a subclass
 * overriding onCreate must call super.onCreate for that to happen.
 */
package app.player.ui;

import android.app.Application;

/**
 * Base of the app's Application: makes the process's Application reachable through AppContext
 * before the subclass's setup runs.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        orion.lib.core.AppContext.application = this;
    }
}
