/*
 * Keeps a cursor into the service's playlist and turns queue moves into calls on the service and
 * on tracks. Every start goes through start, which sets the service's current track, prepares it
 * and then asks it to play. Up-next tracks from MusicPlayer take priority over the playlist but
 * never move the cursor, so the playlist resumes where it left off.
 */
package orion.lib.musicplayercore;

import java.util.List;

/**
 * Moves through the play queue of the service: the track at an index, next, previous, pause and
 * resume.
 */
public class PlaybackController {
    private final AudioPlaybackService service;
    /**
     * Stays -1 until a playlist track is started; up-next tracks leave it where it was.
     */
    private int currentIndex = -1;

    PlaybackController(AudioPlaybackService service) {
        this.service = service;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Makes the playlist track at index current; with play it starts as soon as the track is ready.
     */
    public void playAt(int index, boolean play) {
        List<PlaybackTrack> playlist = service.getPlaylist();
        // A missing playlist or an out-of-range index leaves index and playback untouched, e.g.
        // index 5 in a three-track list.
        if (playlist == null || index < 0 || index >= playlist.size()) {
            return;
        }
        currentIndex = index;
        start(playlist.get(index), play);
    }

    /**
     * Plays a tapped queue row: an up-next track leaves the up-next list, a playlist track becomes
     * the current index.
     */
    public void playItem(QueueItem item) {
        if (MusicPlayer.getInstance().removeFromUpNext(item)) {
            start((PlaybackTrack) item, true);
        } else {
            // A row that is not in the playlist gives indexOf -1, which playAt ignores.
            playAt(service.getPlaylist().indexOf(item), true);
        }
    }

    /**
     * Keeps the current index on the playing track after the playlist was reordered.
     */
    void followCurrentTrack() {
        int index = service.getPlaylist().indexOf(service.getCurrentSong());
        // When the current song is no longer in the playlist, the old index is kept.
        if (index >= 0) {
            currentIndex = index;
        }
    }

    private void start(PlaybackTrack track, boolean play) {
        service.setCurrentTrack(track);
        track.prepare(service);
        if (play) {
            track.requestPlay();
        }
    }

    /**
     * Plays the first up-next track, else the following playlist track; at the end of the
     * playlist playback stops.
     */
    public void playNext() {
        // Up-next wins and leaves currentIndex alone; otherwise, with currentIndex 2 in a
        // three-track list, 3 < 3 fails and playback pauses rather than wrapping.
        PlaybackTrack upNext = MusicPlayer.getInstance().pollUpNext();
        if (upNext != null) {
            start(upNext, true);
        } else if (currentIndex + 1 < service.getPlaylist().size()) {
            playAt(currentIndex + 1, true);
        } else {
            service.pausePlayback();
        }
    }

    /**
     * Goes back one track, or to the start of the first one.
     */
    public void playPrevious() {
        // Index 0 or -1 restarts the current track at position 0.
        if (currentIndex > 0) {
            playAt(currentIndex - 1, true);
        } else {
            service.seekTo(0);
        }
    }

    public void togglePlayback(AudioPlaybackService service) {
        if (service.isPlaying()) {
            service.pausePlayback();
        } else {
            resumePlayback(service);
        }
    }

    /**
     * Resumes the current track, or starts the queue when nothing has been played yet.
     */
    public void resumePlayback(AudioPlaybackService service) {
        if (service.getCurrentSong() == null) {
            // An empty or missing playlist makes this a no-op, because playAt ignores index 0
            // then.
            playAt(0, true);
        } else {
            service.resumePlayback();
        }
    }
}
