/*
 * Adapter.Callback base class whose onError first passes the error to AppContext's global handler
 * and then to the subclass's handleError.
 */
package app.player.ui;

import orion.lib.core.AppContext;

public abstract class ReportingCallback implements Adapter.Callback {

    @Override
    public void onError(Throwable t) {
        AppContext.instance.handleError(t);
        handleError(t);

    }

    public abstract void handleError(Throwable e);
}
