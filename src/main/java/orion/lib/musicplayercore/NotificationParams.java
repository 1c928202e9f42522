package orion.lib.musicplayercore;

/**
 * The track the notification shows, with its lyrics.
 */
public class NotificationParams {
    private final PlaybackTrack track;

    public NotificationParams(PlaybackTrack track) {
        this.track = track;
    }

    /**
     * The playable address identifies the track.
     */
    public String getId() {
        return track.getDisplayName();
    }

    public String getLyrics() {
        return track.getLyricsUrl();
    }

    public PlaybackTrack getTrack() {
        return track;
    }
}
