/*
 * Exercises the audio playback service through MusicPlayer and the PlayerHost helpers. setUp
 * builds MainActivity and turns shuffle off. It then posts a five-song PlaySongsEvent that starts
 * at index 2 in the "Album" context, and takes the service that event started. In the tests, a
 * song's title is "Song" plus its index, so starting at 2 plays "Song 2". They cover next, the
 * notification's play button, a queued play-next track and the end of the list, and a song played
 * from its video stream. tearDown destroys the service and closes the backend.
 */
package orion.lib.musicplayercore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.player.ui.Backend;
import app.player.ui.EventBusHolder;
import app.player.ui.PlayerHost;
import app.player.ui.PlaySongsEvent;
import app.player.ui.ServerConfig;
import app.player.ui.SongConverter;
import app.player.ui.TrackInfo;
import orion.app.MainActivity;
import orion.lib.services.song.model.SongEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackServiceTest {
    private Context context;
    private MusicPlayer player;
    private AudioPlaybackService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Backend.client();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        player = MusicPlayer.getInstance();
        // Without shuffle, next follows list order, which every expected title below depends on.
        player.setShuffle(false);
        EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(activity, PlayerHost.songs(5), 2, false, "Album"));
        service = PlayerHost.startedService();
    }

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        Backend.closeApp();
    }

    @Test
    public void playSongsEventPlaysStartSongAndNextGoesOn() {
        assertEquals("Song 2", service.getCurrentSong().getTitle());
        assertTrue(service.isPlaying());
        assertEquals("Album", player.playContext);

        player.getPlaybackController().playNext();
        PlayerHost.idle();

        assertEquals("Song 3", service.getCurrentSong().getTitle());
        assertTrue(service.getMediaPlayer().isPlaying());
    }

    @Test
    public void notificationPlayButtonPausesAndPlaysAgain() {
        PlayerHost.playButton().performClick();
        PlayerHost.idle();
        assertFalse(service.isPlaying());

        PlayerHost.playButton().performClick();
        PlayerHost.idle();
        assertTrue(service.isPlaying());
        assertEquals("Song 2", service.getCurrentSong().getTitle());
    }

    @Test
    public void playNextTrackComesBeforeTheRestOfThePlaylistAndTheEndStops() {
        // Index 5 of a six-song list, "Song 5", is not in the five-song playlist; playNext queues
        // it right after the current song.
        TrackInfo extra = SongConverter.toSongDetails(PlayerHost.songs(6).get(5));
        player.playNext(extra);

        player.getPlaybackController().playNext();
        // The queued track comes first, then the list resumes from "Song 3".
        assertEquals("Song 5", service.getCurrentSong().getTitle());
        player.getPlaybackController().playNext();
        assertEquals("Song 3", service.getCurrentSong().getTitle());
        player.getPlaybackController().playNext();
        PlayerHost.idle();
        // The next after "Song 4", the last index, has nowhere to go: the current song stays "Song
        // 4" and playback stops.
        player.getPlaybackController().playNext();
        assertEquals("Song 4", service.getCurrentSong().getTitle());
        assertFalse(service.isPlaying());
    }

    @Test
    public void aSongWithoutAStreamUrlPlaysItsVideosStream() throws Exception {
        SongEntry song = PlayerHost.songs(1).get(0);
        // With composer cleared and mimeType "mv2", the service is expected to play the media URL
        // plus "/mv2-360.mp4".
        song.composer = null;
        song.isExplicit = true; // a video stands for the song
        song.mimeType = "mv2";
        final String stream = ServerConfig.getInstance().getMediaUrl() + "/mv2-360.mp4";
        // ShadowMediaPlayer has to know this data source, here 180000 ms long with no preparation
        // delay, or preparing it fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(180000, 0));
        List<SongEntry> songs = new ArrayList<SongEntry>();
        songs.add(song);
        EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(context, songs, 0, false, "Album"));

        // Waits until the media player's data source is the video stream.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return DataSource.toDataSource(stream).equals(shadowOf(service.getMediaPlayer()).getDataSource());
            }
        });
        assertTrue(service.isPlaying());
    }
}
