/*
 * Shows the lyrics of the player's current song and keeps the playing line highlighted.
 * reloadLyrics starts a LyricLoadTask when the song id changes. Its result feeds a LyricLayoutTask
 * that lays the text out for the screen width, and that result goes to the adapter. Song changes
 * arrive through a local broadcast registered between onStart and onStop. Highlighting is driven
 * from outside through highlightPosition and from the adapter through onLineShown, both using a
 * binary search over the line time ranges.
 */
package app.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.ArrayList;

import orion.lib.core.BaseFragment;
import orion.lib.core.widget.SwipeRefreshLayout;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.NotificationParams;

public class LyricFragment extends BaseFragment implements LyricAdapter.LyricLineListener,
    SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout refreshLayout;
    protected ListView listView;
    protected TextView emptyView;
    protected View loadingView;
    private LyricAdapter adapter;
    private MusicPlayer player;
    private NotificationParams currentSong;
    private LyricLayoutTask parseTask;
    private LyricLoadTask fetchTask;
    private SimpleCallback<LyricLayoutTask> parseCallback;
    private SimpleCallback<LyricLoadTask> fetchCallback;

    /**
     * Handles the layout task's outcome: lyrics go to the adapter and a null result shows the
     * empty message. The loading view is hidden either way.
     */
    private void initParseCallback() {
        parseCallback = null;
        parseCallback = new SimpleCallback<LyricLayoutTask>() {
            @Override
            public void onResult(LyricLayoutTask task) {
                LyricParser parser = task.getLyrics();
                if (parser != null) {
                    adapter.setLyricSet(parser);
                }
                else {
                    adapter.clear();
                    showEmptyMessage(true);
                }
                setLoadingVisible(false);
            }

            // Treated as a failure, so the list is emptied and the empty message shown.
            @Override
            public void onDataReceived(LyricLayoutTask task) {
                Logger.error("LyricTextParserTask failed");
                adapter.clear();
                showEmptyMessage(true);
                setLoadingVisible(false);
            }
        };
    }

    /**
     * On a parsed result, cancels any earlier layout task and starts a new one. Its width is the
     * shorter screen side minus the view margin on both sides, so it is the same in either
     * orientation. Example: a 1080 by 1920 display with 48 px margins gives 984.
     */
    private void initFetchCallback() {
        fetchCallback = null;
        fetchCallback = new SimpleCallback<LyricLoadTask>() {
            @Override
            public void onResult(LyricLoadTask task) {
                LyricParser parser = task.getParsed();
                if (parser != null) {
                    cancelParseTask();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                        - (getResources().getDimensionPixelOffset(R.dimen.MusicPlayer_ViewMargin) * 2);

                    parseTask = new LyricLayoutTask(parser, screenWidth,
                        getResources().getDimensionPixelSize(R.dimen.MusicPlayerActivity_LyricTextSize),
                        Typeface.DEFAULT, parseCallback);
                    TaskExecutor.executeTask(parseTask);
                }
                else {
                    adapter.clear();
                    showEmptyMessage(true);
                    setLoadingVisible(false);
                }
            }

            @Override
            public void onDataReceived(LyricLoadTask task) {
                Logger.error("LyricTextParserTask failed");
                adapter.clear();
                showEmptyMessage(true);
                setLoadingVisible(false);
            }
        };
    }

    /**
     * Posts to the UI thread so it can be called from task callbacks, and does nothing when the
     * fragment has no activity.
     */
    private void showEmptyMessage(final boolean show) {
        if (baseActivity != null) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (emptyView != null) {
                        emptyView.setText(!show? "" : getString(R.string.MusicPlayer_NoLyrics));
                    }
                }
            });
        }
    }

    /**
     * Follows the same threading and activity rule as showEmptyMessage.
     */
    private void setLoadingVisible(final boolean visible) {
        if (baseActivity != null) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.setVisibility(visible? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reports the rebinding of the highlighted line back to this fragment.
        adapter = new LyricAdapter(baseActivity);
        adapter.listener = this;
        player = MusicPlayer.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_lyric_list_fragment, container, false);
        bindViews(view);
        return view;
    }

    public void bindViews(View layout) {
        refreshLayout = (SwipeRefreshLayout)layout.findViewById(R.id.AudioPlayerActivity_SwipeRefreshView);
        listView = (ListView)layout.findViewById(R.id.AudioPlayerActivity_ListView);
        emptyView = (TextView)layout.findViewById(R.id.AudioPlayerActivity_EmptyView);
        loadingView = layout.findViewById(R.id.AudioPlayerActivity_LoadingView);

        emptyView.setText(getEmptyMessage());
        refreshLayout.setColorSchemeResources(R.color.RefreshView_Color1, R.color.RefreshView_Color2,
            R.color.RefreshView_Color3, R.color.RefreshView_Color4);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; onRefresh still reloads if it is enabled later.
        refreshLayout.setEnabled(false);
        emptyView.setText(getString(R.string.MusicPlayer_NoLyrics));

        listView.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is attached only once, and a recreated view that already has it just
        // refreshes.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
        reloadLyrics();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(updateReceiver,
                new IntentFilter("com.airfile.musicplayer.NEW_SONG_UPDATE_UI"));
        // The first start follows onActivityCreated's load, whose loading view stays up.
        if (!isFirstResume()) {
            reloadLyrics();
        }
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart.
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelParseTask and cancelFetchTask rebuild the callbacks, so these are nulled only
        // afterwards.
        cancelParseTask();
        cancelFetchTask();
        parseCallback = null;
        fetchCallback = null;
    }

    private void cancelParseTask() {
        if (parseTask != null) {
            parseTask.cancel(true);
            parseTask = null;
        }
        initParseCallback();
    }

    private void cancelFetchTask() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        initFetchCallback();
    }

    /**
     * Reloads only when the player reports a song whose id differs from the last loaded one;
     * otherwise it just hides the loading view. currentSong is updated even when the song has no
     * lyrics path, so that song is not tried again.
     */
    public void reloadLyrics() {
        setLoadingVisible(true);
        NotificationParams params = player.getNotificationParams();

        if (params == null || params.getId() == null
            || (currentSong != null && currentSong.getId().equals(params.getId()))) {
            setLoadingVisible(false);
        }
        else {
            // Drops the previous song's lyrics before loading. cancelFetchTask must run before a new
            // task is built, because it recreates fetchCallback, which is null until first set.
            cancelParseTask();
            cancelFetchTask();
            adapter.setLyricSet((LyricParser)null);

            String path = params.getLyrics();
            if (!TextUtils.isEmpty(path)) {
                showEmptyMessage(false);
                fetchTask = new LyricLoadTask(path, fetchCallback);
                TaskExecutor.executeTask(fetchTask);
            }
            else {
                adapter.clear();
                showEmptyMessage(true);
                setLoadingVisible(false);
            }
            currentSong = params;
        }
        // Ends any pull-to-refresh indicator whichever branch ran.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Reloads on a local broadcast of the new-song action only when it carries the
     * UpdatePagerPosition extra.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("UpdatePagerPosition")) {
                reloadLyrics();
            }
        }
    };

    @Override
    public void onRefresh() {
        reloadLyrics();
    }

    /**
     * Called when the highlighted line's row is rebound, and re-highlights from the playback
     * position while playing. Failures from the player service are logged, not thrown.
     */
    @Override
    public void onLineShown(int position, View v) {
        try {
            if (player.getService().isPlaying()) {
                highlightPosition(player.getService().getPosition());
            }
        }
        catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * position is compared with the lines' start and end times. Only a line other than the
     * highlighted one triggers scrollToLine, so repeated calls within one line do nothing.
     */
    public void highlightPosition(int position) {
        if (adapter == null || adapter.lyricSet == null) {
            return;
        }
        ArrayList<LyricLine> lyricLines = adapter.lyricSet.getLines();
        // The last line lasts to the song's end, which only the player knows.
        lyricLines.get(lyricLines.size() - 1).setEndTime(player.getService().getDuration());
        LyricLine currentLine = findLyricLine(lyricLines, position, 0, lyricLines.size() - 1);
        if (currentLine != null && currentLine.getIndex() != adapter.highlightIndex) {
            adapter.scrollToLine(currentLine, position, listView);
        }
    }

    // Binary search for the line whose time range contains key.
    public static LyricLine findLyricLine(ArrayList<LyricLine> lyricLines, long key, int start, int end) {
        int i = (start + end) / 2;
        LyricLine line = lyricLines.get(i);

        while (line != null && start <= end) {
            if (key >= line.getStartTime() && key <= line.getEndTime()) {
                return line;
            }
            else if (key < line.getStartTime()) {
                end = i - 1;
            }
            else {
                start = i + 1;
            }
            i = (start + end) / 2;
            line = lyricLines.get(i);
        }
        return (start > end)? null : line;
    }

    /**
     * Pauses the sweep of the highlighted line and keeps its progress for resumeHighlight.
     */
    public void scrollToCurrent() {
        adapter.pauseAnimation(listView);
    }

    public void resumeHighlight() {
        adapter.resumeAnimation(listView);
    }

    public void toggleLyricMode() {
        adapter.toggleMode(listView);
    }

    public LyricMode getLyricMode() {
        return adapter.getMode();
    }

}
