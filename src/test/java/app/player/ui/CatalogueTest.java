package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.musyapp.R;

import orion.lib.core.AppContext;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumFactory;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistFactory;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Catalogue jobs through the app's own classes against stubs/backend, signed in as demo (user1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatalogueTest {
    private static final String DEMO_TOKEN = "demoToken0000000000000000000000000000000000000000000000000000001";

    private final Object[] result = new Object[1];
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return result[0] != null;
        }
    };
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

    @Before
    public void setUp() throws Exception {
        client = Backend.client();
        client.setAccessToken(DEMO_TOKEN);
        context = RuntimeEnvironment.getApplication();
        AppContext.application = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Resources res = context.getResources();
        AppConfig2.getInstance().init(context, res.getString(R.string.app_id), res.getString(R.string.app_key),
                res.getBoolean(R.bool.api_encryption));
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = DEMO_TOKEN;
        UserSession.getInstance().saveUser(user);
        ImageLoaderRegistry.init(context, new DefaultImageLoaderFactory());
    }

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
        FrameLayout parent = new FrameLayout(adapter.getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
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
    public void searchFindsAnAlbumByAWordOfItsTitle() throws Exception {
        GlobalSearchHolder.setFactory(new GlobalSearchServiceFactory(client));
        GlobalSearchHolder.getService().search("Artist,Album,Song,MusicVideo", "midnight", 0, 10, null, list);
        SearchResultsAdapter adapter = new SearchResultsAdapter(context, null);
        adapter.addAll(await());

        List<String> texts = rowTexts(adapter);
        assertEquals("Albums", texts.get(0));
        assertTrue(texts.contains("Midnight Drive"));
    }

    @Test
    public void emptyQueryShowsTheKeywordsAndClearRemovesThem() throws Exception {
        GlobalSearchHolder.setFactory(new GlobalSearchServiceFactory(client));
        GlobalSearchHolder.getService().search("Album", "midnight", 0, 10, null, true, list);
        await();
        SearchKeywordsClient keywords = (SearchKeywordsClient) new SearchKeywordsFactory(client).getApi();
        JSONObject where = new JSONObject().put("appId", "app1").put("userId", "user1");
        keywords.findAllWithString(0, 20, "modified DESC", where, null, list);
        SearchResultsAdapter adapter = new SearchResultsAdapter(context, null);
        adapter.addAll(await());
        List<String> texts = rowTexts(adapter);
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
        result[0] = null;
        keywords.findAllWithString(0, 20, "modified DESC", where, null, list);
        assertTrue(await().isEmpty());
    }

    @Test
    public void likeEventSendsTheLikeAndTheUnlike() throws Exception {
        EventBusHolder.getInstance().register(new LikeActionHandler());
        final PostEntry post = new PostEntry();
        post.id = "post2";
        List<PostEntry> posts = new ArrayList<PostEntry>();
        posts.add(post);

        for (boolean like : new boolean[] {true, false}) {
            final Object[] sent = new Object[1];
            EventBusHolder.getInstance().post2(new ParcelableCallbackState(post, like,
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
            assertEquals("sent", sent[0]);

            post.flagged = false;
            new LikeService(client).markLiked(posts, "Post", (ListCallback) list);
            await();
            assertEquals(like, post.flagged);
        }
    }

    /** Opens the screen as the app does (SimpleFragmentActivity, "frmtClzz") and waits for its rows. */
    private ListView openScreen(Class<?> screen, String toObjectId) throws Exception {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("frmtClzz", screen);
        intent.putExtra("toObjectId", toObjectId);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final ListView listView = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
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
            TextView title = (TextView) adapter.getView(i, null, listView).findViewById(titleId);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void tappingAnArtistsSongPlaysFromItAndTheHeaderPlaysNothing() throws Exception {
        final List<PlaySongsEvent> played = new ArrayList<PlaySongsEvent>();
        Object player = new Object() {
            @Subscribe
            public void play(PlaySongsEvent event) {
                played.add(event);
            }
        };
        EventBusHolder.getInstance().register(player);
        try {
            ListView listView = openScreen(SongListFragment2.class, "artist1");
            listView.performItemClick(null, 0, 0);
            listView.performItemClick(null, 3, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, played.size());
            assertEquals(1, played.get(0).startIndex);
            TextView tapped = (TextView) listView.getAdapter().getView(3, null, listView).findViewById(R.id.ListItem_Title);
            assertEquals(tapped.getText().toString(), ((SongEntry) played.get(0).songs.get(1)).artist);
        } finally {
            EventBusHolder.getInstance().unregister(player);
        }
    }

    @Test
    public void newsBioAndEventsShowTheServersRows() throws Exception {
        assertEquals("[Luna Park announce summer tour, City Echoes goes gold]", screenRows(NewsFragment.class, "artist1", R.id.NewsItem_TitleTextView).toString());
        assertEquals("[Summer Tour Opening, Summer Tour Finale]", screenRows(ArtistEventListFragment.class, "artist1", R.id.ListItem_Title).toString());
        assertEquals("[Luna Park, Luna, Female, Synth-pop, Canada, 2015-03-21]", screenRows(BioFragment.class, "artist1", R.id.ListItem_RightTitle).toString());
    }

    @Test
    public void artistListShowsTheArtistsWithTheFollowedOneAndLikedOnly() throws Exception {
        PostApi artists = new ArtistFactory(client).getApi();
        artists.findAll(0, 20, "order", null, null, null, null, list);
        List<Post> all = await();
        new LikeService(client).markLiked(all, "Artist", list);
        ArtistListAdapter adapter = new ArtistListAdapter(context);
        for (Post artist : await()) {
            adapter.add((ArtistEntry) artist);
        }
        FrameLayout parent = new FrameLayout(context);
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            rows.add(((TextView) row.findViewById(R.id.ListItem_Title)).getText() + (adapter.getItem(i - 1).flagged ? " (followed)" : ""));
        }
        assertEquals("[Luna Park (followed), The Northern Lights, DJ Kite]", rows.toString());

        HashMap<String, Object> likedOnly = new HashMap<String, Object>();
        likedOnly.put("liked", "1");
        artists.findAll(0, 20, "order", null, null, null, likedOnly, list);
        List<Post> liked = await();
        assertEquals(1, liked.size());
        assertEquals("Luna Park", ((ArtistEntry) liked.get(0)).name);
    }

    @Test
    public void artistTimelineShowsItsPostsUnderTheProfileHeader() throws Exception {
        JSONObject where = new JSONObject().put("toObjectType", "Artist").put("toObjectId", "_artist1");
        org.json.JSONArray include = new org.json.JSONArray().put("owner").put("link");
        new PostsServiceFactory(client).getApi().findAllWithString(0, 20, "created DESC", where, include, list);
        ProfileTimelineListAdapter adapter = new ProfileTimelineListAdapter(context);
        adapter.viewType = 1;
        for (Post post : await()) {
            adapter.add((PostEntry) post);
        }
        adapter.refreshHeader();

        FrameLayout parent = new FrameLayout(context);
        View profile = adapter.getView(1, null, parent);
        assertEquals("Luna Park", ((TextView) profile.findViewById(R.id.TimelineListFragment_UserDisplayNameText)).getText().toString());
        List<String> posts = new ArrayList<String>();
        for (int i = 4; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            posts.add(((TextView) row.findViewById(R.id.TimelineListFragment_StatusText)).getText().toString());
        }
        assertEquals("[Can't stop listening to Neon Road!, Welcome to the official Luna Park page. Tour dates are out!]",
                posts.toString());
    }

    @Test
    public void albumShowsItsRowThenItsSongsInOrder() throws Exception {
        new AlbumFactory(client).getApi().findAllWithString(0, 1, null, new JSONObject().put("id", "album1"), null, list);
        AlbumEntry album = (AlbumEntry) await().get(0);
        new SongsServiceFactory(client).getApi().findAllWithString(0, 0, "order", new JSONObject().put("albumId", album.id), null, list);
        List<Post> rows = await();
        rows.add(0, album);
        AlbumDetailAdapter adapter = new AlbumDetailAdapter(context);
        adapter.addAll(rows);

        FrameLayout parent = new FrameLayout(context);
        assertEquals("Midnight Drive", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.AlbumDetailItem_AlbumTitle)).getText().toString());
        List<String> songs = new ArrayList<String>();
        for (SongEntry song : adapter.getSongsInAlbum(0)) {
            songs.add(song.artist);
        }
        assertEquals("[Neon Road, Night Swim, Tail Lights]", songs.toString());
        assertEquals("Neon Road", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.SongInAlbumListFragment_Title)).getText().toString());
    }
}
