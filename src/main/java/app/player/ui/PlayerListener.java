/*
 * Callbacks MusicVideoPlayer sends to each listener as a track starts, prepares, buffers,
 * completes or fails.
 */
package app.player.ui;

public abstract class PlayerListener {

    public abstract void onPrepared();

    public abstract void onError(Exception exception);

    public abstract void onBuffering(boolean flag);

    public abstract void onCompletion();

    public abstract void onStartPlayback();
}
