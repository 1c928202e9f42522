/*
 * Drives the playlist screens by opening each fragment inside SimpleFragmentActivity and acting on
 * its list, toolbar, dialogs and bottom sheets. Each test then checks the server state through the
 * app's own playlist and item services. setUp signs in user1 and builds those two services on the
 * shared HTTP client. The helpers turn callbacks into values through a one-slot array that
 * Backend.result reads. Tests seed their own playlists with createPlaylist so they know the ids.
 * The exception is the video case, which relies on playlist2 and its items mv2 and mv1 already
 * being there.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mobeta.android.dslv.DragSortListView;
import com.musyapp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import orion.lib.core.AppContext;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.playlist.model.PlaylistEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playlist screens' jobs, driven as a user would, against stubs/backend, signed in as user1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistsTest {
    /**
     * The playlist service and the playlist-item service, both built in setUp on the same HTTP
     * client.
     */
    private PostApi playlists;
    private PostApi items;
    /**
     * The activity opened last by open(); list(), menu() and the waits all read from it.
     */
    private SimpleFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.client();
        // The test runs on a plain Application, so the app's config, context and image loader are
        // set up here by hand.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppContext.application = RuntimeEnvironment.getApplication();
        ImageLoaderRegistry.init(RuntimeEnvironment.getApplication(), new DefaultImageLoaderFactory());
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        // Saving the user signs the session in as user1 for every screen and service below.
        UserSession.getInstance().saveUser(user);
        playlists = new PlaylistProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        items = new PlaylistItemProvider(AppConfig2.getInstance().getHttpClient()).getApi();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    // ---- helpers: the server through the app's own services, the screen through its views

    private ItemCallback item(final Object[] result) {
        return new ItemCallback() {
            public void onSuccess(Post post) {
                // A null post still fills the slot with TRUE, so a successful call never leaves it
                // null.
                result[0] = post != null ? post : Boolean.TRUE;
            }

            public void onError(Throwable error) {
                // Errors share the slot; the caller tells them apart by type.
                result[0] = error;
            }
        };
    }

    private PlaylistEntry createPlaylist(String title, String... songIds) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("type", "Song");
        Object[] result = new Object[1];
        playlists.create(params, item(result));
        PlaylistEntry playlist = (PlaylistEntry) Backend.result(result);
        for (int i = 0; i < songIds.length; i++) {
            Map<String, Object> itemParams = new HashMap<String, Object>();
            itemParams.put("playlistId", playlist.id);
            itemParams.put("objectType", "Song");
            // The song id goes through TextWrapUtils.addPrefix before it is sent.
            itemParams.put("objectId", TextWrapUtils.addPrefix(songIds[i]));
            // Orders count from 1 in argument order: for "song1", "song2" they are 1 and 2.
            itemParams.put("order", i + 1);
            // Clears the slot before each request, so the value read next is this item's answer
            // and not the previous one.
            result[0] = null;
            items.create(itemParams, item(result));
            Backend.result(result);
        }
        return playlist;
    }

    private List<String> songsOn(String playlistId) throws Exception {
        final Object[] result = new Object[1];
        // Asks for the first 20 items sorted by order ascending, so the ids come back in play
        // order; items past the 20th are not returned.
        items.findAllWithString(0, 20, "order ASC", new JSONObject().put("playlistId", playlistId), null,
                new ListCallback() {
                    public void onSuccess(List list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        List<String> ids = new ArrayList<String>();
        for (Object entry : (List) Backend.result(result)) {
            // Collects the id of each item's object in list order.
            ids.add(((PlaylistItemEntry) entry).object.id);
        }
        return ids;
    }

    private void open(Class fragment, Intent extras) throws Exception {
        extras.setClass(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        // The fragment class to host travels in the frmtClzz extra, alongside the screen's own
        // extras.
        extras.putExtra("frmtClzz", fragment);
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, extras).setup().get();
        // The first page is asked for a second after the list is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ArrayAdapterView list() {
        ListView listView = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        return new ArrayAdapterView(listView);
    }

    /** The list's own adapter (behind the ListView's header wrapper) and the ListView. */
    private static class ArrayAdapterView {
        final ListView view;
        final android.widget.ArrayAdapter adapter;

        ArrayAdapterView(ListView view) {
            this.view = view;
            // Unwraps the HeaderViewListAdapter the ListView puts around its adapter, so positions
            // count the data adapter's own rows.
            this.adapter = (android.widget.ArrayAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        }
    }

    private void awaitRows(final int count) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ArrayAdapter adapter = list().adapter;
                // A PlaylistAdapter is counted by getDataCount and any other adapter by getCount.
                // The condition holds once at least count rows are present, so extra rows still
                // pass.
                int rows = adapter instanceof PlaylistAdapter ? ((PlaylistAdapter) adapter).getDataCount() : adapter.getCount();
                return rows >= count;
            }
        });
    }

    private void pickPlaylist(String playlistId) {
        PlaylistPickerAdapter adapter = (PlaylistPickerAdapter) list().adapter;
        for (int i = 0; i < adapter.getDataCount(); i++) {
            // Matches by id, so the seeded playlist is found wherever it lands in the list.
            if (adapter.getItem(i).id.equals(playlistId)) {
                // Row i of the adapter sits under the segment header and the create row.
                View row = adapter.getView(i + 1, null, list().view);
                row.performClick();
                return;
            }
        }
        // Reached only when no data row has this id.
        throw new AssertionError("playlist " + playlistId + " is not listed");
    }

    private void menu(int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Calls onOptionsItemSelected directly with the toolbar's own item, as a tap on that entry
        // would; the item must already be in the menu.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
    }

    /** Picks the item at position in the bottom sheet that is showing. */
    private void sheet(int position) {
        AdapterView<?> items = Sheets.entries();
        // Clicks by position with no view; the id passed is the adapter's id at that position.
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        // Drains the main looper so the entry's action, and any sheet or dialog it opens, have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent songToAdd(String songId) {
        SongEntry song = new SongEntry();
        song.id = songId;
        // The song to add travels as baseEntry, with only its id set.
        return new Intent().putExtra("baseEntry", song);
    }

    private Intent playlistExtras(PlaylistEntry playlist) {
        // The items screen takes the playlist's id and title as separate extras.
        return new Intent().putExtra("PlaylistId", playlist.id).putExtra("PlaylistTitle", playlist.name);
    }

    // ---- the jobs

    @Test
    public void createdPlaylistIsListedFirst() throws Exception {
        open(PlaylistsFragment.class, new Intent());
        awaitRows(1);
        list().view.performItemClick(null, 0, 0); // the segment header opens nothing
        // Row 1 is the create row, under the segment header.
        list().view.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.Commons_TextField)).setText("Road Trip");
        // Confirming the dialog creates the playlist; the wait passes once row 0 of the adapter
        // carries the new name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "Road Trip".equals(((PlaylistEntry) list().adapter.getItem(0)).name);
            }
        });
    }

    @Test
    public void songIsAddedToThePickedPlaylist() throws Exception {
        PlaylistEntry playlist = createPlaylist("Morning");
        open(CreatePlaylistFragment.class, songToAdd("song3"));
        // Waits for at least two rows, so the list includes the freshly created Morning playlist
        // before it is picked.
        awaitRows(2);
        pickPlaylist(playlist.id);
        // Confirms the pick through the toolbar item with id GroupMember_Invite; success shows up
        // as the activity finishing.
        menu(R.id.GroupMember_Invite);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Morning started with no items, so the added song is its only one.
        assertEquals(Arrays.asList("song3"), songsOn(playlist.id));
    }

    @Test
    public void songIsRefusedByAVideoPlaylist() throws Exception {
        open(CreatePlaylistFragment.class, songToAdd("song3"));
        awaitRows(1);
        ((RadioButton) activity.findViewById(R.id.button2)).performClick();
        // button2 switches the picker to video playlists; this wait holds until the first row is
        // of type MusicVideo.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                PlaylistPickerAdapter adapter = (PlaylistPickerAdapter) list().adapter;
                return adapter.getDataCount() > 0 && adapter.getItem(0).type.equals("MusicVideo");
            }
        });
        pickPlaylist("playlist2");
        menu(R.id.GroupMember_Invite);
        shadowOf(Looper.getMainLooper()).idle();
        // The type-mismatch message is shown, the screen stays open, and playlist2 keeps its items
        // unchanged.
        assertEquals(activity.getString(R.string.PlaylistFragment_Playlist_Type_Missmatch),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        // mv2 before mv1 is playlist2's existing order by the order field.
        assertEquals(Arrays.asList("mv2", "mv1"), songsOn("playlist2"));
    }

    @Test
    public void draggedItemsKeepTheirNewOrderOnTheServer() throws Exception {
        PlaylistEntry playlist = createPlaylist("Evening", "song1", "song2");
        open(PlaylistItemsFragment.class, playlistExtras(playlist));
        awaitRows(2);
        // The first press enters editing; the second press below ends it, and only then does the
        // test wait for the server order to change.
        menu(R.id.PlaylistItem_Editing_menu);
        DragSortListView dragList = (DragSortListView) list().view;
        // startDrag(0) returns true only if a drag of row 0 began; stopDrag(1) drops it at
        // position 1, so song1 and song2 swap.
        assertTrue(dragList.startDrag(0));
        dragList.stopDrag(1);
        menu(R.id.PlaylistItem_Editing_menu);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return songsOn(playlist.id).equals(Arrays.asList("song2", "song1"));
            }
        });
    }

    @Test
    public void deletedItemLeavesThePlaylist() throws Exception {
        PlaylistEntry playlist = createPlaylist("Night", "song1", "song2");
        open(PlaylistItemsFragment.class, playlistExtras(playlist));
        awaitRows(2);
        // Row 0's view is built from the adapter to reach its more button.
        View firstRow = list().adapter.getView(0, null, list().view);
        firstRow.findViewById(R.id.ListItem_MoreImageView).performClick();
        // The first pick takes the first entry of the item's sheet; the second takes the first
        // entry of the sheet shown next.
        sheet(0);
        sheet(0);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return list().adapter.getCount() == 1;
            }
        });
        // song1 was row 0, so only song2 remains.
        assertEquals(Arrays.asList("song2"), songsOn(playlist.id));
    }
}
