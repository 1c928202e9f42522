/*
 * Owns two draggable panels, a mini one and a full one, each holding a top and a bottom fragment,
 * and switches between them. One static instance is created by init and returned by getInstance,
 * which gives null before init. The expanded flag records which panel is in use. showFullPanel and
 * showMiniPanel set that flag, hide the other panel, and start, resume or pause playback; the
 * toggle, open and minimized queries act only on the panel the flag selects. Two listeners forward
 * each panel's drag events to that panel's fragments.
 */
package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.musyapp.R;

import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;

public class PlayerPanelManager {
    private final Context context;
    private DraggablePanel miniPanel;
    private DraggablePanel fullPanel;
    /**
     * True while the full panel is the one in use; it starts false, so a new manager treats the
     * mini panel as active.
     */
    private boolean expanded;
    private static PlayerPanelManager instance;
    /**
     * Set through setKeepPlaying, which also passes it to the mini panel's click-to-maximize
     * setting.
     */
    private boolean keepPlaying;

    private NowPlayingFragment3 nowPlayingFragment;
    private NowPlayingFragment2 queueFragment;
    private NowPlayingFragment topInfoFragment;
    private MusicVideoListFragment infoFragment;
    private MusicVideoSongsFragment lyricsFragment;

    public static PlayerPanelManager getInstance() {
        return instance;
    }

    public static void init(Context context, DraggablePanel miniPanel,
                            DraggablePanel fullPanel, FragmentManager fragmentManager) {
        // Each call replaces the earlier instance and repeats all panel and fragment setup on the
        // panels passed in.
        instance = new PlayerPanelManager(context, miniPanel, fullPanel, fragmentManager);
    }

