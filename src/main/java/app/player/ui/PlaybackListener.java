/*
 * Callbacks for playback lifecycle changes: start, stop, pause, resume, release.
 */
package app.player.ui;

public interface PlaybackListener {
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onRelease();
}
