/*
 * Runs playback in the background with one MediaPlayer. It registers with MusicPlayer when
 * created, and its PlaybackController decides which track is current. startPlayback resets the
 * player and gets a source for that track, either a local path or a URL from StreamUrlResolver,
 * then prepares it asynchronously. onPrepared starts playback, and every change of play state
 * rebuilds the notification and refreshes the widgets. The prepared flag guards every MediaPlayer
 * query, since asking for position, duration or seeking outside the prepared states is an error in
 * the MediaPlayer state machine.
 */
package orion.lib.musicplayercore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.List;

import app.player.ui.EventBusHolder;
import app.player.ui.Logger;
import app.player.ui.SettingsHolder;
import app.player.ui.StreamUrlResolver;

/**
 * Plays the queue of the MusicPlayer with a MediaPlayer, answers the play/pause, next, previous
 * and stop broadcasts of the notification and the widgets, and keeps both up to date.
 */
public class AudioPlaybackService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The notification is posted and cancelled under this one id, so each update replaces the
     * previous one.
     */
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer mediaPlayer;
    private PlaybackController playbackController;
    private PlaybackTrack currentSong;
    /**
     * True only from onPrepared until the next reset, error or release.
     */
    private boolean prepared;

    /**
     * Matches the action string against each action of the NotificationProvider; an action that
     * matches none of them is ignored.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationProvider provider = MusicPlayer.getInstance().getNotificationProvider();
            String action = intent.getAction();
            if (provider.getPlayPauseAction().equals(action)) {
                playbackController.togglePlayback(AudioPlaybackService.this);
            } else if (provider.getNextAction().equals(action)) {
                playbackController.playNext();
            } else if (provider.getPreviousAction().equals(action)) {
                playbackController.playPrevious();
            } else if (provider.getLaunchNowPlayingAction().equals(action)) {
                Intent launch = provider.getLaunchIntent(context);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
            } else if (provider.getStopAction().equals(action)) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Created before attachService, so once MusicPlayer can reach this service
        // getPlaybackController already returns a controller.
        playbackController = new PlaybackController(this);
        MusicPlayer.getInstance().attachService(this);

        NotificationProvider provider = MusicPlayer.getInstance().getNotificationProvider();
        IntentFilter filter = new IntentFilter();
        filter.addAction(provider.getPlayPauseAction());
        filter.addAction(provider.getNextAction());
        filter.addAction(provider.getPreviousAction());
        filter.addAction(provider.getLaunchNowPlayingAction());
        filter.addAction(provider.getStopAction());
        // The notification and widget buttons come back as broadcasts sent on the app's behalf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * Starting the service plays the queue, or resumes the current track.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request; the return value tells the system not to recreate the
        // service after killing it.
        playbackController.resumePlayback(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the receiver and the MediaPlayer first, then clears the notification and
        // detaches from MusicPlayer before the event is posted.
        unregisterReceiver(actionReceiver);
        mediaPlayer.release();
        // Cleared after release so no getter touches the released player.
        prepared = false;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        MusicPlayer.getInstance().detachService(this);
        // Posts a fresh SettingsHolder on the event bus's main thread once the service is
        // detached.
        EventBusHolder.getInstance().postOnMainThread(new SettingsHolder());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it is reached through MusicPlayer instead.
        return null;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public List<PlaybackTrack> getPlaylist() {
        return MusicPlayer.getInstance().getPlaylist();
    }

    public PlaybackTrack getCurrentSong() {
        return currentSong;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setCurrentTrack(PlaybackTrack track) {
        currentSong = track;
    }

    /**
     * Plays the current track from its start.
     */
    public void startPlayback() {
        // With no current track set, nothing is reset or broadcast.
        if (currentSong == null) {
            return;
        }
        // Cleared before reset so the getters stop querying the player while no source is ready.
        prepared = false;
        mediaPlayer.reset();
        // A device song plays its file; an online one the URL StreamUrlResolver finds for it.
        String source = currentSong.getSourcePath();
        // A source starting with "/" is taken as a file path; anything else, including null, goes
        // through StreamUrlResolver.
        if (source != null && source.startsWith("/")) {
            play(currentSong, source);
        } else {
            // The track is captured so the callback can tell whether it is still current when the
            // URL arrives.
            final PlaybackTrack track = currentSong;
            new StreamUrlResolver(this, track, new StreamUrlResolver.UrlCallback() {
                @Override
                public void onUrlFound(Uri uri) {
                    play(track, uri.toString());
                }

                @Override
                public void onUrlError(Exception ex) {
                    // A failed lookup is only logged; playback does not move on to the next track.
                    Logger.error("Cannot play " + track.getTitle() + ": " + ex);
                }
            }).resolveUrl();
        }
        // Sent right away, before preparation ends, with the controller's current index under
        // "UpdatePagerPosition".
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(MusicPlayer.getInstance().getNotificationProvider().getNewSongUpdateAction())
                        .putExtra("UpdatePagerPosition", playbackController.getCurrentIndex()));
    }

    /**
     * Prepares the URL if the track is still the current one (a stream lookup may end later).
     */
    private void play(PlaybackTrack track, String url) {
        // Compares identity, so a late result for an old track is dropped: if track A is still
        // resolving when the user moves on to B, A's URL is ignored when it arrives.
        if (track != currentSong) {
            return;
        }
        try {
            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared or onError follows later on the player's callback
            // thread.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.error("Cannot play " + track.getTitle() + ": " + e);
        }
    }

    public boolean isPlaying() {
        // prepared is checked first, so isPlaying is never asked of a player that is not prepared.
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Milliseconds played of the current track.
     */
    public int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Milliseconds of the current track, once it is prepared.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (prepared) {
            // Before preparation, seeks are dropped and not queued.
            mediaPlayer.seekTo(position);
        }
    }

    public void pausePlayback() {
        // Only an actual pause refreshes the notification; calling it while paused does nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
            showState();
        }
    }

    public void resumePlayback() {
        // Does nothing before preparation or while already playing.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            showState();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start so the state shown by showState already counts as playing.
        prepared = true;
        mp.start();
        showState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The controller picks what plays next after a track ends naturally.
        playbackController.playNext();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("MediaPlayer error " + what + "/" + extra);
        prepared = false;
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and playback does not move on.
        return true;
    }

    /**
     * Shows the playing track and its play state in the notification and the widgets.
     */
    private void showState() {
        // Builds the notification from currentSong and the provider, then refreshes the widgets.
        NotificationProvider provider = MusicPlayer.getInstance().getNotificationProvider();
        Notification notification = provider.buildNotification(this, currentSong);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        provider.updateWidgets(this);
    }
}
