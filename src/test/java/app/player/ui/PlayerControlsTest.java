/*
 * Starts a five-song queue at index 2 through the app's event bus, builds the playback service
 * from the start request the app sent, and checks two views of the current song. One test renders
 * a home-screen widget on a synchronous executor; the other stops the activity, fires the
 * next-track action, and reads the now-playing bar after the activity resumes. setUp must set up
 * the activity before posting the event, and must read the service afterwards, because
 * startedService reads the last service intent the app asked Android for.
 */
package app.player.ui;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.musyapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import orion.app.MainActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets and the now-playing bar over a playing queue (the sleep timer:
 * MainActivityTest, from the panel).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private Context context;
    private MusicPlayer player;
    private AudioPlaybackService service;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Backend.client();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        player = MusicPlayer.getInstance();
        // Shuffle is off, so the next-track action moves from song 2 to song 3 in list order.
        player.setShuffle(false);
        // Index 2 makes Song 2 by Artist 2 the current song in both tests.
        EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(activity, PlayerHost.songs(5), 2, false, "Album"));
        service = PlayerHost.startedService();
    }

    @After
    public void tearDown() throws Exception {
        // The service was built by Robolectric outside the activity controller, so it is destroyed
        // here explicitly.
        service.onDestroy();
        Backend.closeApp();
    }

    @Test
    public void widgetUpdateShowsTheCurrentTitle() {
        // Runs AsyncTask work on the calling thread, so the widget's update finishes within idle()
        // rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creating the widget with this layout makes the provider update it, and the views are
        // read back from that update.
        int id = widgets.createWidget(PlayerWidgetSmall.class, R.layout.mp_album_art_widget_layout);
        PlayerHost.idle();

        View widget = widgets.getViewFor(id);
        assertEquals("Song 2", ((TextView) widget.findViewById(R.id.widget_song_title_text)).getText().toString());
        // The subtitle joins the artist and the album with " - ".
        assertEquals("Artist 2 - Album", ((TextView) widget.findViewById(R.id.widget_artist_album_text)).getText().toString());
    }

    @Test
    public void theBarShowsTheSongThatStartedWhileTheAppWasAway() throws Exception {
        assertEquals("Song 2", PlayerHost.nowPlaying(controller.get()).get(0));
        // The activity is paused and stopped before the track changes, so the bar is off screen
        // when the song changes.
        controller.pause().stop();
        // Broadcasts the notification's next-track action, as a tap on the notification would.
        context.sendBroadcast(new Intent(player.getNotificationProvider().getNextAction()));
        PlayerHost.idle();
        // On resume the bar has to catch up to Song 3, which started while the activity was
        // stopped.
        controller.start().resume();
        assertEquals("Song 3", PlayerHost.nowPlaying(controller.get()).get(0));
    }
}
