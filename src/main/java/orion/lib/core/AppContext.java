/*
 * Holds process-wide static references to the app singleton, the Application and the current
 * activity, plus a ContextParams built on first init. Subclasses supply the title, name and error
 * text, and constructing one makes it the instance.
 */
package orion.lib.core;

import android.app.Activity;
import android.app.Application;

import app.player.ui.ContextParams;

public abstract class AppContext {

    public static AppContext instance;
    public static Application application = null;
    public static Activity currentActivity;

    public abstract int getTitleResId();

    public abstract String getAppName();

    public abstract String getErrorMessage(Throwable ex);

    public boolean handleError(Throwable ex) {
        return true;
    }

    public void onReady() {}

    public ContextParams services;

    public AppContext() {
        instance = this;
    }

    public void init(Application app) {
        this.application = app;
        if (services == null) {
            services = new ContextParams(app);
        }
    }
}
