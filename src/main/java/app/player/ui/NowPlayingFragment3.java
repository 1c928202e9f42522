/*
 * Drives video playback for the player's current entry: it hosts the surface the shared
 * MediaPlayer draws on and serves as the MediaPlayerControl behind VideoPlayerController. play()
 * lazily builds the controller, shows loading and runs PrepareTrackTask, which starts the entry
 * off the UI thread; playerCallback.onPrepared then marks the track prepared, starts or pauses it
 * depending on whether the panel is minimized and clears loading, while onCompletion advances to
 * the next entry. Around this it manages controls that hide after three seconds, fullscreen
 * orientation, the ad close button with a sleep timer, and PlaybackListener notifications.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.musyapp.R;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import orion.app.MainActivity;
import orion.app.ui.common.HighlightTextView;
import orion.lib.core.BaseFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class NowPlayingFragment3 extends BaseFragment
		implements SurfaceHolder.Callback, MediaPlayerControl {
	/**
	 * Listeners live in a HashSet, so adding the same instance twice keeps one registration; they
	 * are notified from the prepare, pause, resume and UI-visibility callbacks below.
	 */
	public void addListener(PlaybackListener l) {
		listeners.add(l);
	}
	public void removeListener(PlaybackListener l) {
		listeners.remove(l);
	}
	private final HashSet<PlaybackListener> listeners = new HashSet<PlaybackListener>();
	private final Handler handler3 = new Handler();
	/**
	 * Posted by scheduleAutoHide on handler3 and removed by cancelAutoHide.
	 */
	private final Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			setControlsVisible(false);
		}
	};
	private View loadingView;

	private VideoPlayerController videoController;
	private SurfaceView videoSurface;
	private Toolbar toolbar;
	private RelativeLayout surfaceContainer;
	private boolean fullscreen;
	private boolean minimized;
	private ImageButton closeAdButton;
	private ViewGroup adViewContainer;
	private final Handler sleepHandler = new Handler();
	private Timer sleepTimer;
	private TimerTask sleepTask;
	private boolean controlsVisible = true;
	private MediaPlayer mp;

	private AdOverlay adOverlay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.vp_nowplaying, container, false);
		toolbar = root.findViewById(R.id.toolbar);
		videoSurface = root.findViewById(R.id.videoSurface);
		loadingView = root.findViewById(R.id.VideoPlayer_LoadingView);
		// loadingView ends up pointing at the progress bar inside the loading layout, so
		// setLoading toggles only that bar.
		loadingView = loadingView.findViewById(R.id.VideoPlayer_ProgressBar);

		surfaceContainer = root.findViewById(R.id.videoSurfaceContainer);
		closeAdButton = root.findViewById(R.id.CloseAdButton);
		adViewContainer = root.findViewById(R.id.AdViewContainer);
		return root;
	}



	/** Start playing current track */
	public void play() {
		// The controller is created on the first play() only, so getPrimaryTextView and
		// getSecondaryTextView return null until then.
		if (videoController == null) {
			videoController = new VideoPlayerController(baseActivity);
			videoController.setAnchorView(surfaceContainer);
			videoController.setMediaPlayer(this);
			videoController.onFinishInflate();
		}

		videoController.resetProgressDisplay();
		setLoading(true);
		setControlsVisible(true);

		// Play a new track
		prepared = false;
		new PrepareTrackTask().execute();
		refreshTrackInfo();
	}

	/** Resume after pause */
	public void resume() {
		// When prepared, only a paused player is restarted, and never while the panel is
		// minimized; otherwise a full prepare runs through play().
		if (prepared) {
			// we already have a player, start it back up
			if (mp != null && !mp.isPlaying() && !PlayerPanelManager.getInstance().isPanelMinimized()) {
				mp.start();
			}
		} else {
			// need to prepare a new player
			play();
		}
	}

	/** Play the next track if ready */
	private void playIfReady() {
		// Plays only when there is a current entry and moveNext succeeds; at the end of the list
		// nothing happens.
		if (MusicVideoPlayer.instance.hasCurrentEntry() && MusicVideoPlayer.instance.moveNext()) {
			play();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Make it so volume can change the music
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// createPlayer runs before getPlayer so mp refers to the player this surface will display.
		MusicVideoPlayer.instance.createPlayer();

		videoSurface.getHolder().addCallback(this);
		mp = MusicVideoPlayer.instance.getPlayer();

		// A default white navigation icon is set only when the layout supplies none.
		if (toolbar.getNavigationIcon() == null) {
			Drawable icon = TabIcons.tintedIcon(baseActivity, R.drawable.ic_22_hide_tabbar, android.R.color.white);
			toolbar.setNavigationIcon(icon);
		}

		toolbar.setNavigationOnClickListener(navigationClickListener);

		closeAdButton.setOnClickListener(closeAdClickListener);
		MusicVideoPlayer.instance.removeListener(playerCallback);
		MusicVideoPlayer.instance.addListener(playerCallback);
		scheduleAutoHide();
		refreshTrackInfo();
		setupMenu();
		setLoading(true);
		EventBusHolder.getInstance().register(this);
		onLayoutChanged();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHolder.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen pauses the shared player; it is not released here.
		if (mp != null) {
			mp.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


		// Teardown releases the ad overlay, detaches the player callback, stops the sleep timer
		// and leaves the event bus.
		if (adOverlay != null)
			adOverlay.release();

		MusicVideoPlayer.instance.removeListener(playerCallback);
		cancelSleepTimer();
		EventBusHolder.getInstance().unregister(this);
	}

	public void setupMenu() {
		Menu menu = toolbar.getMenu();
		if (menu == null) {
			return;
		}

		menu.clear();
		// In variant or compact layouts the toolbar menu stays empty; otherwise the share item is
		// inflated with a white-tinted icon.
		if (AppConfig.getInstance().isVariantLayout() || AppConfig.getInstance().isCompactLayout()) {
			// No share menu for these layouts
		} else {
			getActivity().getMenuInflater().inflate(R.menu.vp_now_playing_option_menu, menu);
			Drawable share_icon = TabIcons.tintedIcon(baseActivity, R.drawable.ic_25_share, android.R.color.white);
			MenuItem share_button = menu.findItem(R.id.VideoPlayer_Menu_Share);
			share_button.setIcon(share_icon);
			share_button.setOnMenuItemClickListener(shareItemListener);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			// Empties the options menu handed to this fragment; the share action is placed on the
			// toolbar by setupMenu instead.
			menu.clear();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Keeps controlsVisible in step with the toolbar and controller; showing restarts the
	 * three-second auto-hide, but only once a controller exists.
	 */
	private void setControlsVisible(boolean visible) {
		controlsVisible = visible;

		if (toolbar != null) {
			toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		if (videoController != null) {
			if (visible) {
				videoController.show();
			} else {
				videoController.hide();
			}
			videoController.updateLyricVisibility();

			if (visible) {
				scheduleAutoHide();
			}
		}
	}

	private void cancelAutoHide() {
		handler3.removeCallbacks(hideControlsRunnable);
	}


	private void scheduleAutoHide() {
		// Removing first leaves at most one pending hide, so each call restarts the full 3000 ms
		// delay.
		handler3.removeCallbacks(hideControlsRunnable);
		handler3.postDelayed(hideControlsRunnable, 3000l);
	}

	public void updateController() {
		if (videoController != null) {
			videoController.clearLyrics();
		}
	}

	/**
	 * Work is posted with runOnUiThread so callers on other threads can use it; with no activity
	 * attached the call does nothing. Ending loading also hides the controls.
	 */
	private void setLoading(final boolean loading) {
		if (this.getActivity() != null) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (videoController != null) {
						videoController.setLoading(loading);
					}
					loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
					if (!loading) {
						setControlsVisible(false);
					}
				}
			});
		}
	}

	/**
	 * Skipped when there is no current entry; the duration text is updated only once the
	 * controller exists.
	 */
	private void refreshTrackInfo() {
		if (MusicVideoPlayer.instance.getCurrentEntry() == null) {
			return;
		}

		if (videoController != null) {
			videoController.updateDurationText();
		}
	}

	/**
	 * Called from PrepareTrackTask's background thread, so the ad overlay is created and notified
	 * on the UI thread; it is created once and reused for later tracks.
	 */
	public void loadTrack() {
		if (this.getActivity() != null) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adOverlay == null) {
						adOverlay = new AdOverlay(NowPlayingFragment3.this);
					}
					adOverlay.onTrackLoaded();
				}
			});
		}
	}

	public HighlightTextView getPrimaryTextView() {
		return videoController != null ? videoController.lyricLine1 : null;
	}

	public HighlightTextView getSecondaryTextView() {
		return videoController != null ? videoController.lyricLine2 : null;
	}


	/** Flag set when the player is fully prepared for playback */
	private boolean prepared;
	/**
	 * Registered with MusicVideoPlayer in onActivityCreated and removed in onDestroy.
	 */
	private final PlayerListener playerCallback = new PlayerListener() {
		@Override
		public void onPrepared() {
			// Update the UI when video is fully prepared
			prepared = true;

			// Resume the mediaplayer
			if (!mp.isPlaying()) {
				// A pending seek position is applied once and then cleared, so a later prepare
				// starts from the beginning.
				if (seekPosition > 0) {
					mp.seekTo(seekPosition);
					seekPosition = 0;
				}
				// A minimized panel keeps the video paused after preparing instead of starting it.
				if (PlayerPanelManager.getInstance().isPanelMinimized()) {
					mp.pause();
				} else {
					mp.start();
				}
			}
			if (videoController != null) {
				videoController.startProgressUpdates();
			}
			setLoading(false);
			refreshTrackInfo();


			for (PlaybackListener l : listeners) {
				l.onStart();
			}
		}

		@Override
		public void onCompletion() {
			// The ad overlay is told playback stopped before advancing to the next entry, if any.
			if (adOverlay != null) {
				adOverlay.onPlaybackStopped();
			}

			// Move on if it is completed
			playIfReady();
		}

		@Override
		public void onBuffering(boolean buffering) {

			Logger.info("Video is buffering:" + buffering);

			// The loading indicator follows the buffering state.
			setLoading(buffering);
		}

		@Override
		public void onStartPlayback() {
			Logger.info("Video is preparing");
			setLoading(true);
		}

		@Override
		public void onError(Exception ex) {
			// Errors are only logged; the loading state is left as it was.
			Logger.error("Error preparing current track:" + ex);
		}
	};

	private class PrepareTrackTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			// Runs on the AsyncTask worker thread; with no current entry nothing is played or
			// loaded.
			final MusicVideoEntry entry = MusicVideoPlayer.instance.getCurrentEntry();
			if (entry != null) {
				MusicVideoPlayer.instance.play(entry);

				// Load the new track into the UI
				loadTrack();
			}
			return null;
		}
	}

	private int seekPosition = 0;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the player's output to this surface once it exists; if mp is still null the
		// surface stays unattached.
		if (mp != null)
			mp.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public int getCurrentPosition() {
		// Before onPrepared, or if the player throws, 0 is reported instead of a position;
		// getDuration below follows the same rule.
		if (prepared) {
			try {
				return mp.getCurrentPosition();
			} catch (Exception e) {
				Logger.error("Get Current position has error:" + e.getMessage());
			}
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (prepared) {
			try {
				return mp.getDuration();
			} catch (Exception e) {
				Logger.error("Get duration has error:" + e.getMessage());
			}
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return (mp != null && mp.isPlaying());
	}

	@Override
	public void pausePlayback() {
		// Pausing also pauses view counting for the current entry, notifies each PlaybackListener
		// and tells the ad overlay playback stopped.
		MusicVideoEntry currentTrack = MusicVideoPlayer.instance.getCurrentEntry();
		if (currentTrack != null) {
			ViewCounter.getInstance().pauseView(currentTrack.id);
		}

		if (mp != null) {
			mp.pause();
		}

		for (PlaybackListener l : listeners) {
			l.onStop();
		}

		if (adOverlay != null) {
			adOverlay.onPlaybackStopped();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (mp != null)
			mp.seekTo(pos);
	}

	@Override
	public void resumePlayback() {
		MusicVideoEntry currentTrack = MusicVideoPlayer.instance.getCurrentEntry();
		if (currentTrack != null) {
			ViewCounter.getInstance().resumeView(currentTrack.id);
		}

		if (mp != null) {
			// A minimized panel stays paused even when resume is requested.
			if (PlayerPanelManager.getInstance().isPanelMinimized()) {
				mp.pause();
			} else {
				mp.start();
			}
		}

		for (PlaybackListener l : listeners) {
			l.onPause();
		}

		// Resuming resets the closed-ad flag and hides the close button and any MainActivity
		// banner.
		adClosed = false;
		collapseAd();
	}

	@Override
	public void toggleFullscreen() {
		// Leaving fullscreen requests portrait and then unspecified, rotating back before handing
		// orientation to the sensor and user settings. Entering forces landscape, hides the status
		// bar and resets adClosed.
		if (fullscreen) {
			fullscreen = false;
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // auto
			getActivity()
					.getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			fullscreen = true;
			adClosed = false;
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (videoController != null) {
			videoController.setFullscreen(fullscreen);
		}

		// In fullscreen the toolbar title shows the current entry's url; leaving clears it.
		if (toolbar != null) {
			if (fullscreen) {
				MusicVideoEntry currentTrack = MusicVideoPlayer.instance.getCurrentEntry();
				if (currentTrack != null) {
					toolbar.setTitle(currentTrack.url);
				}
			} else {
				toolbar.setTitle(null);
			}
		}

		// The panel manager is told to keep playing while fullscreen.
		PlayerPanelManager.getInstance().setKeepPlaying(fullscreen);
	}

	@Override
	public void toggleControls() {
		// Only toggle controls when it is not minimized
		if (!minimized) {
			setControlsVisible(!controlsVisible);
		}
	}

	@Override
	public void onUiHidden() {
		// While the UI is hidden the auto-hide is stopped; onUiShown restarts it.
		cancelAutoHide();

		for (PlaybackListener l : listeners) {
			l.onResume();
		}
	}

	@Override
	public void onUiShown() {

		scheduleAutoHide();

		for (PlaybackListener l : listeners) {
			l.onRelease();
		}
	}

	public void onMaximized() {
		Logger.info("on draggable player maximized");

		setControlsVisible(true);
		minimized = false;
		onLayoutChanged();
	}

	public void onMinimized() {
		Logger.info("on draggable player minimized");

		setControlsVisible(false);
		minimized = true;
		collapseAd();
	}

	public void onClosedLeft() {
		Logger.info("on draggable player closed to left");

		// Closing to either side does the same: hide controls, pause with all its notifications,
		// reset adClosed, collapse the ad and cancel the sleep timer.
		setControlsVisible(false);
		pausePlayback();
		adClosed = false;
		collapseAd();
		cancelSleepTimer();
	}

	public void onClosedRight() {
		Logger.info("on draggable player closed to right");


		setControlsVisible(false);
		pausePlayback();
		adClosed = false;
		collapseAd();
		cancelSleepTimer();
	}
	
	@Subscribe
	public void playMusicVideoFromPositionEvent(MusicVideoState event) {
		// Posted by MusicVideoListFragment; isPlaying means the tapped entry is already current,
		// so only the controls are shown, otherwise the index is set and playback restarts.
		if (event.isPlaying) {
			// Current track is already playing. Just show the controls
			setControlsVisible(true);
		} else {
			final int position = event.position;
			MusicVideoPlayer.instance.setCurrentIndex(position);
	
			// Play new track
			play();
	
			refreshTrackInfo();
		}
	}


	private void onLayoutChanged() {
	}

	private View.OnClickListener closeAdClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the ad container and its close button, records that the ad was closed and
			// starts the sleep timer that later clears that flag.
			View fragmentRoot = getView();
			if (fragmentRoot != null) {
				ViewGroup adViewContainer = fragmentRoot.findViewById(R.id.AdViewContainer);
				if (adViewContainer != null) {
					adViewContainer.setVisibility(View.GONE);
				}
			}

			closeAdButton.setVisibility(View.GONE);

			adClosed = true;
			
			startSleepTimer();
		}
	};

	private boolean adClosed;

	private void collapseAd() {
		if (closeAdButton != null) {
			closeAdButton.setVisibility(View.GONE);
		}

		FragmentActivity activity = getActivity();
		// The banner is hidden only when the host is MainActivity; other hosts just lose the close
		// button.
		if (activity != null && activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.hideBanner();
		}
	}

	private void cancelSleepTimer() {
		// Timer.cancel discards any scheduled task and ends the timer thread, so a new Timer is
		// created on each start.
		if (sleepTask != null) {
			sleepTask.cancel();
			sleepTask = null;
		}

		if (sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer = null;
		}
	}

	private void startSleepTimer() {
		cancelSleepTimer();

		createSleepTask();

		sleepTimer = new Timer();
		// The interval is in seconds; 0 falls back to 120, giving a delay of 120000 ms, and a
		// setting of 90 gives 90000 ms.
		int sleepTime = AppConfig.getInstance().getNextInterstitialTime();
		if (sleepTime == 0) {
			// 0 means no interval is set; fall back to 2 minutes.
			sleepTime = 2 * 60;
		}

		sleepTimer.schedule(sleepTask, sleepTime * 1000);
	}

	private void createSleepTask() {
		if (sleepTask != null) {
			sleepTask.cancel();
			sleepTask = null;
		}

		sleepTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread, so the timeout is posted to
				// sleepHandler, which runs on the thread that created the fragment.
				sleepHandler.post(new Runnable() {
					@Override
					public void run() {
						onSleepTimeout();
					}
				});
			}
		};
	}

	private void onSleepTimeout() {
		// The timeout cancels the one-shot timer and clears adClosed; onLayoutChanged is called
		// only while the player panel is open.
		cancelSleepTimer();
		adClosed = false;
		if (PlayerPanelManager.getInstance().isPanelOpen()) {
			onLayoutChanged();
		}
	}

	private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The navigation icon toggles the player panel through PlayerPanelManager.
			PlayerPanelManager.getInstance().togglePlayback();
		}
	};

	private MenuItem.OnMenuItemClickListener shareItemListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Acts only when the toolbar is visible and the item is the share entry, but always
			// returns true so the click is consumed.
			if (toolbar.getVisibility() == View.VISIBLE && item.getItemId() == R.id.VideoPlayer_Menu_Share) {
				MusicVideoEntry entry = MusicVideoPlayer.instance.getCurrentEntry();
				ShareHelper.showShareMenuWithCallback(baseActivity, entry, new OptionMenus.SelectListener() {
					@Override
					public void onSelect(String itemIdentifier) {
						// After a share choice the video is paused and fullscreen is left.
						if (mp != null) {
							mp.pause();
						}

						if (fullscreen) {
							toggleFullscreen();
						}
					}
				});
			}

			return true;
		}
	};
}
