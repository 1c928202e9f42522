package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.QueueItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NowPlayingQueueTest {
    private AudioPlaybackService service;

    @After
    public void tearDown() {
        service.onDestroy();
    }

    @Test
    public void queueReordersOnADrop() {
        Context context = RuntimeEnvironment.getApplication();
        MusicPlayer player = PlayerHost.init();
        player.setShuffle(false);
        service = PlayerHost.play(new PlaySongsEvent(context, PlayerHost.songs(5), 0, false, "Album"));

        Intent intent = new Intent(context, SimpleFragmentActivity.class).putExtra("frmtClzz", NowPlayingFragment2.class);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        NowPlayingListFragment list = null;
        for (Fragment parent : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : parent.getChildFragmentManager().getFragments()) {
                if (child instanceof NowPlayingListFragment) {
                    list = (NowPlayingListFragment) child;
                }
            }
        }
        DragSortListView listView = (DragSortListView) list.listView;
        ListAdapter rows = listView.getAdapter();
        assertEquals(6, rows.getCount());

        // Row 0 is the queue header: the first song is dropped on the third.
        listView.startDrag(1);
        listView.stopDrag(3);
        PlayerHost.idle();

        assertEquals("Song 0", ((QueueItem) rows.getItem(3)).getTitle());
        assertEquals("Song 1", player.getQueue().get(0).getTitle());
        player.getPlaybackController().playNext();
        assertEquals("Song 3", service.getCurrentSong().getTitle());
    }
}
