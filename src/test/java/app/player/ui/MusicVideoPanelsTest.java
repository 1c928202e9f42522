/*
 * Builds the main screen with a chosen layout setting, posts a three-video play event, and waits
 * until the host's MediaPlayer is actually playing the expected stream before each check. open
 * registers every video URL with ShadowMediaPlayer so the shadow player reports a 215 s duration.
 * awaitPlaying polls the player's playing state and data source, and find idles the main looper
 * before searching the activity's fragments. The tests then drive the queue list, the pause button
 * and seek bar, and the comments panel, whose posted comment is checked both on screen and through
 * a separate API query.
 */
package app.player.ui;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.musyapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import orion.app.MainActivity;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video player's panels on the main screen: the queue, the controls and the comments, over
 * videos streamed from stubs/backend's media (mv1..mv3, 215 s each for the host's MediaPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicVideoPanelsTest {
    /**
     * Set by open and read by find, so open must run first in every test.
     */
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void tapInTheQueueSwitchesTheVideo() throws Exception {
        open("MusyAppLayout", 0);
        ListView queue = find(MusicVideoListFragment.class).getView().findViewById(R.id.ListViewFragment_ListView);
        // row 0 is the header with the playing video; row 3 is the third video
        queue.performItemClick(queue.getAdapter().getView(3, null, queue), 3, 3);
        // Switching is asynchronous, so the test waits for mv3's stream to play before reading the
        // current entry.
        awaitPlaying("mv3");
        assertEquals("mv3", MusicVideoPlayer.instance.getCurrentEntry().id);
    }

    @Test
    public void controlsPauseAndSeekTheVideo() throws Exception {
        open("MusyAppLayout", 0);
        View screen = find(NowPlayingFragment3.class).getView();
        MediaPlayer player = MusicVideoPlayer.instance.getPlayer();

        screen.findViewById(R.id.pause).performClick();
        assertFalse(player.isPlaying());

        // one key step moves the bar a twentieth of the way: 5% of 215 s
        SeekBar progress = screen.findViewById(R.id.mediacontroller_progress);
        progress.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Runs what the key press queued on the main thread before the player position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10750, player.getCurrentPosition());
    }

    @Test
    public void commentsPanelListsThePlayingVideosCommentsAndPostsToIt() throws Exception {
        // Signs in user1 so that the comment seeded below and the one posted from the panel belong
        // to a signed-in user.
        UserEntry demo = new UserEntry();
        demo.userId = "user1";
        demo.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        UserSession.getInstance().saveUser(demo);
        Backend.client();
        // Seeds one comment on mv2 through the API before the screen opens; the object id is
        // written as _mv2, the same form the final lookup uses.
        Map<String, Object> comment = new HashMap<String, Object>();
        comment.put("objectId", "_mv2");
        comment.put("objectType", "MusicVideo");
        comment.put("message", "Seen it live");
        comment.put("userId", "user1");
        // A one-slot holder that the anonymous callbacks fill with their post, list or error;
        // Backend.result is handed it after each call.
        final Object[] result = new Object[1];
        new CommentApiFactory(AppConfig2.getInstance().getHttpClient()).getApi().create(comment, new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = post;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        Backend.result(result);

        open("SongsLayout", 1); // mv2 plays, not the catalogue's first video
        View panel = find(MusicVideoSongsFragment.class).getView();
        final ListAdapter list = ((ListView) panel.findViewById(R.id.ListViewFragment_ListView)).getAdapter();
        // Waits until the panel's adapter holds the seeded comment, since comments arrive after
        // the screen is built.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return messages(list).contains("Seen it live");
            }
        });
        // mv1's comment must be absent, which shows that the panel lists only the playing video's
        // comments.
        assertFalse(messages(list).contains("The neon shots are gorgeous.")); // mv1's

        // A random suffix makes the text unique, so the final query finds exactly this run's post
        // and no earlier one.
        final String posted = "Encore " + UUID.randomUUID();
        ((EditText) panel.findViewById(R.id.TimelineCommentListFragment_EmojEditText)).setText(posted);
        panel.findViewById(R.id.TimelineCommentListFragment_SubmitButton).performClick();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return messages(list).contains(posted);
            }
        });
        // Cleared so that the next Backend.result reads the query's answer, not the earlier post.
        result[0] = null;
        new CommentApiFactory(AppConfig2.getInstance().getHttpClient()).getApi().findAllWithString(0, 0, null,
                new JSONObject().put("message", posted).put("objectId", "_mv2"), null, new ListCallback() {
                    public void onSuccess(List found) {
                        result[0] = found;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        assertEquals(1, ((List) Backend.result(result)).size());
    }

    private static List<String> messages(ListAdapter comments) {
        // Collects each row's message in adapter order; every item must be a CommentEntry, or the
        // cast throws.
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < comments.getCount(); i++) {
            messages.add(((CommentEntry) comments.getItem(i)).message);
        }
        return messages;
    }

    /**
     * The main screen built with the given layout_id setting (SongsLayout puts the comments panel
     * under the video, the others the queue), playing the first-th of mv1..mv3 from a PlayMusicVideosEvent.
     */
    private void open(String layout, int first) throws Exception {
        Backend.client();
        // The layout id is set on AppConfig before the activity is built, because the main screen
        // picks its panels from it during setup.
        ReflectionHelpers.setField(AppConfig.getInstance(), "layoutId", layout);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the screen finish what it posted during setup before the play event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
        for (int i = 1; i <= 3; i++) {
            MusicVideoEntry video = new MusicVideoEntry();
            video.id = "mv" + i;
            video.thumbnailUrl = ServerConfig.getInstance().getMediaUrl() + "/mv" + i + "-360.mp4";
            // MediaInfo(215000, 0) gives each URL a duration of 215000 ms and no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.thumbnailUrl),
                    new ShadowMediaPlayer.MediaInfo(215000, 0));
            videos.add(video);
        }
        EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(activity, videos, first, true));
        // Ids are 1-based, so first = 1 waits for mv2.
        awaitPlaying("mv" + (first + 1));
    }

    private void awaitPlaying(String id) throws Exception {
        // Rebuilds the same URL form that open registered, so equality with the player's data
        // source identifies the video.
        final DataSource source = DataSource.toDataSource(ServerConfig.getInstance().getMediaUrl() + "/" + id + "-360.mp4");
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer player = MusicVideoPlayer.instance.getPlayer();
                // Requiring both conditions means a switch counts only once the new stream is
                // playing, not while the old one still plays.
                return player.isPlaying() && source.equals(shadowOf(player).getDataSource());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T find(Class<T> type) {
        // Idles first so pending fragment transactions are committed; returns the first fragment
        // of the type and fails the test if none is attached.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
