/*
 * ObjectCallback base class that forwards onError straight to the subclass's abstract handleError.
 */
package app.player.ui;

public abstract class ErrorCallback<T extends BaseModel> implements ObjectCallback<T> {
    @Override
    public void onError(Throwable t) {
        handleError(t);

    }

    public abstract void handleError(Throwable e);
}
