/*
 * Receives a parsed list of models, or the error that stopped the request.
 */
package app.player.ui;

import java.util.List;

public interface ModelListCallback<T> {
    void onSuccess(List<T> objects);

    void onError(Throwable t);
}
