/*
 * Read-only track metadata plus prepare, which PlaybackController calls with the service before
 * asking a track to play.
 */
package orion.lib.musicplayercore;

import android.content.Context;

/**
 * A row of the play queue: what the queue list, the widgets and the URL resolver read of a track.
 */
public interface QueueItem {
    String getTitle();

    String getArtist();

    String getAlbum();

    /**
     * The playable address of the track, or null when it has none.
     */
    String getDisplayName();

    /**
     * Length in seconds.
     */
    long getDuration();

    void prepare(Context context);
}
