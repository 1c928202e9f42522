/*
 * ObjectCallback base class that reports each error to AppContext's global handler before calling
 * the subclass's handleError.
 */
package app.player.ui;

import orion.lib.core.AppContext;

public abstract class ReportingQueryCallback<T extends BaseModel> implements ObjectCallback<T> {
    @Override
    public void onError(Throwable t) {
        AppContext.instance.handleError(t);
        handleError(t);

    }

    public abstract void handleError(Throwable e);
}
