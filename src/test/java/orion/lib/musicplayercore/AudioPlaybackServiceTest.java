package orion.lib.musicplayercore;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.player.ui.PlayerHost;
import app.player.ui.PlaySongsEvent;
import app.player.ui.SongConverter;
import app.player.ui.TrackInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
