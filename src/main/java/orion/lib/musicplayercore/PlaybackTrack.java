/*
 * Extends a queue row with what playback needs: binding to a context, a play request, cover and
 * stream sources, and a playback index and selection flag kept on each track.
 */
package orion.lib.musicplayercore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A queue item the playback service can play: it binds to the service and starts itself once
 * requested.
 */
public interface PlaybackTrack extends QueueItem {
    void bind(Context context);

    void requestPlay();

    String getSecondaryTitle();

    String getLyricsUrl();

    String getCoverUrl();

    Bitmap getCoverBitmap();

    String getSourcePath();

    String getStreamUrl();

    int getPlaybackIndex();

    boolean isSelected();

    void setSelected(boolean selected);

    void setPlaybackIndex(int index);
}
