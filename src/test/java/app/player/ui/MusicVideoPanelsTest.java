package app.player.ui;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.musyapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import orion.app.MainActivity;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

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
    private MainActivity activity;

    @Test
    public void tapInTheQueueSwitchesTheVideo() throws Exception {
        open("MusyAppLayout");
        ListView queue = find(MusicVideoListFragment.class).getView().findViewById(R.id.ListViewFragment_ListView);
        // row 0 is the header with the playing video; row 3 is the third video
        queue.performItemClick(queue.getAdapter().getView(3, null, queue), 3, 3);
        awaitPlaying("mv3");
        assertEquals("mv3", MusicVideoPlayer.instance.getCurrentEntry().id);
    }

    @Test
    public void controlsPauseAndSeekTheVideo() throws Exception {
        open("MusyAppLayout");
        View screen = find(NowPlayingFragment3.class).getView();
        MediaPlayer player = MusicVideoPlayer.instance.getPlayer();

        screen.findViewById(R.id.pause).performClick();
        assertFalse(player.isPlaying());

        // one key step moves the bar a twentieth of the way: 5% of 215 s
        SeekBar progress = screen.findViewById(R.id.mediacontroller_progress);
        progress.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10750, player.getCurrentPosition());
    }

    @Test
    public void commentsPanelListsThePlayingVideosComments() throws Exception {
        // the panel loads the catalogue's first video, mv1, the one playing
        open("SongsLayout");
        final ListAdapter comments = ((ListView) find(MusicVideoSongsFragment.class).getView()
                .findViewById(R.id.ListViewFragment_ListView)).getAdapter();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getCount() > 0;
            }
        });
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < comments.getCount(); i++) {
            messages.add(((CommentEntry) comments.getItem(i)).authorName);
        }
        assertTrue(messages.toString(), messages.contains("The neon shots are gorgeous."));
    }

    /**
     * The main screen built with the given layout_id setting (SongsLayout puts the comments panel
     * under the video, the others the queue), playing mv1 of mv1..mv3 from a PlayMusicVideosEvent.
     */
    private void open(String layout) throws Exception {
        Backend.client();
        ReflectionHelpers.setField(AppConfig.getInstance(), "layoutId", layout);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
        for (int i = 1; i <= 3; i++) {
            MusicVideoEntry video = new MusicVideoEntry();
            video.id = "mv" + i;
            video.thumbnailUrl = ServerConfig.getInstance().getMediaUrl() + "/mv" + i + "-360.mp4";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.thumbnailUrl),
                    new ShadowMediaPlayer.MediaInfo(215000, 0));
            videos.add(video);
        }
        EventBusHolder.getInstance().post2(new PlayMusicVideosEvent(activity, videos, 0, true));
        awaitPlaying("mv1");
    }

    private void awaitPlaying(String id) throws Exception {
        final DataSource source = DataSource.toDataSource(ServerConfig.getInstance().getMediaUrl() + "/" + id + "-360.mp4");
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer player = MusicVideoPlayer.instance.getPlayer();
                return player.isPlaying() && source.equals(shadowOf(player).getDataSource());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T find(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
