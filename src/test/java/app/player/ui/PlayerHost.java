/*
 * Shared player helpers for the tests. songs registers each song's URL with Robolectric's
 * MediaPlayer shadow so that preparation succeeds. startedService builds the playback service from
 * the intent the app sent. nowPlaying polls the bar's text until it matches the current song, and
 * playButton inflates the posted notification. Every helper runs on the main looper, which idle
 * drains. startedService and nowPlaying need the app to have queued songs first.
 */
package app.player.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.musyapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.services.song.model.SongEntry;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host for the player: the songs with media the host's MediaPlayer can play, the playback
 * service the app asked for, started as Android starts it, and what the now-playing bar shows.
 */
public class PlayerHost {

    /**
     * Song i (id i) is "Song i" by "Artist i", streamed from a URL the host's MediaPlayer knows (three
     * minutes long).
     */
    public static List<SongEntry> songs(int count) {
        List<SongEntry> songs = new ArrayList<SongEntry>();
        for (int i = 0; i < count; i++) {
            SongEntry song = new SongEntry();
            song.title = "Song " + i;
            song.artist = "Artist " + i;
            song.album = "Album";
            // The stream URL is stored in composer, and the same string is registered below, so
            // the shadow MediaPlayer has media info for it.
            song.composer = "http://127.0.0.1/media/song" + i + ".mp3";
            song.id = String.valueOf(i);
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
        // Drains the main looper first, so the app's pending start request has been made before it
        // is read.
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class, intent).create().startCommand(0, 1).get();
        // Drains again so work the service posted while starting has run.
        idle();
        return service;
    }

    /**
     * The title and the subtitle the now-playing bar of the activity's player panel shows once the
     * current song starts, after its cover has loaded (the image loader delivers in batches 200 ms
     * apart): until then the bar shows the song before it, or nothing.
     */
    public static List<String> nowPlaying(FragmentActivity activity) throws Exception {
        View bar = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NowPlayingFragment) {
                // The last NowPlayingFragment found wins; with none, bar stays null and the lookup
                // below throws a NullPointerException.
                bar = f.getView();
            }
        }
        TextView title = (TextView) bar.findViewById(R.id.ListItem_Title);
        // Polls at most 100 rounds, each a 100 ms real sleep plus 200 ms of looper time: about 10
        // s real and 20 s simulated. If the title never matches, whatever the bar shows then is
        // returned.
        for (int i = 0; i < 100 && !title.getText().toString().equals(MusicPlayer.getInstance().getCurrentSong().getTitle()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return Arrays.asList(title.getText().toString(),
                ((TextView) bar.findViewById(R.id.ListItem_Subtitle)).getText().toString());
    }

    /** The play button of the notification the player shows, as the system lays it out. */
    public static View playButton() {
        Context system = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) system.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted, so the player's notification must be the first one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so its views can be
        // looked up.
        return notification.contentView.apply(system, new FrameLayout(system)).findViewById(R.id.notification_base_play);
    }

    public static void idle() {
        // Runs the tasks due now on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
