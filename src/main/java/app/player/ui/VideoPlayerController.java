/*
 * Playback control overlay that is bound to a MediaPlayerControl and placed inside an anchor
 * ViewGroup. setAnchorView inflates the layout, binds the buttons, seek bar and lyric views, and
 * calls show. show attaches the overlay, reveals the controls and starts a ControllerHandler loop.
 * That loop refreshes the seek bar and time about once a second while the overlay is visible, the
 * player is playing and the user is not seeking. Taps, keys, button clicks and seek-bar drags are
 * turned into calls on the media player, after which the icons and labels are refreshed.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.musyapp.R;

import java.lang.ref.WeakReference;

import orion.app.ui.common.HighlightTextView;

/**
 * Video player controller
 */
public class VideoPlayerController extends RelativeLayout {
    /**
     * Message codes for ControllerHandler: fade-out hides the controls, and show-progress
     * refreshes the bar and times and may schedule itself again.
     */
    private static final int MESSAGE_FADE_OUT = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;

    /**
     * Used to inflate the controller layout and to build the icons in setupTheme.
     */
    private final Context context;

    /**
     * Parent that show attaches this controller to. While it is null, show and hide leave the view
     * tree alone, but show still refreshes the icon and duration and starts the progress loop.
     */
    private ViewGroup anchorView;
    /**
     * Null until setMediaPlayer is called; the update methods, the touch handling and the handler
     * return early or do nothing while it is null.
     */
    private MediaPlayerControl mediaPlayer;

    public ImageButton playButton;
    public View lyricView;
    public HighlightTextView lyricLine1;
    public HighlightTextView lyricLine2;

    /**
     * Each icon comes in two forms: the highlighted one is shown while a button is pressed, and
     * the tinted one at rest. setupTheme rebuilds all of them every time the views are bound.
     */
    private Drawable pauseIcon;
    private Drawable playIcon;
    private Drawable pauseIconTinted;
    private Drawable playIconTinted;
    private Drawable fullscreenExitIcon;
    private Drawable fullscreenIcon;
    private Drawable fullscreenExitIconTinted;
    private Drawable fullscreenIconTinted;
    private Drawable thumbDrawable;

    private ImageButton fullscreenButton;
    /**
     * Lets the fullscreen touch listener choose between the exit and enter icons; only
     * setFullscreen changes it.
     */
    private boolean isFullscreen;
    /**
     * While true, show keeps the play button invisible.
     */
    private boolean isLoading;
    /**
     * True while the user drags the seek bar. Progress and duration updates are skipped and the
     * handler loop stops, so the drag position is not overwritten.
     */
    private boolean isSeeking;

    /**
     * Root of the inflated layout. updatePlayPauseIcon does nothing until it exists, and
     * onFinishInflate rebinds against it.
     */
    private View controllerView;
    private View bottomControls;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View ccContentView;
    private ImageView enableLyricButton;
    private TextView enableLyricText;

    /**
     * Created with the constructing thread's Looper, so its messages run on that thread.
     */
    private final Handler handler = new ControllerHandler(this);

    /**
     * Makes only every other up event in onTouchEvent toggle the controls: 0 toggles and becomes
     * 1, and the next up resets it to 0.
     */
    private int tapCount = 0;

