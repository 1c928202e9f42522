/*
 * Runs catalogue screens and services end to end against the stub backend under Robolectric. setUp
 * starts the backend, configures AppConfig and AppConfig2, signs in, and registers both the app's
 * like handler and this test on the event bus, so PlaySongsEvents posted by the screens land in
 * played. Service calls report through result and answered. Screens are opened through
 * SimpleFragmentActivity and waited on with Backend.await until their rows show the expected text.
 * Rows are always rebuilt from the adapter rather than read off the screen. tearDown unregisters
 * both objects before closeApp, so later events reach neither.
 */
package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.musyapp.R;

import orion.app.MainActivity;
import orion.app.ui.main.MainContainerFragment;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.player.ui.Sheets.pickFromSheet;

/**
 * Catalogue jobs through the app's own classes against stubs/backend, signed in as demo (user1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatalogueTest {
    /**
     * Demo is user1 and admin is user2 in the tests below; signIn pairs each token with its user.
     */
    private static final String DEMO_TOKEN = "demoToken0000000000000000000000000000000000000000000000000000001";
    private static final String ADMIN_TOKEN = "adminToken000000000000000000000000000000000000000000000000000002";

    /**
     * One slot shared by every callback here, holding a list, a Throwable or a marker string;
     * answered waits for it to be filled.
     */
    private final Object[] result = new Object[1];
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return result[0] != null;
        }
    };
    /**
     * Routes a list result or a failure into result, where await picks it up.
     */
    private final ListCallback<Post> list = new ListCallback<Post>() {
        public void onSuccess(List<Post> items) {
            result[0] = items;
        }

        public void onError(Throwable error) {
            result[0] = error;
        }
    };
    private Context context;
    private EncryptedStorage client;
    /** The app's like handler (the Application registers one on the bus). */
    private final LikeActionHandler likes = new LikeActionHandler();
    /** What the screens asked the player to play. */
    private final List<PlaySongsEvent> played = new ArrayList<PlaySongsEvent>();

    @Before
    public void setUp() throws Exception {
        // This client carries the demo token for direct service calls; the app's own client comes
        // from AppConfig2 below.
        client = Backend.client();
        client.setAccessToken(DEMO_TOKEN);
        context = RuntimeEnvironment.getApplication();
        // Set by hand, because the test runs with a plain Application rather than the app's own.
        AppContext.application = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Resources res = context.getResources();
        AppConfig2.getInstance().init(context, res.getString(R.string.app_id), res.getString(R.string.app_key),
                res.getBoolean(R.bool.api_encryption));
        // Signed in as user1, so the screens' requests act for the demo user.
        signIn("user1", DEMO_TOKEN);
        ImageLoaderRegistry.init(context, new DefaultImageLoaderFactory());
        EventBusHolder.getInstance().register(likes);
        // Registering this test lets onPlay receive the screens' play events.
        EventBusHolder.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBusHolder.getInstance().unregister(likes);
        EventBusHolder.getInstance().unregister(this);
        Backend.closeApp();
    }

    @Subscribe
    public void onPlay(PlaySongsEvent event) {
        // Kept in arrival order; tests read the first event's start index and songs.
        played.add(event);
    }

    /** As the app signs in: the session user, whose token the app's requests carry. */
    private static void signIn(String userId, String token) {
        UserEntry user = new UserEntry();
        user.userId = userId;
        user.avatarUrl = token;
        UserSession.getInstance().saveUser(user);
    }

    /**
     * Clears the slot before returning, so the next await waits for a new answer; a Throwable
     * fails the test.
     */
    private List<Post> await() throws Exception {
        Backend.await(answered);
        Object got = result[0];
        result[0] = null;
        if (got instanceof Throwable) {
            throw new AssertionError(got);
        }
        return (List<Post>) got;
    }

    /** The texts the adapter's rows show, in order. */
    private static List<String> rowTexts(SearchResultsAdapter adapter) {
        List<String> texts = new ArrayList<String>();
        // A throwaway parent for getView; rows are inflated fresh, not recycled, because
        // convertView is null.
        FrameLayout parent = new FrameLayout(adapter.getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            // Each row adds the texts of whichever of these four views it has, in this order.
            for (int id : new int[] {R.id.headerTextView, R.id.ListItem_Title, R.id.textView, R.id.clearTextView}) {
                TextView text = (TextView) row.findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void emptyQueryShowsTheKeywordsAndClearRemovesThem() throws Exception {
        GlobalSearchHolder.setFactory(new GlobalSearchServiceFactory(client));
        // The search must succeed before the keyword list is read; its result is discarded.
        GlobalSearchHolder.getService().search("Album", "midnight", 0, 10, null, true, list);
        await();
        SearchKeywordsClient keywords = (SearchKeywordsClient) new SearchKeywordsFactory(client).getApi();
        JSONObject where = new JSONObject().put("appId", "app1").put("userId", "user1");
        // Keywords of app1 and user1, newest first by modified.
        keywords.findAllWithString(0, 20, "modified DESC", where, null, list);
        SearchResultsAdapter adapter = new SearchResultsAdapter(context, null);
        adapter.addAll(await());
        List<String> texts = rowTexts(adapter);
        // Row 0 is the clear entry, followed by the keyword just searched.
        assertEquals("Clear", texts.get(0));
        assertEquals("midnight", texts.get(1));

        keywords.resetKeywords("user1", "app1", new ItemCallback<KeywordSearchResult>() {
            public void onSuccess(KeywordSearchResult post) {
                result[0] = "reset";
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        Backend.await(answered);
        assertEquals("reset", result[0]);
        // Backend.await leaves the slot set, so it is cleared by hand before the next call.
        result[0] = null;
        keywords.findAllWithString(0, 20, "modified DESC", where, null, list);
        // After the reset, the same query returns no rows.
        assertTrue(await().isEmpty());
    }

    @Test
    public void likeEventSendsTheLikeAndTheUnlike() throws Exception {
        final PostEntry post = new PostEntry();
        post.id = "postOnMainThread";
        List<PostEntry> posts = new ArrayList<PostEntry>();
        posts.add(post);

        // Like, then unlike, each checked against the server's answer.
        for (boolean like : new boolean[] {true, false}) {
            assertEquals("sent", like(post, like));

            // Reset before asking, so true can only come from markLiked reporting the like.
            post.flagged = false;
            // The raw ListCallback cast lets the Post list callback receive PostEntry items.
            new LikeService(client).markLiked(posts, "Post", (ListCallback) list);
            await();
            assertEquals(like, post.flagged);
        }
    }

    /** Likes or unlikes the post through the app's like event; "sent" or the failure, once answered. */
    private static Object like(PostEntry post, boolean like) throws Exception {
        final Object[] sent = new Object[1];
        // Posted on the main-thread bus, where the registered LikeActionHandler picks it up and
        // sends the request.
        EventBusHolder.getInstance().postOnMainThread(new ParcelableCallbackState(post, like,
                new ParcelableCallbackState.ParcelableCallback() {
                    public void onSuccess() {
                        sent[0] = "sent";
                    }

                    public void onFailure(Throwable e) {
                        sent[0] = e;
                    }
                }));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return sent[0] != null;
            }
        });
        return sent[0];
    }

    /** Opens the screen as the app does (SimpleFragmentActivity, "frmtClzz") and waits for its rows. */
    private ListView openScreen(Class<?> screen, String toObjectId) throws Exception {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        // frmtClzz names the fragment class SimpleFragmentActivity shows, and toObjectId names the
        // object it loads.
        intent.putExtra("frmtClzz", screen);
        intent.putExtra("toObjectId", toObjectId);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Two seconds of looper time let delayed posts from setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final ListView listView = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for more than one row beyond the headers; with one header, that means
                // until the adapter counts three.
                return listView.getAdapter() != null && listView.getAdapter().getCount() > listView.getHeaderViewsCount() + 1;
            }
        });
        return listView;
    }

    /** The rows' titles of the screen. */
    private List<String> screenRows(Class<?> screen, String toObjectId, int titleId) throws Exception {
        ListView listView = openScreen(screen, toObjectId);
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows without the title view, such as headers, add nothing.
            TextView title = (TextView) adapter.getView(i, null, listView).findViewById(titleId);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void tappingAnArtistsSongPlaysFromItAndTheHeaderPlaysNothing() throws Exception {
        ListView listView = openScreen(SongListFragment2.class, "artist1");
        // Position 0 is the header and must not play; position 3 plays with start index 1.
        listView.performItemClick(null, 0, 0);
        listView.performItemClick(null, 3, 0);
        // Bus events posted by the clicks run on the looper before played is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, played.size());
        assertEquals(1, played.get(0).startIndex);
        View row = listView.getAdapter().getView(3, null, listView);
        TextView tapped = (TextView) row.findViewById(R.id.ListItem_Title);
        assertEquals(tapped.getText().toString(), ((SongEntry) played.get(0).songs.get(1)).artist);
        // a catalogue song's row: its title, then its artist
        assertEquals("Luna Park", ((TextView) row.findViewById(R.id.ListItem_Subtitle)).getText().toString());
    }

    @Test
    public void newsBioAndEventsShowTheServersRows() throws Exception {
        // BioFragment shows one field per row in ListItem_RightTitle.
        assertEquals("[Luna Park announce summer tour, City Echoes goes gold]", screenRows(NewsFragment.class, "artist1", R.id.NewsItem_TitleTextView).toString());
        assertEquals("[Summer Tour Opening, Summer Tour Finale]", screenRows(ArtistEventListFragment.class, "artist1", R.id.ListItem_Title).toString());
        assertEquals("[Luna Park, Luna, Female, Synth-pop, Canada, 2015-03-21]", screenRows(BioFragment.class, "artist1", R.id.ListItem_RightTitle).toString());
    }

    /** Opens the main screen's sections and picks the tab with this title, as the user does; returns the section. */
    private <T extends BaseFragment> T openSection(String tab) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class).putExtra("frmtClzz", MainContainerFragment.class);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // The first child of sliding_tabs is the strip that holds one TextView per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // If no tab matches, nothing is clicked and the section shown by default is returned.
            if (tab.contentEquals(((TextView) strip.getChildAt(i)).getText())) {
                // Clicked as a user's tap would be, so the strip switches the section.
                strip.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Unchecked cast: callers choose T to match the tab they open.
        return (T) ((MainContainerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getCurrentFragment();
    }

    /**
     * The list of the section's top screen, once an item's row shows this text first (not a fixed
     * header row, such as a timeline's profile, which shows the first post until the pinned one
     * has loaded).
     */
    private static AbsListView listShowing(final NavigationFragment section, final String text) throws Exception {
        // list(section) is re-read on every poll, so a top screen replaced meanwhile is still
        // seen.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                int i = position(list(section), text);
                // Disabled rows, such as headers, do not count, so a header that shows the text
                // does not end the wait.
                return i >= 0 && list(section).getAdapter().isEnabled(i);
            }
        });
        return list(section);
    }

    private static AbsListView list(NavigationFragment section) {
        View view = section.getTopFragment().getView();
        View list = view.findViewById(R.id.ListViewFragment_ListView);
        // Lists use the ListView id and grids the GridView id; whichever the top screen has is
        // returned.
        return (AbsListView) (list != null ? list : view.findViewById(R.id.ListViewFragment_GridView));
    }

    private static View row(AbsListView list, int position) {
        // A fresh view from the adapter on each call, not the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the first row that shows this text, or -1. */
    private static int position(AbsListView list, String text) {
        // A null adapter means the list has not loaded yet, so the result is -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            // A row matches when any of its views shows the text.
            row(list, i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** The texts the rows show in this view, in order. */
    private static List<String> texts(AbsListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        // Rows that lack the view add nothing, so the result can be shorter than the count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) row(list, i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void tap(AbsListView list, String text) {
        int i = position(list, text);
        // performItemClick gets the row's own id, as a real tap reports it; the 2 s idle lets the
        // next screen open.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The follow button's icon on the row that shows this artist. */
    private static int followIcon(AbsListView list, String artist) {
        ImageView button = (ImageView) row(list, position(list, artist)).findViewById(R.id.ListItem_MoreImageView);
        // Compared as the resource id the drawable was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Whether the signed-in user follows the artist, as the server says. */
    private boolean follows(String artistId) throws Exception {
        // A bare entry with only the id; markLiked fills in flagged.
        ArtistEntry artist = new ArtistEntry();
        artist.id = artistId;
        List<ArtistEntry> artists = new ArrayList<ArtistEntry>();
        artists.add(artist);
        // Asks through the app's client rather than the test's demo client.
        new LikeService(AppConfig2.getInstance().getHttpClient()).markLiked(artists, "Artist", (ListCallback) list);
        await();
        // flagged is set by markLiked when the server reports a follow.
        return artist.flagged;
    }

    @Test
    public void artistsTabListsTheServersArtistsAndAFollowShownAfterAReloadIsUnfollowed() throws Exception {
        signIn("user2", ADMIN_TOKEN); // demo's follows are seeded rows other tests read
        // Waits for the last of the three artists, so the whole list has loaded.
        AbsListView artists = listShowing(openSection("Artists"), "DJ Kite");
        assertEquals("[Luna Park, The Northern Lights, DJ Kite]", texts(artists, R.id.ListItem_Title).toString());

        // Tapping the button of an artist who is not followed follows without a sheet.
        row(artists, position(artists, "DJ Kite")).findViewById(R.id.ListItem_MoreImageView).performClick();
        // Polled against the server, because the request runs in the background.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return follows("artist3");
            }
        });
        assertEquals(R.drawable.ic_22_unfollow, followIcon(artists, "DJ Kite"));

        // a reload shows the follow, and the row unfollows
        final AbsListView reloaded = listShowing(openSection("Artists"), "DJ Kite");
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The icon reflects the server's follows only once they load, so this waits
                // instead of asserting at once.
                return followIcon(reloaded, "DJ Kite") == R.drawable.ic_22_unfollow;
            }
        });
        row(reloaded, position(reloaded, "DJ Kite")).findViewById(R.id.ListItem_MoreImageView).performClick();
        // A followed artist's button opens a sheet, and unfollow is picked there.
        pickFromSheet(context.getString(R.string.Menu_Option_Action_Unfollow));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !follows("artist3");
            }
        });
        assertEquals(R.drawable.ic_22_follow, followIcon(reloaded, "DJ Kite"));
    }

    @Test
    public void artistsLikedOnlyFilterShowsTheFollowedOnes() throws Exception {
        final NavigationFragment section = openSection("Artists");
        listShowing(section, "DJ Kite");
        // button2 switches the tab to followed artists only.
        section.getTopFragment().getView().findViewById(R.id.button2).performClick();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Demo does not follow DJ Kite, so its disappearance marks the filtered list.
                return position(list(section), "DJ Kite") < 0;
            }
        });
        // Only Luna Park stays: the one artist demo follows in the seeded data.
        assertEquals("[Luna Park]", texts(list(section), R.id.ListItem_Title).toString());
    }

    @Test
    public void tappingAnArtistOpensItsTimelineWithItsPosts() throws Exception {
        NavigationFragment section = openSection("Artists");
        // Waiting for the second artist makes sure rows exist before Luna Park is tapped.
        tap(listShowing(section, "The Northern Lights"), "Luna Park");
        // The tap pushes the artist's timeline as the section's top screen.
        assertTrue(section.getTopFragment() instanceof TimelineFragment2);

        AbsListView timeline = listShowing(section, "Can't stop listening to Neon Road!");
        // containsAll is used because the timeline may hold more posts than these two.
        List<String> posts = texts(timeline, R.id.TimelineListFragment_StatusText);
        assertTrue(posts.toString(), posts.containsAll(Arrays.asList("Can't stop listening to Neon Road!",
                "Welcome to the official Luna Park page. Tour dates are out!")));
        assertFalse(posts.contains("This live video is unreal")); // The Northern Lights' post
        assertEquals("Luna Park", texts(timeline, R.id.TimelineListFragment_UserDisplayNameText).get(0)); // the profile header
    }

    @Test
    public void aPostTheUserLikedShowsTheLikedIconOnTheArtistsTimeline() throws Exception {
        PostEntry post = new PostEntry();
        post.id = "post1";
        // Liked first, so the server already reports the like when the timeline loads.
        like(post, true);

        NavigationFragment section = openSection("Artists");
        tap(listShowing(section, "The Northern Lights"), "Luna Park");
        final AbsListView timeline = listShowing(section, "Can't stop listening to Neon Road!");
        // The liked look is the color18 tint with SRC_IN; the icon counts as liked when its filter
        // equals this one.
        final PorterDuffColorFilter liked = new PorterDuffColorFilter(context.getResources().getColor(R.color.color18), PorterDuff.Mode.SRC_IN);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                ImageView like = (ImageView) row(timeline, position(timeline, "Can't stop listening to Neon Road!"))
                        .findViewById(R.id.ShareControl_LikeImageView);
                return liked.equals(like.getDrawable().getColorFilter());
            }
        });
    }

    @Test
    public void typingInTheAlbumsSearchBoxFiltersTheGrid() throws Exception {
        final NavigationFragment section = openSection("Albums");
        listShowing(section, "Midnight Drive");

        ((EditText) section.getTopFragment().getView().findViewById(R.id.searchEditText)).setText("aurora");
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The grid filters after the text changes, so this waits for Midnight Drive to
                // drop out.
                return position(list(section), "Midnight Drive") < 0;
            }
        });
        assertTrue(position(list(section), "Aurora") >= 0);
    }

    @Test
    public void albumsTabOpensAnAlbumWithItsSongsAndTheFirstSongPlays() throws Exception {
        // MainActivity is built first, so its now-playing view exists for the check at the end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationFragment section = openSection("Albums");
        tap(listShowing(section, "Midnight Drive"), "Midnight Drive");
        assertTrue(section.getTopFragment() instanceof AlbumDetailFragment);

        // Tail Lights is the last song, so the wait covers all three.
        AbsListView album = listShowing(section, "Tail Lights");
        // The album header shows the album's title once.
        assertEquals("[Midnight Drive]", texts(album, R.id.AlbumDetailItem_AlbumTitle).toString());
        assertEquals("[Neon Road, Night Swim, Tail Lights]", texts(album, R.id.SongInAlbumListFragment_Title).toString());

        // Every data source reports a 180000 ms duration with no preparation delay, so tracks
        // prepare in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
        tap(album, "Neon Road");
        AudioPlaybackService service = PlayerHost.startedService();
        // Tapping one song queues the whole album of three.
        assertEquals(3, MusicPlayer.getInstance().getPlaylist().size());
        assertEquals("song1", ((TrackInfo) service.getCurrentSong()).id);
        assertEquals("[Neon Road, Luna Park]", PlayerHost.nowPlaying(main).toString());
        // Destroyed here so the service does not carry over into the next test.
        service.onDestroy();
    }

    @Test
    public void activityLogSectionListsTheUsersActivityAndATapOnALikedSongPlaysIt() throws Exception {
        // Unlike the other sections, this one is the ActivityLogFragment itself, read directly
        // rather than through a NavigationFragment.
        ActivityLogFragment log = openSection("Activity log");
        final AbsListView rows = (AbsListView) log.getView().findViewById(R.id.ListViewFragment_ListView);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return position(rows, "Luna Park") >= 0;
            }
        });
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only the row whose objectId is _song1 is clicked.
            if (item instanceof ActivityLog && "_song1".equals(((ActivityLog) item).objectId)) {
                rows.performItemClick(row(rows, i), i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the matching row played, and it played once.
        assertEquals(1, played.size());
        // The one play event starts with song1.
        assertEquals("song1", ((SongEntry) played.get(0).songs.get(0)).id);
    }
}
