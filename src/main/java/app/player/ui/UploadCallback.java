/*
 * Receives the progress percentage, the stored name, or the failure for one upload.
 */
package app.player.ui;

public interface UploadCallback {

    void onProgress(String path, int percent);

    void onSuccess(String name);

    void onFailure(Exception ex);
}
