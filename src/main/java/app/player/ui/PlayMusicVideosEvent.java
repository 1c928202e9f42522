/*
 * Immutable bus event carrying the untyped video list, the index to begin from and the autoPlay
 * flag; context is where the request came from.
 */
package app.player.ui;

import android.content.Context;

import java.util.List;

/**
 * Asks the main screen to play music videos from startIndex on.
 */
public class PlayMusicVideosEvent {
    public final Context context;
    public final List videos;
    public final int startIndex;
    public final boolean autoPlay;

    public PlayMusicVideosEvent(Context context, List videos, int startIndex, boolean autoPlay) {
        this.context = context;
        this.videos = videos;
        this.startIndex = startIndex;
        this.autoPlay = autoPlay;
    }
}
