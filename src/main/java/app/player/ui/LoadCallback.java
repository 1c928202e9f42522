/*
 * Callback pair for an asynchronous load: either the list of results or the exception that stopped
 * it.
 */
package app.player.ui;

import java.util.List;

/**
 * Receives the entries AlbumRepository reads from the device's media library.
 */
public interface LoadCallback<T> {
    void onLoaded(List<T> list);

    void onError(Exception e);
}