    private PlayerPanelManager(Context context, DraggablePanel miniPanel,
                               DraggablePanel fullPanel, FragmentManager fragmentManager) {
        this.context = context;
        expanded = false;
        this.miniPanel = miniPanel;
        this.fullPanel = fullPanel;

        // Setup mini panel with now playing and bottom fragment
        nowPlayingFragment = new NowPlayingFragment3();
        // Also stores the new fragment in infoFragment or lyricsFragment, depending on the layout
        // setting.
        BaseFragment mainFragment = createBottomFragment();
        this.miniPanel.setFragmentManager(fragmentManager);
        this.miniPanel.setTopFragment(nowPlayingFragment);
        this.miniPanel.setBottomFragment(mainFragment);
        this.miniPanel.setDraggableListener(miniListener);
        this.miniPanel.initializeView();
        // Both panels start hidden and minimized; one of the show methods later makes one visible.
        this.miniPanel.setVisibility(View.GONE);
        this.miniPanel.minimize();

        // Setup full panel with top and bottom fragments
        topInfoFragment = new NowPlayingFragment();
        queueFragment = new NowPlayingFragment2();
        this.fullPanel.setFragmentManager(fragmentManager);
        this.fullPanel.setTopFragment(topInfoFragment);
        this.fullPanel.setBottomFragment(queueFragment);
        this.fullPanel.setDraggableListener(fullListener);
        this.fullPanel.initializeView();
        // The bar above the queue fades its own background while the panel opens: the panel's top
        // is opaque under it.
        this.fullPanel.findViewById(R.id.drag_view).setBackgroundResource(R.color.MusicPlayer_BackgroundColor);
        this.fullPanel.setVisibility(View.GONE);
        this.fullPanel.minimize();
        // Both panels attach by the same container ids, so the full panel's fragments replaced the
        // mini panel's: its containers get ids of their own and take its fragments back. The
        // bottom one stays below the top one under its new id.
        fragmentManager.executePendingTransactions();
        this.miniPanel.findViewById(R.id.drag_view).setId(R.id.mini_panel_top);
        View bottom = this.miniPanel.findViewById(R.id.second_view);
        bottom.setId(R.id.mini_panel_bottom);
        ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.mini_panel_top);
        // commit() only schedules the replacement, so the mini panel's fragments are back in their
        // renamed containers once the fragment manager runs its pending transactions.
        fragmentManager.beginTransaction().replace(R.id.mini_panel_top, nowPlayingFragment)
                .replace(R.id.mini_panel_bottom, mainFragment).commit();
    }

    /**
     * Acts only on the panel that is currently active; a maximized panel is minimized, otherwise
     * it is maximized.
     */
    public void togglePlayback() {
        if (expanded) {
            if (fullPanel.isMaximized()) {
                fullPanel.minimize();
            } else {
                fullPanel.maximize();
            }
        } else {
            if (miniPanel.isMaximized()) {
                miniPanel.minimize();
            } else {
                miniPanel.maximize();
            }
        }
    }

    public void hideFullPanel() {
        // Hides and closes the full panel but leaves expanded unchanged, so the state queries
        // still target the full panel afterwards.
        if (fullPanel != null) {
            fullPanel.setVisibility(View.GONE);
            fullPanel.closeToLeft();
        }
    }

    public void showFullPanel(final boolean skipPlayback) {
        // The full panel becomes the active one, and the mini panel is hidden with its now-playing
        // fragment paused.
        expanded = true;
        miniPanel.setVisibility(View.GONE);
        if (nowPlayingFragment != null) {
            nowPlayingFragment.pausePlayback();
        }
        Resources res = context.getResources();
        int topHeight = res.getDimensionPixelOffset(R.dimen.VideoPlayerActivity_MusicPlayerHeight);
        if (topInfoFragment == null) {
            topInfoFragment = new NowPlayingFragment();
            queueFragment = new NowPlayingFragment2();
            fullPanel.setTopViewHeight(topHeight);
            fullPanel.setTopFragment(topInfoFragment);
            fullPanel.setBottomFragment(queueFragment);
        }
        fullPanel.setVisibility(View.VISIBLE);
        // Once the panel is laid out the playback work runs now; otherwise it is posted to run
        // after layout, and skipPlayback is captured as final for that callback.
        if (ViewCompat.isLaidOut(fullPanel)) {
            // With skipPlayback false, the audio service is started if it is not yet running,
            // otherwise its playback controller resumes playback. With skipPlayback true, the
            // panel is only shown.
            if (!skipPlayback) {
                if (!MusicPlayer.getInstance().isServiceActive()) {
                    Intent serviceMain = new Intent(context, AudioPlaybackService.class);
                    context.startService(serviceMain);
                } else {
                    MusicPlayer.getInstance().getService().getPlaybackController().resumePlayback(MusicPlayer.getInstance().getService());
                }
            }
        } else {
            fullPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (!skipPlayback) {
                        if (!MusicPlayer.getInstance().isServiceActive()) {
                            Intent serviceMain = new Intent(context, AudioPlaybackService.class);
                            context.startService(serviceMain);
                        } else {
                            MusicPlayer.getInstance().getService().getPlaybackController().resumePlayback(MusicPlayer.getInstance().getService());
                        }
                    }
                }
            });
        }
    }

    public void showMiniPanel(final boolean startPlayback) {
        // The mini panel becomes active: the full panel is hidden, the service is paused if it is
        // playing, and then audio focus for music is requested with no listener, so focus changes
        // are not reported back here.
        expanded = false;
        fullPanel.setVisibility(View.GONE);
        AudioPlaybackService service = MusicPlayer.getInstance().getService();
        if (service != null && service.isPlaying()) {
            service.pausePlayback();
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        Resources res = context.getResources();
        int topHeight = res.getDimensionPixelOffset(R.dimen.VideoPlayerActivity_VideoPlayerHeight);
        if (nowPlayingFragment == null) {
            nowPlayingFragment = new NowPlayingFragment3();
            BaseFragment mainFragment = createBottomFragment();
            miniPanel.setTopViewHeight(topHeight);
            miniPanel.setTopFragment(nowPlayingFragment);
            miniPanel.setBottomFragment(mainFragment);
        }
        miniPanel.setVisibility(View.VISIBLE);
        // Same split as in showFullPanel: once laid out the fragment calls run now, otherwise
        // they run after layout.
        if (ViewCompat.isLaidOut(miniPanel)) {
            // startPlayback chooses between play and resume on the top fragment. The list refresh
            // runs either way, and the footer is created only when starting playback. Either
            // bottom field may be null, because createBottomFragment fills only the one that
            // matches the layout setting.
            if (nowPlayingFragment != null) {
                if (startPlayback) {
                    nowPlayingFragment.play();
                } else {
                    nowPlayingFragment.resume();
                }
            }
            if (infoFragment != null) {
                infoFragment.refreshList();
            }
            if (startPlayback && lyricsFragment != null) {
                lyricsFragment.createFooterView();
            }
        } else {
            miniPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (nowPlayingFragment != null) {
                        if (startPlayback) {
                            nowPlayingFragment.play();
                        } else {
                            nowPlayingFragment.resume();
                        }
                    }
                    if (infoFragment != null) {
                        infoFragment.refreshList();
                    }
                    if (lyricsFragment != null) {
                        if (startPlayback) {
                            lyricsFragment.createFooterView();
                        }
                    }
                }
            });
        }
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
        // The same flag is handed to the mini panel's click-to-maximize setting.
        miniPanel.setClickToMaximizeEnabled(keepPlaying);
    }

    public boolean isKeepPlaying() {
        // Reports false while the full panel is active, whatever the stored flag. For example,
        // keepPlaying true with expanded true gives false, and with expanded false gives true.
        return !expanded && keepPlaying;
    }

    public void refreshNowPlaying() {
        // Only the mini panel's fragment is refreshed, and only while the mini panel is active.
        if (!expanded && nowPlayingFragment != null) {
            nowPlayingFragment.updateController();
        }
    }

    /**
     * Open means maximized and not minimized on the panel currently in use.
     */
    public boolean isPanelOpen() {
        if (expanded) {
            return fullPanel.isMaximized() && !fullPanel.isMinimized();
        }
        return miniPanel.isMaximized() && !miniPanel.isMinimized();
    }

    public boolean isPanelMinimized() {
        // Asks whichever panel the expanded flag selects, as isPanelOpen does.
        return expanded ? fullPanel.isMinimized() : miniPanel.isMinimized();
    }

    /**
     * The mini panel is always minimized; the full panel only while expanded.
     */
    public void collapsePanels() {
        if (expanded) {
            fullPanel.minimize();
        }
        miniPanel.minimize();
    }

    public void resetNowPlaying() {
        if (nowPlayingFragment != null) {
            nowPlayingFragment.pausePlayback();
        }
    }

    public void refreshLyrics() {
        // The isAdded check avoids calling into the queue fragment before it is attached or after
        // it is removed.
        if (queueFragment != null && queueFragment.isAdded()) {
            queueFragment.refreshLyrics();
        }
    }

    /**
     * Chooses the mini panel's bottom fragment from AppConfig. The songs layout gives a
     * MusicVideoSongsFragment stored in lyricsFragment; otherwise a MusicVideoListFragment is
     * stored in infoFragment. The other field is left as it was.
     */
    private BaseFragment createBottomFragment() {
        BaseFragment fragment;
        if (AppConfig.getInstance().isSongsLayout()) {
            lyricsFragment = new MusicVideoSongsFragment();
            fragment = lyricsFragment;
        } else {
            infoFragment = new MusicVideoListFragment();
            fragment = infoFragment;
        }
        return fragment;
    }

    /**
     * Forwards each drag event of the full panel to the queue fragment first and then to the top
     * fragment, skipping any that is null. Slide offsets are passed on unchanged.
     */
    private final DraggableListener fullListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            if (queueFragment != null) {
                queueFragment.onPlayerMaximized();
            }
            if (topInfoFragment != null) {
                topInfoFragment.onPlayerMaximized();
            }
        }

        @Override
        public void onMinimized() {
            if (queueFragment != null) {
                queueFragment.onPlayerMinimized();
            }
            if (topInfoFragment != null) {
                topInfoFragment.onPlayerMinimized();
            }
        }

        @Override
        public void onClosedToLeft() {
            if (queueFragment != null) {
                queueFragment.onPlayerClosedToLeft();
            }
            if (topInfoFragment != null) {
                topInfoFragment.onPlayerClosedToLeft();
            }
        }

        @Override
        public void onClosedToRight() {
            if (queueFragment != null) {
                queueFragment.onPlayerClosedToRight();
            }
            if (topInfoFragment != null) {
                topInfoFragment.onPlayerClosedToRight();
            }
        }

        public void onSlide(float slideOffset) {
            if (queueFragment != null) {
                queueFragment.onPlayerSlide(slideOffset);
            }
            if (topInfoFragment != null) {
                topInfoFragment.onPlayerSlide(slideOffset);
            }
        }
    };

    /**
     * Forwards the mini panel's events to its now-playing fragment only; slide progress is
     * ignored.
     */
    private final DraggableListener miniListener = new DraggableListener() {
        @Override
        public void onMaximized() {
            if (nowPlayingFragment != null) {
                nowPlayingFragment.onMaximized();
            }
        }

        @Override
        public void onMinimized() {
            if (nowPlayingFragment != null) {
                nowPlayingFragment.onMinimized();
            }
        }

        @Override
        public void onClosedToLeft() {
            if (nowPlayingFragment != null) {
                nowPlayingFragment.onClosedLeft();
            }
        }

        @Override
        public void onClosedToRight() {
            if (nowPlayingFragment != null) {
                nowPlayingFragment.onClosedRight();
            }
        }

        public void onSlide(float slideOffset) {
            // no-op
        }
    };
}
