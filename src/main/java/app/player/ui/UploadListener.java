/*
 * Receives per-file progress, the final stored names, or an error for a batch upload.
 */
package app.player.ui;

import java.util.ArrayList;

public interface UploadListener {
	public void onFileUploaded(String fileName, int current, int total, int percent);

	public void onAllUploaded(ArrayList<String> names);

	public void onError(Exception error);
}
