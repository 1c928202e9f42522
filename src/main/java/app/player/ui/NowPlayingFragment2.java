/*
 * Hosts the lyric and queue child fragments in one layout and keeps the lyrics in step with
 * playback. While the fragment is started, a self-repeating task polls the playback service and
 * drives the lyric highlight. Dropped queue rows are mapped past the list headers to queue
 * indexes; the player reorders them, and a local broadcast tells listeners the order changed. When
 * the player panel is maximized, the lyrics are reloaded.
 */
package app.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortListView;
import com.musyapp.R;

import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.PlaybackController;
import orion.lib.musicplayercore.QueueItem;

/**
 * Bottom of the full player panel: the karaoke lyrics over the play queue, with the lyric mode and
 * the sleep timer between them. A tapped queue row plays, a dragged one moves in the queue.
 */
public class NowPlayingFragment2 extends BaseFragment implements DragSortListView.DropListener {
    private NowPlayingListFragment listFragment;
    private LyricFragment lyricFragment;
    private final Handler handler = new Handler();

    /**
     * While a song plays its position goes to the lyrics every 200 ms, so the line at the position
     * is highlighted once the lyrics are ready, after a song change or a seek, and line after line.
     * Lyrics with no timed line have no line to find; the LYRIC mode shows no highlight. The
     * karaoke sweep pauses with the song and resumes with it.
     */
    private final Runnable highlightTask = new Runnable() {
        // Starts false, so the first run during playback resumes the highlight; a change to
        // stopped scrolls the lyrics to the current line instead.
        private boolean wasPlaying;

        @Override
        public void run() {
            AudioPlaybackService service = MusicPlayer.getInstance().getService();
            // A missing service counts as not playing.
            boolean playing = service != null && service.isPlaying();
            if (playing != wasPlaying) {
                wasPlaying = playing;
                if (playing) {
                    lyricFragment.resumeHighlight();
                } else {
                    lyricFragment.scrollToCurrent();
                }
            }
            // Highlighting needs a running song and loaded lyric rows, and is skipped in LYRIC
            // mode.
            if (playing && lyricFragment.listView.getCount() > 0
                    && lyricFragment.getLyricMode() != LyricMode.LYRIC) {
                lyricFragment.highlightPosition(service.getPosition());
            }
            // The task reposts itself, so the loop keeps running until onStop removes it.
            handler.postDelayed(this, 200);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_now_playing_queue_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listFragment = new NowPlayingListFragment();
        lyricFragment = new LyricFragment();
        // Both child fragments are created fresh each time the view is created and replace
        // whatever the containers held.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.NowPlayingQueue_LyricContainer, lyricFragment)
                .replace(R.id.NowPlayingQueue_ListContainer, listFragment)
                .commit();
        view.findViewById(R.id.NowPlayingQueue_LyricMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyricFragment.toggleLyricMode();
            }
        });
        view.findViewById(R.id.NowPlayingQueue_SleepTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepTimerDialog.show(baseActivity);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a DragSortListView supports drops, so any other list gets no drop listener.
        if (listFragment.listView instanceof DragSortListView) {
            ((DragSortListView) listFragment.listView).setDropListener(this);
        }
        // Pairing this with the removal in onStop ties polling to visibility, so nothing polls
        // while the fragment is stopped.
        handler.post(highlightTask);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(highlightTask);
        super.onStop();
    }

    public void seekToSong(QueueItem item) {
        PlaybackController controller = MusicPlayer.getInstance().getPlaybackController();
        // With no playback controller yet, the tap does nothing.
        if (controller != null) {
            controller.playItem(item);
        }
    }

    /**
     * Rows are counted with their headers: the up-next header and tracks, when there are any,
     * then the queue header. Only drops within the queue move a track.
     */
    @Override
    public void drop(int from, int to) {
        MusicPlayer player = MusicPlayer.getInstance();
        int upNextCount = player.getUpNext().size();
        // Example: with 3 up-next tracks, row 0 is the up-next header, rows 1 to 3 are the tracks
        // and row 4 is the queue header, so the queue starts at row 5. Dropping row 7 on row 5
        // then moves queue track 2 to index 0. With no up-next tracks, only the queue header sits
        // above, at row 0.
        int queueStart = upNextCount == 0 ? 1 : upNextCount + 2;
        // A drop from or onto a header or up-next row, or onto the same row, changes nothing and
        // sends no broadcast.
        if (from < queueStart || to < queueStart || from == to) {
            return;
        }
        player.moveTrack(from - queueStart, to - queueStart);
        // The broadcast carries NewQueueOrder set to true, so receivers can see that the queue
        // order changed.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("com.airfile.musicplayer.NEW_SONG_UPDATE_UI").putExtra("NewQueueOrder", true));
    }

    public void onPlayerMaximized() {
        refreshLyrics();
    }

    public void onPlayerMinimized() {
    }

    public void onPlayerClosedToLeft() {
    }

    public void onPlayerClosedToRight() {
    }

    public void onPlayerSlide(float slideOffset) {
    }

    public void refreshLyrics() {
        // Skipped before the lyric fragment exists or while it is not attached.
        if (lyricFragment != null && lyricFragment.isAdded()) {
            lyricFragment.reloadLyrics();
        }
    }
}
