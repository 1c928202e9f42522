/*
 * Exercises the device-library screens over a seeded media-store content provider: the songs tab
 * on the main screen, and the album, artist and toggle hosts each opened alone in a
 * SimpleFragmentActivity. Every interaction is followed by settle, which advances the main looper
 * two seconds so delayed list loads and click handlers finish. Rows are located by title through
 * the adapter, then tapped with performItemClick or given fresh views to read. titles reports only
 * the Post items of a list. The delete test checks both the visible list and a direct MediaStore
 * query.
 */
package app.player.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.musyapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import orion.app.MainActivity;
import orion.app.ui.main.AlbumHostFragment;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.song.model.SongEntry;
import stubs.mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.player.ui.Sheets.pickFromSheet;

/**
 * The device library tabs over the stand-in media store (five songs on three albums by two
 * artists, two videos).
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
    /**
     * Set by open and used by the delete test for its strings and its content resolver.
     */
    private SimpleFragmentActivity activity;

    @Before
    public void seed() {
        // Registers the provider under MediaStore.AUTHORITY and seeds it before every test, so
        // each test starts from the same library.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).seedSamples();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void songsTabListsTheDeviceSongsAndTappingTheThirdPlaysIt() throws Exception {
        Backend.client();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // My music is the main screen's first section, its Songs tab the first tab
        AbsListView list = (AbsListView) main.findViewById(R.id.ListViewFragment_ListView);
        // Titles come back in alphabetical order, across all three albums.
        assertEquals("[All the Roads, Beacon, Copper Sky, Morning Light, Salt and Stone]", titles(list));
        // The row shows the song title and its artist.
        assertEquals("[Copper Sky, Mira Vale]", texts(row(list, "Copper Sky"), R.id.ListItem_Title, R.id.ListItem_Subtitle));

        tap(list, "Copper Sky");
        AudioPlaybackService service = PlayerHost.startedService();
        // the device file goes to the player with it
        assertEquals("/sdcard/Music/Open Fields/01 Copper Sky.mp3", ((TrackInfo) service.getCurrentSong()).getSourcePath());
        // The player panel also names the tapped song and its artist.
        assertEquals("[Copper Sky, Mira Vale]", PlayerHost.nowPlaying(main).toString());
        service.onDestroy();
    }

    @Test
    public void albumOpensItsSongs() {
        NavigationFragment host = (NavigationFragment) open(AlbumsContainerFragment.class);
        // Tapping an album pushes an ArtistSongsFragment onto the host's stack.
        tap(list(host.getTopFragment()), "Tidewater");
        assertTrue(host.getTopFragment() instanceof ArtistSongsFragment);
        // The album itself is a Post item in the list, so its title comes first, ahead of its
        // songs.
        assertEquals("[Tidewater, Morning Light, Salt and Stone]", titles(list(host.getTopFragment())));
        assertEquals("[Morning Light]", texts(row(list(host.getTopFragment()), "Morning Light"), R.id.SongInAlbumListFragment_Title));
    }

    @Test
    public void artistOpensItsSongs() {
        NavigationFragment host = (NavigationFragment) open(ArtistListHostFragment2.class);
        tap(list(host.getTopFragment()), "Mira Vale");
        assertTrue(host.getTopFragment() instanceof ArtistSongsFragment);
        // The artist's list starts with the album Open Fields, followed by the songs.
        assertEquals("[Open Fields, Copper Sky, All the Roads]", titles(list(host.getTopFragment())));
    }

    @Test
    public void deleteRemovesTheRowAndTheMediaStoreEntry() {
        AbsListView list = list(open(MainTabFragment.class));
        // The more icon of the Beacon row opens its option sheet.
        row(list, "Beacon").findViewById(R.id.ListItem_MoreImageView).performClick();
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Delete));
        settle();
        // Delete is picked a second time, in the sheet that appears after the first pick.
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Delete));
        settle();

        assertEquals("[All the Roads, Copper Sky, Morning Light, Salt and Stone]", titles(list));
        // Queries the provider directly to prove the row left the media store, not just the list.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.TITLE + " = ?", new String[]{"Beacon"}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void albumToggleSwapsTheTwoLayouts() {
        NavigationFragment host = (NavigationFragment) open(AlbumHostFragment.class);
        assertTrue(host.getTopFragment() instanceof AlbumsFragment);
        // Each click swaps the top fragment, so two clicks bring back the first layout.
        toggle(host);
        assertTrue(host.getTopFragment() instanceof AlbumSongsFragment);
        toggle(host);
        assertTrue(host.getTopFragment() instanceof AlbumsFragment);
    }

    // ------------------------------------------------------------

    private BaseFragment open(Class<? extends BaseFragment> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", cls);
        // The frmtClzz extra tells SimpleFragmentActivity which fragment class to place in
        // R.id.container.
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        settle();
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs what the lists post, their first load comes a second after they are created. */
    private static void settle() {
        // Advancing the clock two seconds covers that one-second delay with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void toggle(NavigationFragment host) {
        // Settling after the click lets the swap and the new list's delayed load finish.
        host.getTopFragment().getView().findViewById(R.id.ListItem_ToggleImageView).performClick();
        settle();
    }

    private static AbsListView list(BaseFragment fragment) {
        View list = fragment.getView().findViewById(R.id.ListViewFragment_ListView);
        // Grid-style screens have no list view id, so the grid view is used instead.
        return (AbsListView) (list != null ? list : fragment.getView().findViewById(R.id.ListViewFragment_GridView));
    }

    private static String titles(AbsListView list) {
        List<String> titles = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not Post are skipped.
            if (item instanceof Post) {
                titles.add(title(item));
            }
        }
        return titles.toString();
    }

    private static String title(Object item) {
        if (item instanceof SongEntry) return ((SongEntry) item).title;
        if (item instanceof AlbumEntry) return ((AlbumEntry) item).title;
        // Anything that is neither a song nor an album is taken as an ArtistEntry; any other type
        // throws ClassCastException.
        return ((ArtistEntry) item).name;
    }

    /** The texts these views of the row show. */
    private static String texts(View row, int... ids) {
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts.toString();
    }

    private static int position(AbsListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Returns the first row with that title, so duplicate titles always resolve to the
            // earliest one.
            if (item instanceof Post && title.equals(title(item))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void tap(AbsListView list, String title) {
        int i = position(list, title);
        // A fresh row view is built for the click and passed with the adapter's own item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }

    private static View row(AbsListView list, String title) {
        int i = position(list, title);
        // getView with no recycled view builds a new row, so callers read what the adapter would
        // render.
        return list.getAdapter().getView(i, null, list);
    }
}
