package app.player.ui;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.services.song.model.SongEntry;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host for the player: the songs with media the host's MediaPlayer can play, and the
 * playback service the app asked for, started as Android starts it.
 */
public class PlayerHost {

    /**
     * Song i is "Song i" by "Artist i", streamed from a URL the host's MediaPlayer knows (three
     * minutes long).
     */
    public static List<SongEntry> songs(int count) {
        List<SongEntry> songs = new ArrayList<SongEntry>();
        for (int i = 0; i < count; i++) {
            SongEntry song = new SongEntry();
            song.title = "Song " + i;
            song.artist = "Artist " + i;
            song.album = "Album";
            song.composer = "http://127.0.0.1/media/song" + i + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.composer),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
            songs.add(song);
        }
        return songs;
    }

    /**
     * Runs what is posted, then creates and starts the service the app last asked Android for.
     */
    public static AudioPlaybackService startedService() {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
