/*
 * Receives one result object of type T, or the error that stopped the request.
 */
package app.player.ui;

public interface ObjectCallback<T> {
    void onSuccess(T object);

    void onError(Throwable t);
}
