/*
 * Receives the photos gathered by a load, or the error that stopped it.
 */
package app.player.ui;

import java.util.ArrayList;

import orion.lib.services.photo.model.PhotoEntry;

public interface PhotoLoadCallback {
	public void onPhotosLoaded(ArrayList<PhotoEntry> photos);

	public void onError(Throwable error);
}
