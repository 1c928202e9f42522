/*
 * Contract the video controller calls on the playing screen for position, duration, play, pause
 * and seeking, plus toggling fullscreen and controls and hearing when the UI hides or shows.
 */
package app.player.ui;

/**
 * What the video controller drives on the screen that plays the video.
 */
public interface MediaPlayerControl {

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void resumePlayback();

    void pausePlayback();

    void seekTo(int pos);

    void toggleFullscreen();

    void toggleControls();

    void onUiHidden();

    void onUiShown();
}
