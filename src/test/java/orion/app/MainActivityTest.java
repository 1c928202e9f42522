/*
 * Drives MainActivity under Robolectric by posting app events on EventBusHolder and clicking real
 * views, then running the main looper and checking what opened. route() is the shared path for
 * most events: post, idle, take the next started activity, and require a SimpleFragmentActivity
 * whose "frmtClzz" extra names the screen. start() builds a fresh activity against the backend and
 * a seeded MediaStore stub before each test. Playback tests set the service field through
 * playTheFirstSongOf, which fixes every song at 180000 ms, and stop() destroys that service.
 * Section, list and menu helpers reach views the way a user would and wait on the backend's rows
 * before tapping.
 */
package orion.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.musyapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.player.ui.AboutFragment;
import app.player.ui.AdManager;
import app.player.ui.AdNetwork;
import app.player.ui.AlbumDetailFragment;
import app.player.ui.AlbumListFragment;
import app.player.ui.Backend;
import app.player.ui.CommentComposer;
import app.player.ui.CommentListFragment2;
import app.player.ui.CommentListHostFragment;
import app.player.ui.ContextAndAlbum;
import app.player.ui.ContextAndGroup;
import app.player.ui.ContextAndItems;
import app.player.ui.ContextAndName;
import app.player.ui.ContextAndParams;
import app.player.ui.ContextAndPost;
import app.player.ui.ContextHolder;
import app.player.ui.ContextKeyValue;
import app.player.ui.ContextLabelUrl;
import app.player.ui.ContextObjectFlag;
import app.player.ui.ContextObjectTag;
import app.player.ui.ContextPair;
import app.player.ui.CreateGroupFragment;
import app.player.ui.CreateGroupRouterFragment;
import app.player.ui.CreateGroupStep1Fragment;
import app.player.ui.CreatePlaylistFragment;
import app.player.ui.EditPostFragment;
import app.player.ui.EventBusHolder;
import app.player.ui.LyricLine;
import app.player.ui.LyricMode;
import app.player.ui.MusicVideoPlayer;
import app.player.ui.PlayMusicVideosEvent;
import app.player.ui.PlayerHost;
import app.player.ui.PlayerPanelManager;
import app.player.ui.PlaylistItemsFragment;
import app.player.ui.SearchActivity;
import app.player.ui.SelectGroupHostFragment;
import app.player.ui.ShareContainerFragment;
import app.player.ui.ShareGroupAction;
import app.player.ui.ShareRouterFragment;
import app.player.ui.ShareToTimelineFragment2;
import app.player.ui.Sheets;
import app.player.ui.TimelineHostFragment;
import app.player.ui.UserSession;
import app.player.ui.WebBrowserFragment;
import orion.app.pushnotification.PushActionEvent;
import orion.app.ui.intro.AppIntroActivity;
import orion.app.ui.login.userblocking.UserBlockingActivity;
import orion.app.ui.main.MainContainerFragment;
import orion.app.ui.main.MainFragment;
import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;
import stubs.mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its sections, the screens the app's events open, back and the push commands.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt by start() before every test, so no test sees another's screen state.
     */
    private MainActivity activity;
    /**
     * Stays null unless a test plays a song through playTheFirstSongOf; stop() destroys it only
     * then.
     */
    private AudioPlaybackService service;

    @Before
    public void start() throws Exception {
        // Called for its effect before the activity is built; its return value is not kept.
        Backend.client();
        // Registers the stub under MediaStore's authority and seeds its samples, so the app's
        // MediaStore queries in these tests reach the stub's rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).seedSamples();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that activity setup posted, so each test begins from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() throws Exception {
        // Tests that play nothing leave service null, hence the check.
        if (service != null) {
            service.onDestroy();
        }
        Backend.closeApp();
    }

    @Test
    public void startsOnTheSectionTabs() {
        // The main fragment's top screen is the sections container, which holds the tabs.
        assertTrue(((MainFragment) activity.getCurrentFragment()).getTopFragment() instanceof MainContainerFragment);
        List<String> tabs = new ArrayList<String>();
        // The tab strip is the first child of the sliding_tabs view, and each of its children is
        // one tab's TextView. tabView reaches the tabs the same way.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // Order matters: UserNotificationFragmentTest picks Notifications as the last child.
        assertEquals(Arrays.asList("My music", "Timeline", "Artists", "Albums", "Music videos", "Playlists",
                "Fan clubs", "Activity log", "Notifications"), tabs);
    }

    @Test
    public void theConfiguredBannerSitsOverTheSectionsUntilHidden() {
        // Configured before a second activity is built, so that activity puts the banner in its
        // container.
        AdManager.getInstance().configureBanner(AdNetwork.ADMOD, "test-banner-unit", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.ad_view_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        main.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        // Sets the shared instance back to null, so this banner setting is not left in place for
        // later tests.
        AdManager.instance = null;
    }

    @Test
    public void linkAndPhotoEventsOpenTheBrowserAndTheViewer() {
        Intent link = route(new ContextKeyValue(activity, "https://example.org/a", "A page"), WebBrowserFragment.class);
        assertEquals("https://example.org/a", link.getStringExtra("url"));

        // Photos open PhotoAlbumViewActivity directly, not a SimpleFragmentActivity, so route()
        // does not apply here. The index 1 given with two photos becomes currentIndex.
        EventBusHolder.getInstance().postOnMainThread(new ContextAndItems(activity, Arrays.asList(new PhotoEntry(), new PhotoEntry()), 1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoAlbumViewActivity.class.getName(), photos.getComponent().getClassName());
        // Both photos travel in the intent as a parcelable list under "PhotoViewerActivity".
        assertEquals(2, photos.getParcelableArrayListExtra("PhotoViewerActivity").size());
        assertEquals(1, photos.getIntExtra("currentIndex", -1));
    }

    @Test
    public void commentPostAndPlaylistEventsOpenTheirEditors() {
        // The Album id "a1" becomes extraModelId, and the true flag becomes
        // extraForceShowKeyboard.
        Intent comments = route(new CommentComposer(activity, "a1", "Album", true), CommentListHostFragment.class);
        assertEquals("a1", comments.getStringExtra("extraModelId"));
        assertTrue(comments.getBooleanExtra("extraForceShowKeyboard", false));
        route(new ContextAndPost(activity, new PostEntry()), EditPostFragment.class);
        route(new ContextAndParams(activity, new SongEntry()), CreatePlaylistFragment.class);
    }

    @Test
    public void groupEventsOpenCreateAndEdit() {
        // The flag chooses the screen: true opens step one of creating a group, and false opens
        // CreateGroupFragment.
        route(new ContextHolder(activity), CreateGroupRouterFragment.class);
        route(new ContextAndGroup(activity, new GroupEntry(), true), CreateGroupStep1Fragment.class);
        route(new ContextAndGroup(activity, new GroupEntry(), false), CreateGroupFragment.class);
    }

    @Test
    public void artistUserAndAlbumEventsOpenTimelinesAndTheAlbum() {
        // An artist label and a user name both open a timeline, each with its id under
        // "toObjectId".
        Intent artist = route(new ContextLabelUrl(activity, "ar1", "Artist One"), TimelineHostFragment.class);
        assertEquals("ar1", artist.getStringExtra("toObjectId"));
        assertEquals("u1", route(new ContextAndName(activity, "u1"), TimelineHostFragment.class).getStringExtra("toObjectId"));
        route(new ContextAndAlbum(activity, new AlbumEntry()), AlbumDetailFragment.class);
    }

    @Test
    public void aPostTappedOnAnArtistsTimelineOpensItsDetail() throws Exception {
        Intent intent = route(new ContextLabelUrl(activity, "artist1", "Luna Park"), TimelineHostFragment.class);
        // The returned intent is started here as the app would start it, so the timeline itself
        // loads.
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Two seconds of clock cover the list's delayed first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TimelineHostFragment host = (TimelineHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        final ListView posts = (ListView) host.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);
        final int[] post = {-1};
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may not be set yet on early polls, so a null adapter counts as no
                // rows. post[0] is overwritten each pass until the row showing "Neon Road!" is
                // found.
                for (int i = 0; post[0] < 0 && posts.getAdapter() != null && i < posts.getAdapter().getCount(); i++) {
                    ArrayList<View> found = new ArrayList<View>();
                    posts.getAdapter().getView(i, null, posts).findViewsWithText(found, "Neon Road!", View.FIND_VIEWS_WITH_TEXT);
                    post[0] = found.isEmpty() ? -1 : i;
                }
                return post[0] >= 0;
            }
        });

        // a double tap opens the detail twice before either is shown; back closes the top one
        posts.performItemClick(posts.getAdapter().getView(post[0], null, posts), post[0], post[0]);
        posts.performItemClick(posts.getAdapter().getView(post[0], null, posts), post[0], post[0]);
        // The looper runs only after both clicks, so both openings are queued before either runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getTopFragment() instanceof CommentListFragment2);
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // After back, two screens remain: the timeline and the second detail. So both taps pushed
        // a detail and back removed just one.
        assertEquals(2, host.getStackSize());
        // The host's own record of its top screen must agree with the fragment actually in the
        // container.
        assertSame(host.getTopFragment(), host.getChildFragmentManager().findFragmentById(R.id.NavigationFragment_Container));
    }

    @Test
    public void shareEventsOpenTheComposers() {
        // The flag picks the share route: false opens the share router, and true opens group
        // selection.
        route(new ContextObjectFlag(activity, new SongEntry(), false), ShareRouterFragment.class);
        route(new ContextObjectFlag(activity, new SongEntry(), true), SelectGroupHostFragment.class);
        // The text given with the shared song reaches the composer as "sharableMessage".
        assertEquals("hi", route(new ContextObjectTag(activity, new SongEntry(), "hi"), ShareContainerFragment.class)
                .getStringExtra("sharableMessage"));
        route(new ContextPair(activity, null, new GroupEntry()), ShareToTimelineFragment2.class);
        // The artist id of a group share action reaches the timeline composer as "artistId".
        assertEquals("ar1", route(new ShareGroupAction(activity, "ar1", null), ShareToTimelineFragment2.class)
                .getStringExtra("artistId"));
    }

    @Test
    public void backCollapsesThePlayerPanelBeforeLeaving() {
        // Opens the full player panel before the back key is tested.
        PlayerPanelManager.getInstance().showFullPanel(true);
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at 480x800 so that the panel has a size to open and
        // slide within.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerPanelManager.getInstance().isPanelOpen());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The panel slides down as the screen is drawn frame by frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // A hundred frames of 20 ms, two seconds of clock, each drawn, so the slide animation can
        // run to its end.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
        assertTrue(PlayerPanelManager.getInstance().isPanelMinimized());
        // Back only collapses the panel; the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void musicVideosEventPlaysFromItsStartIndexAndNextGoesOn() {
        List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
        // Three videos, mv0 to mv2, so that a start index of 1 has entries on both sides.
        for (int i = 0; i < 3; i++) {
            MusicVideoEntry video = new MusicVideoEntry();
            video.id = "mv" + i;
            videos.add(video);
        }
        EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(activity, videos, 1, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerPanelManager.getInstance().isPanelOpen());
        // On a 480x800 screen what shows under the video ends on the screen.
        View root = activity.getWindow().getDecorView();
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The first child of mini_panel_bottom is the view that sits under the video.
        View under = ((ViewGroup) activity.findViewById(R.id.mini_panel_bottom)).getChildAt(0);
        int[] at = new int[2];
        under.getLocationInWindow(at);
        // at[1] is the view's top in the window, so its top plus its height must not pass the 800
        // px bottom.
        assertTrue(at[1] + under.getHeight() <= 800);
        // Playback starts at index 1, giving mv1. moveNext returns true and moves to mv2.
        assertEquals("mv1", MusicVideoPlayer.instance.getCurrentEntry().id);
        assertTrue(MusicVideoPlayer.instance.moveNext());
        assertEquals("mv2", MusicVideoPlayer.instance.getCurrentEntry().id);
    }

    @Test
    public void pushCommand8OpensTheBlockingScreen() {
        // Command 8 opens the blocking screen; the other arguments are 0 and null.
        EventBusHolder.getInstance().postOnMainThread(new PushActionEvent(8, 0, null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent blocking = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserBlockingActivity.class.getName(), blocking.getComponent().getClassName());
        // The blocking screen clears the task, and the main activity finishes itself.
        assertTrue((blocking.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFromTheActionBarFindsAnAlbumAndOpensIt() throws Exception {
        // The search menu item starts a SimpleFragmentActivity whose "frmtClzz" is SearchActivity,
        // rather than going through an event.
        shadowOf(activity).clickMenuItem(R.id.SearchActivity_Menu_Search);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class, intent.getSerializableExtra("frmtClzz"));
        SimpleFragmentActivity search = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.SearchActivity_Menu_Search).getActionView()).setQuery("midnight", true);

        final ListView results = (ListView) search.findViewById(R.id.ListViewFragment_ListView);
        final View[] album = new View[1];
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // row is the adapter's view itself. Clicking it, not performItemClick, is what
                // opens the album.
                for (int i = 0; album[0] == null && i < results.getAdapter().getCount(); i++) {
                    View row = results.getAdapter().getView(i, null, results);
                    ArrayList<View> found = new ArrayList<View>();
                    row.findViewsWithText(found, "Midnight Drive", View.FIND_VIEWS_WITH_TEXT);
                    album[0] = found.isEmpty() ? null : row;
                }
                return album[0] != null;
            }
        });
        album[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a result closes the search screen, and the album detail is started from the main
        // activity.
        assertTrue(search.isFinishing());
        assertEquals(AlbumDetailFragment.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra("frmtClzz"));
    }

    @Test
    public void backAndTheUpArrowFromAnAlbumInTheAlbumsTabShowTheAlbumsList() throws Exception {
        // The Albums section is a NavigationFragment, so its stack can be checked as album screens
        // are pushed and popped.
        NavigationFragment albums = (NavigationFragment) tab("Albums");
        tap(albums.getTopFragment(), R.id.ListViewFragment_GridView, "Midnight Drive");
        assertTrue(albums.getTopFragment() instanceof AlbumDetailFragment);
        // Back pops the album detail within the tab and does not leave the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(albums.getTopFragment() instanceof AlbumListFragment);
        assertTrue(albums.getTopFragment().isVisible());
        // The title returns to the tab's name once the list is back on top.
        assertEquals("Albums", activity.titleView.getText().toString());

        tap(albums.getTopFragment(), R.id.ListViewFragment_GridView, "Midnight Drive");
        assertTrue(albums.getTopFragment() instanceof AlbumDetailFragment);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which here is the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the navigation icon
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(albums.getTopFragment() instanceof AlbumListFragment);
        assertTrue(albums.getTopFragment().isVisible());
        // Neither way back finishes the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTitleAndTheDrawnTabFollowTheSelectedTab() {
        // The first tab, My music, is selected at start.
        assertEquals("My music", activity.titleView.getText().toString());
        tab("Albums");
        tab("Artists"); // its page is there already, next to the Albums tab
        assertEquals("Artists", activity.titleView.getText().toString());
        // The selected tab's text takes the primary colour; other tabs are drawn in another
        // colour.
        int selected = activity.getResources().getColor(R.color.primary);
        assertEquals(selected, tabView("Artists").getCurrentTextColor());
        assertNotEquals(selected, tabView("Albums").getCurrentTextColor());
        tab("Albums");
        // Selecting Albums again brings its title back, so the title follows each selection and
        // not just the first.
        assertEquals("Albums", activity.titleView.getText().toString());
    }

    @Test
    public void aPlaylistOpensFromThePlaylistsTabWithItsEditItemAndBackReturnsToTheTab() throws Exception {
        // Signed in first, so the Playlists tab's requests go out as user1.
        signIn();
        tap(tab("Playlists"), R.id.ListViewFragment_ListView, "Late Night Drive");
        // The playlist opens on the main fragment's own stack, above the sections, not inside the
        // tab.
        final PlaylistItemsFragment playlist = (PlaylistItemsFragment) ((MainFragment) activity.getCurrentFragment()).getTopFragment();
        // Waits for more than one row, so the playlist's items have loaded before the editing menu
        // is used.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) playlist.getView().findViewById(R.id.ListViewFragment_ListView)).getCount() > 1;
            }
        });
        // In editing mode the menu item's title changes to Done.
        menu(R.id.PlaylistItem_Editing_menu);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Commons_Done), toolbar.getMenu().findItem(R.id.PlaylistItem_Editing_menu).getTitle().toString());

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the playlist shows the Playlists tab again.
        assertTrue(tab("Playlists").isVisible());
    }

    @Test
    public void aboutOpensAndLogOutReturnsToTheIntroWithNoUser() {
        menu(R.id.menu_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutFragment.class, about.getSerializableExtra("frmtClzz"));
        // The About screen is started from its intent, so its title and list can be checked.
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class, about).setup().get();
        assertEquals("About", screen.titleView.getText().toString());
        assertTrue(((ListView) screen.findViewById(R.id.ListViewFragment_ListView)).getCount() > 0);

        signIn();
        menu(R.id.menu_logout);
        // Log out asks for confirmation in a sheet; the option is picked by its label.
        Sheets.pickFromSheet(activity.getString(R.string.Menu_Option_Action_Logout));
        assertEquals(AppIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // After log out the intro opens, the main activity finishes, and the session has no user.
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /** Picks the section tab with this title, as the user does, and returns the section. */
    private BaseFragment tab(String title) {
        // Clicks the tab as the user does, rather than setting the pager's page.
        tabView(title).performClick();
        // a section's list loads a second after its tab is picked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns the section the container now shows, which is the page of the picked tab.
        return ((MainContainerFragment) ((MainFragment) activity.getCurrentFragment()).getTopFragment()).getCurrentFragment();
    }

    private TextView tabView(String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // contentEquals compares the tab's CharSequence text without converting it to a String
            // first.
            if (title.contentEquals(((TextView) strip.getChildAt(i)).getText())) {
                return (TextView) strip.getChildAt(i);
            }
        }
        // A title that matches no tab fails the test here instead of returning null.
        throw new AssertionError("no tab " + title);
    }

    /** Taps the row that shows this text in the screen's list, once the backend's rows are there. */
    private void tap(BaseFragment screen, int listId, final String text) throws Exception {
        // AbsListView covers both the ListView and the GridView that sections use.
        final AbsListView list = (AbsListView) screen.getView().findViewById(listId);
        final int[] row = {-1};
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // row[0] is overwritten each pass until a row shows the text; a null adapter
                // counts as no rows yet.
                for (int i = 0; row[0] < 0 && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    ArrayList<View> found = new ArrayList<View>();
                    list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                    row[0] = found.isEmpty() ? -1 : i;
                }
                return row[0] >= 0;
            }
        });
        // Passes the adapter's own item id for that row, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], list.getAdapter().getItemId(row[0]));
        // Two seconds of clock let the screen that was opened load its own delayed list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Picks the item of the action bar's menu, as the user does. */
    private void menu(int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Calls the activity's handler with the toolbar's real menu item, the way a tap on the
        // menu would arrive.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the app signs in: the demo user, whose token the app's requests carry. */
    private static void signIn() {
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        // Saved before the screens ask the backend, so their requests go out as user1.
        UserSession.getInstance().saveUser(user);
    }

    @Test
    public void thePanelsSleepTimerStopsTheSongAfterTheChosenMinutes() throws Exception {
        playTheFirstSongOf("album2"); // no lyric: a karaoke sweep would draw a frame every millisecond
        // The sleep timer button opens an AlertDialog with a seek bar.
        activity.findViewById(R.id.NowPlayingQueue_SleepTimer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.AudioPlayerActivity_SleepTimer_ProgressBar)).setProgress(2);
        assertEquals("Stop music after 2 minutes",
                ((TextView) dialog.findViewById(R.id.AudioPlayerActivity_SleepTimer_Message)).getText().toString());
        dialog.dismiss();

        // The timer runs 120 s from the dialog: playing at 119 s, stopped by 121 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(service.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lines as wide as a phone draws them
    @Config(qualifiers = "w480dp-h800dp")
    public void aCatalogueSongsKaraokeLyricFollowsTheSongToItsEnd() throws Exception {
        ListView lyrics = playNeonRoadWithItsLyrics();
        // frames drawn as on a phone from here, so a sweep moves with the clock
        ShadowChoreographer.setPaused(true);
        // With frames paused and a 16 ms frame delay, every 16 ms of clock draws one frame, so the
        // sweep moves with song time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        assertEquals("Neon road ahead", TextUtils.join(" ", ((LyricLine) lyrics.getItemAtPosition(0)).getWords()));
        assertEquals("Lights on the water", TextUtils.join(" ", ((LyricLine) lyrics.getItemAtPosition(1)).getWords()));

        // The song's lines start at 1 s and 5 s. The first line's sweep stops while the song is paused.
        idleUntil(1500);
        // At 1.5 s the first line, which starts at 1 s, is the one highlighted.
        assertEquals(0, highlightedLine(lyrics));
        // The play button toggles, so this click pauses and the one after resumes.
        PlayerHost.playButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int paused = sweep(lyrics, 0);
        assertTrue(paused > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of pause the sweep width has not moved.
        assertEquals(paused, sweep(lyrics, 0));
        PlayerHost.playButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second after resuming, the sweep has gone further than the paused width.
        assertTrue(sweep(lyrics, 0) > paused);

        // The lyric mode goes round from karaoke to line, lyric, and karaoke, which shows the line again.
        for (LyricMode mode : new LyricMode[]{LyricMode.LINE, LyricMode.LYRIC, LyricMode.KARAOKE}) {
            // Each click moves to the next mode, and the ordinal of the new mode is stored under
            // "modeMusicPlayingLyric" in UserSettings.
            activity.findViewById(R.id.NowPlayingQueue_LyricMode).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(mode.ordinal(), activity.getSharedPreferences("UserSettings", Context.MODE_PRIVATE)
                    .getInt("modeMusicPlayingLyric", -1));
        }
        assertEquals(0, highlightedLine(lyrics));

        // The last line sweeps over the rest of the three-minute song and ends.
        idleUntil(20000);
        // At 20 s the second line, which starts at 5 s, is highlighted.
        assertEquals(1, highlightedLine(lyrics));
        // A child's index in the list is the line's position minus the first visible position.
        int width = lyrics.getChildAt(1 - lyrics.getFirstVisiblePosition()).findViewById(R.id.line1).getWidth();
        // Partway through the song the sweep covers part of the line, not all of it.
        assertTrue(sweep(lyrics, 1) > 0 && sweep(lyrics, 1) < width);
        idleUntil(179500);
        // Half a second before the 180000 ms end, the sweep covers the whole line width.
        assertEquals(width, sweep(lyrics, 1));
    }

    @Test
    public void aDeviceSongPlayedAfterASongWithLyricsHasNone() throws Exception {
        ListView lyrics = playNeonRoadWithItsLyrics();
        // from My music, the section shown
        tap(((MainContainerFragment) ((MainFragment) activity.getCurrentFragment()).getTopFragment()).getCurrentFragment(),
                R.id.ListViewFragment_ListView, "Copper Sky");
        PlayerHost.nowPlaying(activity); // Neon Road plays on until Copper Sky's cover has loaded
        waitUntilPlaying();
        assertEquals("Copper Sky", service.getCurrentSong().getTitle());
        // The device song has no lyric, so the list empties and the empty view shows the no-lyrics
        // text.
        assertEquals(0, lyrics.getCount());
        assertEquals(activity.getString(R.string.MusicPlayer_NoLyrics),
                ((TextView) activity.findViewById(R.id.AudioPlayerActivity_EmptyView)).getText().toString());
    }

    /** Plays album1's first song, Neon Road, and returns the panel's lyric list once its two lines are in. */
    private ListView playNeonRoadWithItsLyrics() throws Exception {
        // album1's first song is Neon Road, whose lyric has two lines.
        playTheFirstSongOf("album1");
        final ListView lyrics = (ListView) activity.findViewById(R.id.AudioPlayerActivity_ListView);
        // Two lines means the lyric has loaded.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return lyrics.getCount() == 2;
            }
        });
        return lyrics;
    }

    /** Runs the clock frame by frame until the song has played this long. */
    private void idleUntil(int position) {
        // Steps 16 ms frames until the service position in ms reaches the target. From about 1 s,
        // reaching 1500 takes about 31 steps.
        while (service.getPosition() < position) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** How far the karaoke sweep has gone over the lyric line, in pixels. */
    private int sweep(ListView lyrics, int line) {
        // Maps the lyric line to its child view through the first visible position.
        View words = lyrics.getChildAt(line - lyrics.getFirstVisiblePosition()).findViewById(R.id.line1);
        // The sweep width has no getter, so it is read from the view's highlightWidth field.
        return (Integer) ReflectionHelpers.getField(words, "highlightWidth");
    }

    /**
     * Taps the album's first song on the album screen; the main screen plays it, and the service
     * it starts runs as Android would run it. Every song lasts three minutes.
     */
    private void playTheFirstSongOf(String albumId) throws Exception {
        // Every data source reports 180000 ms, three minutes, with no preparation delay, so song
        // positions and the sleep timer use one known length.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
        AlbumEntry album = new AlbumEntry();
        album.id = albumId;
        // The album screen is opened through the same event route that the app uses.
        Intent intent = route(new ContextAndAlbum(activity, album), AlbumDetailFragment.class);
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        final ListView rows = (ListView) screen.findViewById(R.id.ListViewFragment_ListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's delayed first load
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // More than one row means songs are listed below the album's own row.
                return rows.getCount() > 1;
            }
        });
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0); // row 0 is the album
        // The started service is kept so that stop() can destroy it.
        service = PlayerHost.startedService();
        waitUntilPlaying();
    }

    /** The cover, which a song waits for, loads on the clock. */
    private void waitUntilPlaying() throws InterruptedException {
        // Up to 1000 rounds, each sleeping 10 ms of real time and advancing 10 ms of clock, so
        // work on both can finish. That is about ten seconds at most.
        for (int i = 0; i < 1000 && !service.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Still not playing after the rounds fails the test here.
        assertTrue(service.isPlaying());
    }

    /** The lyric row drawn with the highlight's background, or -1. */
    private int highlightedLine(ListView lyrics) {
        // The lyric row that is selected is drawn with this background colour.
        int highlight = activity.getResources().getColor(R.color.MusicPlayerActivity_LyricSelectedBgColor);
        for (int i = 0; i < lyrics.getChildCount(); i++) {
            // Each line's background is read as a ColorDrawable so that its colour can be
            // compared.
            ColorDrawable background = (ColorDrawable) lyrics.getChildAt(i).findViewById(R.id.line1).getBackground();
            if (background.getColor() == highlight) {
                // The child index is turned back into a list position.
                return lyrics.getFirstVisiblePosition() + i;
            }
        }
        // -1 when no visible row has the highlight.
        return -1;
    }

    private Intent route(Object event, Class<?> screen) {
        // Posting and then idling runs the event's handler before the started activity is read.
        EventBusHolder.getInstance().postOnMainThread(event);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Every routed screen opens in a SimpleFragmentActivity, and "frmtClzz" names the fragment
        // it shows.
        assertEquals(SimpleFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(screen, intent.getSerializableExtra("frmtClzz"));
        return intent;
    }
}
