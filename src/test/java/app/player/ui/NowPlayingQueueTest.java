/*
 * Plays five songs in order, finds the queue list inside the main screen's player panel and checks
 * its header, then drags the first song onto the third row. The drop must reorder both the list
 * rows and the player's queue, and playNext must follow the new order.
 */
package app.player.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.musyapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import orion.app.MainActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.QueueItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingQueueTest {
    private AudioPlaybackService service;

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        Backend.closeApp();
    }

    @Test
    public void queueReordersOnADrop() throws Exception {
        Backend.client();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MusicPlayer player = MusicPlayer.getInstance();
        // With shuffle off, the queue stays in the order the songs were given.
        player.setShuffle(false);
        EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(activity, PlayerHost.songs(5), 0, false, "Album"));
        service = PlayerHost.startedService();

        // the queue of the player panel the main screen shows
        NowPlayingListFragment list = null;
        // The queue list is a child fragment of a top-level fragment, so both managers are
        // searched.
        for (Fragment parent : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : parent.getChildFragmentManager().getFragments()) {
                if (child instanceof NowPlayingListFragment) {
                    list = (NowPlayingListFragment) child;
                }
            }
        }
        DragSortListView listView = (DragSortListView) list.listView;
        ListAdapter rows = listView.getAdapter();
        // Five songs plus the header row.
        assertEquals(6, rows.getCount());
        // the header reads on the panel's dark background
        TextView header = (TextView) rows.getView(0, null, listView).findViewById(R.id.GroupItem_Title);
        assertEquals("Playing from Album", header.getText().toString());
        assertEquals(Color.WHITE, header.getCurrentTextColor());

        // Row 0 is the queue header: the first song is dropped on the third.
        listView.startDrag(1);
        listView.stopDrag(3);
        PlayerHost.idle();

        // After the drop the queue is Song 1, Song 2, Song 0, Song 3, Song 4, so row 3 (queue
        // index 2) holds Song 0.
        assertEquals("Song 0", ((QueueItem) rows.getItem(3)).getTitle());
        assertEquals("Song 1", player.getQueue().get(0).getTitle());
        player.getPlaybackController().playNext();
        // Song 0 was playing, and its next entry in the new order is Song 3.
        assertEquals("Song 3", service.getCurrentSong().getTitle());
    }
}
