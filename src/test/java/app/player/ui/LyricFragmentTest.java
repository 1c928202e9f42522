/*
 * Plays one song whose genre field holds three LRC-timed lines, then shows LyricFragment alone in
 * a SimpleFragmentActivity and reads its adapter. The test waits for the adapter to fill, seeks
 * the playback service to 12 s, and expects the second line to be highlighted. tearDown stops the
 * service fetched during the test and then closes the backend.
 */
package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import orion.app.MainActivity;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.services.song.model.SongEntry;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LyricFragmentTest {
    private AudioPlaybackService service;

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        Backend.closeApp();
    }

    @Test
    public void lrcLyricsHighlightTheLineAtThePlaybackPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.client();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<SongEntry> songs = PlayerHost.songs(1);
        // The lyric text is carried in the song's genre field, with lines starting at 0 s, 10 s
        // and 20 s.
        songs.get(0).genre = "[00:00.00]first line\n[00:10.00]second line\n[00:20.00]third line\n";
        EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(context, songs, 0, false, "Album"));
        service = PlayerHost.startedService();

        // The frmtClzz extra names the fragment class that the generic activity places on screen.
        Intent intent = new Intent(context, SimpleFragmentActivity.class).putExtra("frmtClzz", LyricFragment.class);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        LyricFragment fragment = null;
        // Keeps the last LyricFragment found; if none is attached, fragment stays null and the
        // adapter lookup below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LyricFragment) {
                fragment = (LyricFragment) f;
            }
        }
        LyricAdapter adapter = (LyricAdapter) fragment.listView.getAdapter();
        // The lyrics are parsed and laid out on the app's task pool.
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {
            // Polls at most 500 times, 10 ms apart, for about five seconds, running queued work on
            // each pass; the count assertion fails if parsing never finished.
            Thread.sleep(10);
            PlayerHost.idle();
        }
        assertEquals(3, adapter.getCount());

        // 12000 ms lies between the 10 s and 20 s timestamps, so line index 1 is expected.
        service.seekTo(12000);
        PlayerHost.idle();
        fragment.onLineShown(0, null);

        assertEquals(1, adapter.highlightIndex);
    }
}
