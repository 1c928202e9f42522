package orion.lib.musicplayercore;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.player.ui.Backend;
import app.player.ui.PlayerHost;
import app.player.ui.PlaySongsEvent;
import app.player.ui.ServerConfig;
import app.player.ui.SongConverter;
import app.player.ui.TrackInfo;
import orion.lib.services.song.model.SongEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioPlaybackServiceTest {
    private Context context;
    private MusicPlayer player;
    private AudioPlaybackService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        player = PlayerHost.init();
        player.setShuffle(false);
        service = PlayerHost.play(new PlaySongsEvent(context, PlayerHost.songs(5), 2, false, "Album"));
    }

    @After
    public void tearDown() {
        service.onDestroy();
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
    public void notificationPlayPauseActionTogglesThePlayer() {
        String action = player.getNotificationProvider().getPlayPauseAction();

        context.sendBroadcast(new Intent(action));
        PlayerHost.idle();
        assertFalse(service.isPlaying());

        context.sendBroadcast(new Intent(action));
        PlayerHost.idle();
        assertTrue(service.isPlaying());
        assertEquals("Song 2", service.getCurrentSong().getTitle());
    }

    @Test
    public void playNextTrackComesBeforeTheRestOfThePlaylistAndTheEndStops() {
        TrackInfo extra = SongConverter.toSongDetails(PlayerHost.songs(6).get(5));
        player.playNext(extra);

        player.getPlaybackController().playNext();
        assertEquals("Song 5", service.getCurrentSong().getTitle());
        player.getPlaybackController().playNext();
        assertEquals("Song 3", service.getCurrentSong().getTitle());
        player.getPlaybackController().playNext();
        PlayerHost.idle();
        player.getPlaybackController().playNext();
        assertEquals("Song 4", service.getCurrentSong().getTitle());
        assertFalse(service.isPlaying());
    }

    @Test
    public void aSongWithoutAStreamUrlPlaysItsVideosStream() throws Exception {
        Backend.client();
        SongEntry song = PlayerHost.songs(1).get(0);
        song.composer = null;
        song.isExplicit = true; // a video stands for the song
        song.mimeType = "mv2";
        String stream = ServerConfig.getInstance().getMediaUrl() + "/mv2-360.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(180000, 0));
        List<SongEntry> songs = new ArrayList<SongEntry>();
        songs.add(song);
        service = PlayerHost.play(new PlaySongsEvent(context, songs, 0, false, "Album"));

        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return service.isPlaying();
            }
        });
        assertEquals(DataSource.toDataSource(stream), shadowOf(service.getMediaPlayer()).getDataSource());
    }
}
