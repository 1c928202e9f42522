/*
 * Drives the app's social screens end to end in Robolectric, signed in as user1, and checks the
 * results both on screen and through direct API queries. setUp builds the app context, the config,
 * the image loader, the session user and two API clients, then registers the test on the event
 * bus. The @Subscribe methods collect comment-count, photo-open and share events into lists that
 * tests poll or read. Each test opens a fragment inside SimpleFragmentActivity, acts through
 * views, menus or sheets, and then waits through Backend.await or Backend.result. Callbacks store
 * their outcome in a one-slot Object array, so each lookup is a single call that yields either the
 * result or the error.
 */
package app.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.musyapp.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.app.ui.photo.PhotosInAlbumFragment;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static app.player.ui.Sheets.entries;
import static app.player.ui.Sheets.pickFromSheet;

/**
 * The social jobs through their screens against stubs/backend, signed in as user1 (demo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocialTest {
    /**
     * Filled by onCount on the bus thread's delivery, and read by awaitCountEvents and the
     * assertions; it starts empty for each test because JUnit creates a new instance per test.
     */
    private final List<CommentCountChangedEvent> countEvents = new ArrayList<CommentCountChangedEvent>();
    private PostApi comments;
    private PostApi posts;
    private UserEntry user;

    private final List<ContextAndItems> photoOpens = new ArrayList<ContextAndItems>();
    private final List<ContextObjectFlag> shares = new ArrayList<ContextObjectFlag>();

    /**
     * Receives only while the test is registered, which runs from the end of setUp until tearDown.
     */
    @Subscribe
    public void onCount(CommentCountChangedEvent event) {
        countEvents.add(event);
    }

    @Subscribe
    public void onPhotoOpen(ContextAndItems event) {
        photoOpens.add(event);
    }

    @Subscribe
    public void onShare(ContextObjectFlag event) {
        shares.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Backend.client() is called first, before any config or API client is built.
        Backend.client();
        AppContext.application = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ImageLoaderRegistry.init(RuntimeEnvironment.getApplication(), new DefaultImageLoaderFactory());
        user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        // The session must hold the user before the API clients and screens are created, so that
        // screens can treat user1 as the author of their own comments and posts.
        UserSession.getInstance().saveUser(user);
        comments = new CommentApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        posts = new PostsServiceFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        // Registration comes last, so no event raised during setup reaches the lists.
        EventBusHolder.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering first keeps a closing app from adding events to a finished test's lists.
        EventBusHolder.getInstance().unregister(this);
        Backend.closeApp();
    }

    /**
     * The fragment class travels as the "frmtClzz" extra next to the caller's args; setup() runs
     * the activity through create, start and resume, so its views exist when this returns.
     */
    private SimpleFragmentActivity open(Class<?> fragment, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        intent.putExtras(args);
        intent.putExtra("frmtClzz", fragment);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    /** The comment screen of an object, opened with its id and type as the app opens it. */
    private SimpleFragmentActivity openComments(Class<?> fragment, String modelId, String modelType) {
        Bundle args = new Bundle();
        args.putString("extraModelId", modelId);
        args.putString("extraModelType", modelType);
        return open(fragment, args);
    }

    /**
     * Types into the comment box and presses submit, which is the same route a user takes; the
     * text field is replaced, not appended to.
     */
    private void submit(SimpleFragmentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.TimelineCommentListFragment_EmojEditText)).setText(text);
        activity.findViewById(R.id.TimelineCommentListFragment_SubmitButton).performClick();
    }

    /**
     * Reads up to 50 comments, newest first, on one object; the id is sent with a leading
     * underscore, so "song2" is queried as "_song2", matching the prefix that createComment
     * writes.
     */
    private List<CommentEntry> commentsOn(String objectId, String objectType) throws Exception {
        final Object[] result = new Object[1];
        comments.findAllWithString(0, 50, "created DESC",
                new JSONObject().put("objectId", "_" + objectId).put("objectType", objectType), null,
                new ListCallback<CommentEntry>() {
                    public void onSuccess(List<CommentEntry> list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        return (List<CommentEntry>) Backend.result(result);
    }

    /**
     * Waits until at least count events have arrived, not exactly count; tests then read index 0.
     */
    private void awaitCountEvents(final int count) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return countEvents.size() >= count;
            }
        });
    }

    private static boolean hasMessage(List<CommentEntry> list, String message) {
        for (CommentEntry entry : list) {
            if (message.equals(entry.message)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Every screen opened by open puts its fragment in R.id.container, so this lookup returns the
     * fragment under test.
     */
    private static BaseFragment fragmentOf(SimpleFragmentActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A null post is stored as Boolean.TRUE so the slot is still non-null when a call succeeds
     * with no body, as an edit can; a null slot would look as if no answer had come.
     */
    private static ItemCallback into(final Object[] result) {
        return new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = post != null ? post : Boolean.TRUE;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };
    }

    /**
     * Creates a comment as user1 directly through the API, bypassing the UI, so that a test starts
     * with a known comment whose id it can use.
     */
    private CommentEntry createComment(String objectId, String objectType, String message) throws Exception {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("objectId", "_" + objectId);
        params.put("objectType", objectType);
        params.put("message", message);
        params.put("userId", "user1");
        Object[] result = new Object[1];
        comments.create(params, into(result));
        return (CommentEntry) Backend.result(result);
    }

    private List<PostEntry> postsWhere(JSONObject where) throws Exception {
        final Object[] result = new Object[1];
        posts.findAllWithString(0, 50, "created DESC", where, null, new ListCallback<PostEntry>() {
            public void onSuccess(List<PostEntry> list) {
                result[0] = list;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        return (List<PostEntry>) Backend.result(result);
    }

    @Test
    public void commentPostedOnAnObjectIsSavedAndFiresTheCountEvent() throws Exception {
        SimpleFragmentActivity activity = openComments(CommentListFragment.class, "song2", "Song");
        // A random suffix keeps the message unique, so hasMessage cannot match a comment left by
        // an earlier run.
        String message = "That chorus " + UUID.randomUUID();

        submit(activity, message);
        awaitCountEvents(1);

        assertEquals("song2", countEvents.get(0).objectId);
        assertEquals("Song", countEvents.get(0).objectType);
        assertTrue(countEvents.get(0).increased);
        assertTrue(hasMessage(commentsOn("song2", "Song"), message));
    }

    /** The rows of the comment list that show this text. */
    private static List<Integer> rowsShowing(ListView list, String text) {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            list.getAdapter().getView(i, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                rows.add(i);
            }
        }
        return rows;
    }

    /**
     * The adapter can be null until the first load finishes, so the null check must come before
     * any row is inflated.
     */
    private static void awaitRow(final ListView list, final String text) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && !rowsShowing(list, text).isEmpty();
            }
        });
    }

    @Test
    public void twoCommentsPostedInARowAreListedOnceEach() throws Exception {
        SimpleFragmentActivity activity = openComments(CommentListFragment.class, "song1", "Song");
        // Advances the main looper by one second so the initial comment load can post its results.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        // Waiting for a seeded comment first ensures that the later submits land after the initial
        // load and not during it.
        awaitRow(list, "That synth intro!");
        String first = "Encore " + UUID.randomUUID();
        String second = "Again " + UUID.randomUUID();

        submit(activity, first);
        submit(activity, second);
        awaitRow(list, first);
        awaitRow(list, second);
        // After both rows appear, a further 1.5 seconds lets any late refresh or echo arrive; the
        // counts of exactly one row each are checked only after that.
        final long settled = System.currentTimeMillis() + 1500;
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        });

        assertEquals(1, rowsShowing(list, first).size());
        assertEquals(1, rowsShowing(list, second).size());
    }

    @Test
    public void authorOfACommentIsOfferedEditAndDelete() throws Exception {
        SimpleFragmentActivity activity = openComments(CommentListFragment.class, "post3", "Post");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        awaitRow(list, "Great shots, see you next time.");

        // The row is clicked as the user would click it; only MenuItem entries of the resulting
        // sheet are collected, so other entry types in the adapter are ignored.
        int row = rowsShowing(list, "Great shots, see you next time.").get(0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        List<String> options = new ArrayList<String>();
        AdapterView<?> sheet = entries();
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            if (sheet.getAdapter().getItem(i) instanceof MenuItem) {
                options.add(((MenuItem) sheet.getAdapter().getItem(i)).getTitle().toString());
            }
        }
        // The list of options is the failure message, so a failed run shows what the sheet did
        // offer.
        assertTrue(options.toString(), options.contains(activity.getString(R.string.Menu_Option_Action_Edit)));
        assertTrue(options.toString(), options.contains(activity.getString(R.string.Menu_Option_Action_Delete)));
    }

    @Test
    public void replyOpenedByCommentIdIsPostedUnderTheComment() throws Exception {
        // The reply screen is opened with the new comment's id as the model id and "Comment" as
        // the type, so the reply is filed under that comment rather than under the song.
        CommentEntry comment = createComment("song2", "Song", "Which song is this?");
        SimpleFragmentActivity activity = openComments(CommentRepliesFragment.class, comment.id, "Comment");

        submit(activity, "It is Neon Road");
        awaitCountEvents(1);

        assertEquals(comment.id, countEvents.get(0).objectId);
        assertEquals("Comment", countEvents.get(0).objectType);
        assertTrue(hasMessage(commentsOn(comment.id, "Comment"), "It is Neon Road"));
    }

    /**
     * Checks both sides of the edit: the new text is present and the old text is gone, so a second
     * copy of the comment would fail the test.
     */
    @Test
    public void editedCommentHasItsNewTextOnTheServer() throws Exception {
        CommentEntry comment = createComment("song2", "Song", "Frist!");
        // The empty bundle only gives the dialog a live host activity.
        SimpleFragmentActivity activity = open(CommentListFragment.class, new Bundle());
        Object[] result = new Object[1];

        CommentEditor.showEditCommentDialog(activity, comments, comment, into(result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Commons_TextField)).setText("First!");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Blocks on the edit callback before querying, so the server read below follows the
        // update.
        Backend.result(result);

        List<CommentEntry> list = commentsOn("song2", "Song");
        assertTrue(hasMessage(list, "First!"));
        assertFalse(hasMessage(list, "Frist!"));
    }

    @Test
    public void ownerDeletesAPostFromItsDetailScreen() throws Exception {
        String status = "Delete me " + UUID.randomUUID();
        PostEntry post = createPost(status);
        // The user is marked verified and saved again before the screen opens, so the detail
        // screen is built with this session state.
        user.isVerified = true;
        UserSession.getInstance().saveUser(user);
        Bundle args = new Bundle();
        args.putParcelable("PostDetailEntry", post);
        args.putBoolean("allowedEditPost", true);
        SimpleFragmentActivity activity = open(CommentListFragment2.class, args);

        ((GroupActionListener) fragmentOf(activity)).onOptionsClicked(post);
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Delete));
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Delete));

        // The post counts as deleted only when no post with its unique status remains and the
        // detail screen is finishing.
        final JSONObject where = new JSONObject().put("status", status);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return postsWhere(where).isEmpty() && activity.isFinishing();
            }
        });
    }

    @Test
    public void postEditorSavesTheNewStatus() throws Exception {
        PostEntry post = createPost("Tour dates soon");
        Bundle args = new Bundle();
        args.putParcelable("baseEntry", post);
        SimpleFragmentActivity editor = open(EditPostFragment.class, args);
        EditText box = (EditText) editor.findViewById(R.id.editBox);
        box.setText("Tour dates are out");
        // The CreateGroup_Next item acts as the editor's save action; the screen finishing marks
        // the save as done before the post is read back.
        fragmentOf(editor).handleOptionsItem(new RoboMenuItem(R.id.CreateGroup_Next));

        final SimpleFragmentActivity host = editor;
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return host.isFinishing();
            }
        });
        Object[] result = new Object[1];
        posts.findById(post.id, null, into(result));
        // The new status is read back from the post's title field.
        assertEquals("Tour dates are out", ((PostEntry) Backend.result(result)).title);
    }

    /**
     * Creates a status post by user1 on artist1's timeline through the API; ids carry the
     * underscore prefix used by the stored objects.
     */
    private PostEntry createPost(String status) throws Exception {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("userId", "user1");
        params.put("status", status);
        params.put("type", "status");
        params.put("fromObjectId", "_user1");
        params.put("fromObjectType", "User");
        params.put("toObjectId", "_artist1");
        params.put("toObjectType", "Artist");
        Object[] result = new Object[1];
        posts.create(params, into(result));
        return (PostEntry) Backend.result(result);
    }

    @Test
    public void postReportedAsSpamFromItsMenuIsFiled() throws Exception {
        Object[] result = new Object[1];
        posts.findById("post1", null, into(result));
        PostEntry post = (PostEntry) Backend.result(result);
        // Counting before and after, rather than expecting a total, allows for earlier reports by
        // user1 on post1.
        int before = spamReportsOn("post1");
        Bundle args = new Bundle();
        args.putParcelable("PostDetailEntry", post);
        SimpleFragmentActivity activity = open(CommentListFragment2.class, args);

        ((GroupActionListener) fragmentOf(activity)).onOptionsClicked(post);
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_ReportAsSpam));

        final int[] after = new int[1];
        // Polls until the count rises, then the assertion requires a rise of exactly one, so a
        // double report fails.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                after[0] = spamReportsOn("post1");
                return after[0] > before;
            }
        });
        assertEquals(before + 1, after[0]);
    }

    /**
     * Counts user1's spam reports on one post as the size of the list that the reports API
     * returns.
     */
    private int spamReportsOn(String postId) throws Exception {
        final Object[] result = new Object[1];
        new ReportsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi().findAllWithString(0, 0, null,
                new JSONObject().put("objectId", "_" + postId).put("reportType", "spam").put("userId", "user1"), null,
                new ListCallback() {
                    public void onSuccess(List list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        return ((List) Backend.result(result)).size();
    }

    @Test
    public void postSharedWithAnUploadedPhotoIsOnTheArtistTimeline() throws Exception {
        File png = File.createTempFile("shot", ".png");
        FileOutputStream out = new FileOutputStream(png);
        // Writes only the eight-byte PNG file signature; the test checks the stored URL, not the
        // image itself.
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        out.close();
        ArtistEntry artist = new ArtistEntry();
        artist.id = "artist1";
        artist.name = "Luna Park";
        Bundle args = new Bundle();
        args.putParcelable("artistEntry", artist);
        SimpleFragmentActivity activity = open(ShareToTimelineFragment2.class, args);
        BaseFragment share = fragmentOf(activity);
        String status = "Front row " + UUID.randomUUID();

        // Hands the temp file to the share screen as if a picker had returned it, before the
        // status is typed and Post is chosen.
        share.handleActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) activity.findViewById(R.id.messageBox)).setText(status);
        share.handleOptionsItem(new RoboMenuItem(R.id.ShareToTimeline_Menu_Post));
        final SimpleFragmentActivity host = activity;
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return host.isFinishing();
            }
        });

        // Filtering on the artist and on the unique status finds only this test's post, so exactly
        // one match and exactly one photo are expected.
        List<PostEntry> list = postsWhere(new JSONObject().put("toObjectId", "_artist1").put("status", status));
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).photos.size());
        assertTrue(list.get(0).photos.get(0).url.contains(".png"));
    }

    @Test
    public void albumWithOnlyALinkImageShowsItsThumbnailInTheShareComposer() {
        AlbumEntry album = new AlbumEntry();
        album.id = "album1";
        album.title = "Midnight Drive";
        album.ogImageUrl = "album1-cover.png";
        Bundle args = new Bundle();
        args.putParcelable("sharableModel", album);
        SimpleFragmentActivity activity = open(ShareToTimelineFragment2.class, args);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.AlbumDetailItem_ThumbnailImageView).getVisibility());
    }

    @Test
    public void eventInTheShareComposerShowsItsVenue() {
        java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
        map.put("title", "Summer Tour");
        map.put("location", "Olympia, Paris");
        map.put("f_cover", "event1-cover.png");
        EventEntry event = new EventEntry();
        // The event is built through EventEntryMapper, as the app builds it, so the "location" key
        // reaches the entry the composer shows.
        EventEntryMapper.fillEventEntry(map, event);
        Bundle args = new Bundle();
        args.putParcelable("sharableModel", event);
        SimpleFragmentActivity activity = open(ShareToTimelineFragment2.class, args);

        assertEquals("Olympia, Paris", ((TextView) activity.findViewById(R.id.ListItem_LocationText)).getText().toString());
    }

    @Test
    public void shareMenuRoutesToTimelineOrFanClubAndCancelSharesNothing() {
        SimpleFragmentActivity activity = open(CommentListFragment.class, new Bundle());
        PostEntry post = new PostEntry();
        post.id = "post1";

        // The menu is shown three times because each pick closes the sheet; Cancel must post no
        // event, so only two shares are expected.
        ShareHelper.showShareMenu(activity, post);
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Cancel));
        ShareHelper.showShareMenu(activity, post);
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_ShareToTimeline));
        ShareHelper.showShareMenu(activity, post);
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_ShareToFC));

        assertEquals(2, shares.size());
        // The first share came from the timeline option and has isEnabled false; the second came
        // from the fan club option, has isEnabled true and carries the post itself.
        assertFalse(shares.get(0).isEnabled);
        assertTrue(shares.get(1).isEnabled);
        assertEquals(post, shares.get(1).payload);
    }

    @Test
    public void tappedPhotoOfAnAlbumOpensTheViewerAtItsIndex() throws Exception {
        Bundle args = new Bundle();
        args.putString("albumId", "palbum1");
        final SimpleFragmentActivity activity = open(PhotosInAlbumFragment.class, args);
        final PhotosInAlbumFragment album = (PhotosInAlbumFragment) fragmentOf(activity);
        final AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.PhotoInAlbumGridFragment_GridView);
        // Lets the album's photo load run before waiting for at least two tiles, so that index 1
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() >= 2;
            }
        });

        album.onPhotoClick(1);
        // Idling delivers the photo-open event posted by the click before photoOpens is read.
        shadowOf(Looper.getMainLooper()).idle();
        ContextAndItems open = photoOpens.get(0);
        Intent intent = new Intent(activity, PhotoAlbumViewActivity.class);
        // The viewer is started with the photo list and index taken from the event, as the app
        // would start it.
        intent.putParcelableArrayListExtra("PhotoViewerActivity", new ArrayList<PhotoEntry>(open.items));
        intent.putExtra("currentIndex", open.count);
        PhotoAlbumViewActivity viewer = Robolectric.buildActivity(PhotoAlbumViewActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photoViewPager);
        // Two pages with the pager on index 1 show that the viewer opened at the tapped photo,
        // which is photo1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("photo1", ((PhotoEntry) open.items.get(1)).id);
    }
}