    public VideoPlayerController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        // Rebinds only when the controller layout has already been inflated; before setAnchorView
        // there is nothing to bind.
        if (controllerView != null) {
            bindViews(controllerView);
        }
    }

    /**
     * Set the media player that the controller is bound to
     *
     * @param mediaPlayer the media player
     */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;

        // Refreshes the button at once, so it reflects whether the new player is playing.
        updatePlayPauseIcon();
    }

    /**
     * Restart the periodic progress updates
     */
    public void startProgressUpdates() {
        updatePlayPauseIcon();

        // Removing any pending update first keeps a single progress loop instead of stacking
        // several.
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
    }

    /**
     * Set the view (parent layout) that the player is contained in
     *
     * @param anchorView the parent layout
     */
    public void setAnchorView(ViewGroup anchorView) {
        this.anchorView = anchorView;

        RelativeLayout.LayoutParams controllerFrameParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Drops any earlier controller layout, so calling this again replaces the controls rather
        // than duplicating them.
        removeAllViews();
        // createControllerView also stores the layout in the controllerView field and binds every
        // child view before the layout is added here.
        View controllerView = createControllerView();
        addView(controllerView, controllerFrameParams);

        // show then places the controller in anchorView if it has no parent, and reveals the
        // controls.
        show();
    }

    /**
     * Create the controller view
     *
     * @return the controller view
     */
    View createControllerView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with this as the layout-params parent but not attached, so setAnchorView can
        // add it with its own MATCH_PARENT params.
        controllerView = inflater.inflate(R.layout.vp_video_player_controller, this, false);

        bindViews(controllerView);

        return controllerView;
    }

    /**
     * Looks up the child views, wires the listeners and applies the resting icons. setupTheme runs
     * first because the tinted icons and the seek-bar thumb it creates are applied here. Most
     * views are null-checked, but the lyric toggle button is used directly, so the layout must
     * contain it.
     */
    private void bindViews(View controllerView) {
        setupTheme(context);

        bottomControls = controllerView.findViewById(R.id.VideoPlayer_BottomControls);
        lyricView = controllerView.findViewById(R.id.VideoPlayer_LyricView);
        lyricLine1 = (HighlightTextView) controllerView.findViewById(R.id.lyricLine1);
        lyricLine2 = (HighlightTextView) controllerView.findViewById(R.id.lyricLine2);

        playButton = (ImageButton) controllerView.findViewById(R.id.pause);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playPauseClickListener);
            playButton.setOnTouchListener(playPauseTouchListener);
            if (playIconTinted != null) {
                playButton.setImageDrawable(playIconTinted);
            }
        }

        fullscreenButton = (ImageButton) controllerView.findViewById(R.id.fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.requestFocus();
            fullscreenButton.setOnClickListener(fullscreenClickListener);
            fullscreenButton.setOnTouchListener(fullscreenTouchListener);
            if (fullscreenIconTinted != null) {
                fullscreenButton.setImageDrawable(fullscreenIconTinted);
            }
        }

        progressBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (AppConfig.getInstance().isBongDaLayout()) {
                // Hide progress bar in live tv (Bong da/ truc tiep)
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setOnSeekBarChangeListener(seekBarListener);
                // A 0–1000 scale lets updateProgress and the seek listener convert to and from
                // milliseconds, e.g. 30 s into a 120 s video is progress 250.
                progressBar.setMax(1000);
                progressBar.setProgress(0);
                // A failure to apply the thumb is only logged, and binding continues.
                try {
                    progressBar.setThumb(thumbDrawable);
                } catch (Exception e) {
                    Logger.d("Exception:" + e);
                }
            }
        }
        currentTimeText = (TextView) controllerView.findViewById(R.id.time_current);
        totalTimeText = (TextView) controllerView.findViewById(R.id.time_total);

        ccContentView = controllerView.findViewById(R.id.VideoPlayer_CCContentView);

        enableLyricButton = (ImageView) controllerView
                .findViewById(R.id.VideoPlayer_EnableLyric);
        enableLyricText = (TextView) controllerView
                .findViewById(R.id.VideoPlayer_EnableLyricText);

        enableLyricButton.setOnClickListener(lyricClickListener);
        // The label starts from the stored lyric setting.
        updateLyricText(UserSettings.getInstance().isMusicVideoLyricEnabled());

        TabIcons.bindHighlightOnTouchDark(
                context, enableLyricButton, R.drawable.ic_32_mv_lyric);
    }

    /**
     * Builds highlighted and dark-theme tinted versions of the play, pause and fullscreen icons,
     * plus a tinted seek-bar thumb.
     */
    private void setupTheme(Context context) {
        playIcon = TabIcons.highlightedIcon(context, R.drawable.ic_48_play);
        pauseIcon = TabIcons.highlightedIcon(context, R.drawable.ic_48_pause);
        fullscreenIcon = TabIcons.highlightedIcon(context, R.drawable.ic_22_fullcreen);
        fullscreenExitIcon = TabIcons.highlightedIcon(
                context, R.drawable.ic_22_fullcreen_exit);

        playIconTinted = TabIcons.tintedIcon(context, R.drawable.ic_48_play,
                R.color.normal_color_in_dark_theme);
        pauseIconTinted = TabIcons.tintedIcon(context, R.drawable.ic_48_pause,
                R.color.normal_color_in_dark_theme);
        fullscreenIconTinted = TabIcons.tintedIcon(context, R.drawable.ic_22_fullcreen,
                R.color.normal_color_in_dark_theme);
        fullscreenExitIconTinted = TabIcons.tintedIcon(context,
                R.drawable.ic_22_fullcreen_exit, R.color.normal_color_in_dark_theme);

        thumbDrawable = TabIcons.plainTintedIcon(this.context,
                R.drawable.ic_10_progress_thumb,
                R.color.VideoPlayerActivity_SeekBarThumbColor);
    }

    /**
     * Set fullscreen mode
     *
     * @param fullscreen is in fullscreen mode?
     */
    public void setFullscreen(boolean fullscreen) {
        // Requires bindViews to have run, because fullscreenButton is used here without a null
        // check.
        this.isFullscreen = fullscreen;
        if (fullscreen) {
            fullscreenButton.setImageDrawable(fullscreenExitIconTinted);
        } else {
            fullscreenButton.setImageDrawable(fullscreenIconTinted);
        }
    }

    /**
     * Set loading mode; the play button is hidden until the controller is shown again
     *
     * @param loading is in loading mode
     */
    public void setLoading(boolean loading) {
        // A visible button is hidden immediately whatever the new value is; the flag itself takes
        // effect on the next show, which leaves the button invisible while loading.
        isLoading = loading;

        if (playButton != null && playButton.getVisibility() == VISIBLE) {
            playButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Show the player controller
     */
    public void show() {
        // Only with an anchor does show change the view tree; the icon refresh, duration text and
        // progress message below run either way.
        if (anchorView != null) {
            updateProgress();
            if (fullscreenButton != null) {
                fullscreenButton.requestFocus();
            }

            // When attached to a parent other than the anchor, removal is attempted through the
            // anchor, and an IllegalArgumentException is logged rather than thrown.
            if (getParent() != null
                    && getParent() != anchorView) {
                try {
                    anchorView.removeView(VideoPlayerController.this);
                } catch (IllegalArgumentException e) {
                    Logger.d("Cannot remove anchor view:" + e);
                }
            }

            // Added with MATCH_PARENT FrameLayout params, so the overlay covers the whole anchor.
            if (getParent() == null) {
                FrameLayout.LayoutParams controllerFrameParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                anchorView.addView(VideoPlayerController.this, controllerFrameParams);
            }

            if (bottomControls != null) {
                bottomControls.setVisibility(VISIBLE);
                bottomControls.requestLayout();
            }

            if (playButton != null) {
                playButton.setVisibility((isLoading) ? INVISIBLE : VISIBLE);
            }

            if (ccContentView != null) {
                // The caption area is not made visible in the isBongDaLayout mode.
                if (!AppConfig.getInstance().isBongDaLayout()) {
                    ccContentView.setVisibility(VISIBLE);
                }
            }

            if (enableLyricText != null) {
                boolean enableLyric = UserSettings.getInstance().isMusicVideoLyricEnabled();
                enableLyricText.setText(
                        enableLyric ?
                                getResources().getString(R.string.PushTargetFragment_Use_Ringtone_On) :
                                getResources().getString(R.string.PushTargetFragment_Use_Ringtone_Off));
            }
        }

        updatePlayPauseIcon();

        updateDurationText();

        // Starts the refresh loop; the handler decides whether it keeps repeating.
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
    }

    /**
     * Hide the player controller
     */
    public void hide() {
        // Hides the control groups with GONE and stops the progress loop. The controller itself
        // stays attached to the anchor, and the lyric views are left as they are.
        if (anchorView != null) {
            try {
                if (bottomControls != null) {
                    bottomControls.setVisibility(GONE);
                }

                if (playButton != null) {
                    playButton.setVisibility(GONE);
                }

                if (ccContentView != null) {
                    ccContentView.setVisibility(GONE);
                }

                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            } catch (IllegalArgumentException e) {
                Logger.d("IllegalArgumentException:" + e);
            }
        }
    }

    /**
     * Reset the progress display
     */
    public void resetProgressDisplay() {
        // Zeroes both progress tracks and restores the placeholder texts from resources; the views
        // must already be bound.
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeText.setText(getResources().getString(R.string.currPositionInitialValue));
        totalTimeText.setText(getResources().getString(R.string.durationInitialValue));
    }

    /**
     * Update viewing lyric mode
     */
    public void updateLyricVisibility() {
        // The lyric view follows the stored setting; nothing changes when the view is missing.
        boolean enable = UserSettings.getInstance().isMusicVideoLyricEnabled();
        if (lyricView != null) {
            lyricView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /**
     * Clear the lyrics in the display
     */
    public void clearLyrics() {
        // Empties and hides both lines as well as the container, so a later updateLyricVisibility
        // shows the container with blank lines until new text is set.
        if (lyricView != null) {
            lyricView.setVisibility(GONE);
        }
        if (lyricLine1 != null) {
            lyricLine1.setText("");
            lyricLine1.setVisibility(GONE);
        }
        if (lyricLine2 != null) {
            lyricLine2.setText("");
            lyricLine2.setVisibility(GONE);
        }
    }

    /**
     * Update the progress
     *
     * @return the current position
     */
    private int updateProgress() {
        // Returns 0 without touching the views when no player is bound or the user is dragging.
        if (mediaPlayer == null || isSeeking) {
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            } else {
                progressBar.setProgress(0);
            }
            // Secondary progress is reset to 0 on every refresh.
            progressBar.setSecondaryProgress(0);
        }

        if (currentTimeText != null) {
            if (AppConfig.getInstance().isBongDaLayout()) {
                // Truc tiep
                currentTimeText.setText("Live");
            } else {
                // Normal video
                if (position < Integer.MAX_VALUE && position > 0) {
                    currentTimeText.setText(TimeFormat.formatDuration(position / 1000));
                } else {
                    currentTimeText.setText(getResources()
                            .getString(R.string.currPositionInitialValue));
                }
            }
        }

        // The handler uses the returned position to align the next refresh to a whole second.
        return position;
    }

    /**
     * Update the duration display
     */
    public void updateDurationText() {
        if (mediaPlayer == null || isSeeking) {
            return;
        }

        int duration = mediaPlayer.getDuration();
        if (totalTimeText != null) {
            // In isBongDaLayout mode the total is hidden rather than given text.
            if (AppConfig.getInstance().isBongDaLayout()) {
                totalTimeText.setVisibility(View.INVISIBLE);
            } else {
                if (duration < Integer.MAX_VALUE && duration > 0) {
                    totalTimeText.setText(TimeFormat.formatDuration(duration / 1000));
                } else {
                    totalTimeText.setText(getResources().getString(R.string.durationInitialValue));
                }
            }
        }
    }

    /**
     * onTouchEvent handler
     *
     * @param event the motion event
     * @return true if the event is handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, but only up events act, and only every other one toggles the
        // controls, as tracked by tapCount.
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            if (mediaPlayer != null) {
                if (tapCount == 0) {
                    tapCount += 1;
                    mediaPlayer.toggleControls();
                } else {
                    tapCount = 0;
                }
            }
        }

        return true;
    }

    /**
     * Handle the key event
     *
     * @param event the key event
     * @return true if the event is handled
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player bound, every key is swallowed.
        if (mediaPlayer == null) {
            return true;
        }

        boolean handled = true;

        int keyCode = event.getKeyCode();
        // Acting only on the first down of a press keeps held keys and the matching up event from
        // toggling more than once.
        boolean uniqueDown = (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN);
        // Headset hook, play/pause and space toggle playback and then show the controls.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show();
                if (fullscreenButton != null) {
                    fullscreenButton.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play only resumes a player that is not already playing.
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.resumePlayback();
                updatePlayPauseIcon();
                show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Stop is handled the same as pause, and only a playing player is paused.
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pausePlayback();
                updatePlayPauseIcon();
                show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys go to normal dispatch without showing the controls.
            handled = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu hide the controls and report the event as handled.
            if (uniqueDown) {
                hide();
            }
        } else {
            // Any other key reveals the controls before normal dispatch.
            show();
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * The control handler
     */
    private static class ControllerHandler extends Handler {
        /**
         * The weak reference lets the controller be collected while messages are still queued;
         * such messages then do nothing.
         */
        private final WeakReference<VideoPlayerController> controllerRef;

        ControllerHandler(VideoPlayerController controller) {
            controllerRef = new WeakReference<VideoPlayerController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerController controller = controllerRef.get();
            if (controller != null && controller.mediaPlayer != null) {
                switch (msg.what) {
                    case MESSAGE_SHOW_PROGRESS:
                        int pos = controller.updateProgress();
                        // Reschedules only while not seeking, visible and playing, so pausing,
                        // hiding or dragging ends the loop until another message is sent.
                        if (!controller.isSeeking && controller.getVisibility() == VISIBLE
                                && controller.mediaPlayer.isPlaying()) {
                            msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                            // Aligns the next refresh to the next whole second of playback, e.g.
                            // position 12345 ms gives 1000 − 345 = 655 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                        break;

                    case MESSAGE_FADE_OUT:
                        controller.hide();
                        break;
                }
            }
        }
    }

    /**
     * This only asks the player to toggle; the button icon changes through setFullscreen.
     */
    private final View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFullscreen();
            show();
        }
    };

    private final View.OnClickListener lyricClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the stored lyric setting, then updates the label and the lyric view from the
            // new value.
            boolean enableLyric = UserSettings.getInstance().isMusicVideoLyricEnabled();

            // Toggle the value
            enableLyric = !enableLyric;

            UserSettings.getInstance().setMusicVideoLyricEnabled(enableLyric);

            updateLyricText(enableLyric);

            updateLyricVisibility();
        }
    };

    private final View.OnTouchListener fullscreenTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (fullscreenButton != null) {
                int action = event.getAction();
                // Press-type actions show the highlighted icon and any other action the tinted
                // one. Returning false lets the button's own click handling still run.
                if (action == MotionEvent.ACTION_DOWN ||
                        action == MotionEvent.ACTION_HOVER_ENTER ||
                        action == MotionEvent.ACTION_MOVE ||
                        action == MotionEvent.ACTION_POINTER_DOWN) {
                    fullscreenButton.setImageDrawable(isFullscreen ? fullscreenExitIcon : fullscreenIcon);
                } else {
                    fullscreenButton.setImageDrawable(isFullscreen ? fullscreenExitIconTinted : fullscreenIconTinted);
                }
            }
            return false;
        }
    };

    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePlayPause();
            show();
        }
    };

    private final View.OnTouchListener playPauseTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (playButton != null && mediaPlayer != null) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN ||
                        action == MotionEvent.ACTION_HOVER_ENTER ||
                        action == MotionEvent.ACTION_MOVE ||
                        action == MotionEvent.ACTION_POINTER_DOWN) {
                    // While pressed, the icon shows the current state (pause while playing); on
                    // release, updatePlayPauseIcon restores the tinted version.
                    if (mediaPlayer.isPlaying()) {
                        playButton.setImageDrawable(pauseIcon);
                    } else {
                        playButton.setImageDrawable(playIcon);
                    }
                } else {
                    updatePlayPauseIcon();
                }
            }
            return false;
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Marking isSeeking and removing pending updates keeps updateProgress from moving the
            // thumb under the finger.
            show();
            mediaPlayer.onUiHidden();
            isSeeking = true;
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mediaPlayer == null || !fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps the bar position back to milliseconds, e.g. progress 250 of a 120000 ms video
            // seeks to 30000 ms. The label then shows 30 s from that same value.
            long duration = mediaPlayer.getDuration();
            // use long to avoid overflow
            long newPosition = duration * progress / 1000L;
            // Seeks on every change during the drag, not only when the finger is released.
            mediaPlayer.seekTo((int) newPosition);
            if (currentTimeText != null) {
                currentTimeText.setText(TimeFormat.formatDuration(newPosition / 1000));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // isSeeking must be cleared before refreshing, otherwise updateProgress would return
            // early and the handler would not reschedule.
            isSeeking = false;
            updateProgress();
            updatePlayPauseIcon();
            mediaPlayer.onUiShown();
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling reaches the fullscreen button and the seek bar; the play button
        // and lyric toggle keep their own state.
        if (fullscreenButton != null) {
            fullscreenButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    private void updateLyricText(boolean enable) {
        if (enableLyricText != null) {
            enableLyricText.setText(enable ? getResources()
                            .getString(R.string.PushTargetFragment_Use_Ringtone_On)
                    : getResources().getString(R.string.PushTargetFragment_Use_Ringtone_Off));
        }
    }

    /**
     * Uses the resting tinted icons: pause while playing, play otherwise. Does nothing until the
     * layout, the button and the player all exist.
     */
    void updatePlayPauseIcon() {
        if (controllerView != null && playButton != null && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageDrawable(pauseIconTinted);
            } else {
                playButton.setImageDrawable(playIconTinted);
            }
        }
    }

    /**
     * Pauses when playing and resumes otherwise, then refreshes the icon; does nothing without a
     * player.
     */
    private void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pausePlayback();
            } else {
                mediaPlayer.resumePlayback();
            }
            updatePlayPauseIcon();
        }
    }

    private void toggleFullscreen() {
        if (mediaPlayer != null) {
            mediaPlayer.toggleFullscreen();
        }
    }
}
