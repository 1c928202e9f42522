/*
 * Wraps the playing track for the notification, reading its id and lyrics through a cast to
 * TrackInfo.
 */
package orion.lib.musicplayercore;

import app.player.ui.TrackInfo;

/**
 * The track the notification shows, with its lyrics.
 */
public class NotificationParams {
    private final PlaybackTrack track;

    public NotificationParams(PlaybackTrack track) {
        this.track = track;
    }

    /**
     * The track's id identifies it; every track has one.
     */
    public String getId() {
        // The cast assumes the PlaybackTrack is a TrackInfo; any other implementation throws
        // ClassCastException.
        return ((TrackInfo) track).id;
    }

    /**
     * The LRC text the track carries, which SongMapper puts into genre.
     */
    public String getLyrics() {
        return ((TrackInfo) track).genre;
    }

    public PlaybackTrack getTrack() {
        return track;
    }
}
