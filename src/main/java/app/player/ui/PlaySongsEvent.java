/*
 * Holds one play request: the song list, the index to start from, whether to start playing at once
 * and a playContext label; every field is final and set once by the constructor.
 */
package app.player.ui;

import android.content.Context;

import java.util.List;

/**
 * Asks the main screen to play songs (SongEntry or TrackInfo items) from startIndex on.
 */
public class PlaySongsEvent {
    public final Context context;
    /**
     * A raw List, so element types are not checked here; readers must handle each kind of item.
     */
    public final List songs;
    public final int startIndex;
    public final boolean autoPlay;
    public final String playContext;

    public PlaySongsEvent(Context context, List songs, int startIndex, boolean autoPlay, String playContext) {
        this.context = context;
        this.songs = songs;
        this.startIndex = startIndex;
        this.autoPlay = autoPlay;
        this.playContext = playContext;
    }
}
