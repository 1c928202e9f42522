/*
 * Lists what the playback code asks of the app: the action strings that AudioPlaybackService
 * registers for and matches incoming broadcasts against, the activity to launch, the notification
 * for the current track and the widget refresh. MusicPlayer holds the single instance given to
 * init.
 */
package orion.lib.musicplayercore;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * What the app gives the playback service: the broadcast actions, the activity to open, the
 * notification for the playing track and the widget refresh.
 */
public abstract class NotificationProvider {
    protected Context context;

    public NotificationProvider(Context context) {
        this.context = context;
    }

    public abstract Class<? extends Activity> getActivityClass();

    /**
     * Its flags are not set here; AudioPlaybackService adds FLAG_ACTIVITY_NEW_TASK before starting
     * it.
     */
    public abstract Intent getLaunchIntent(Context context);

    public abstract String getPlayPauseAction();

    public abstract String getLaunchNowPlayingAction();

    public abstract String getNextAction();

    public abstract String getPreviousAction();

    public abstract String getWidgetChangeTrackAction();

    /**
     * Used as the action of the local broadcast sent whenever a new track starts.
     */
    public abstract String getNewSongUpdateAction();

    public abstract String getStopAction();

    public abstract int getNotificationIcon();

    /**
     * Called on every play-state change, and the result replaces the previous notification.
     */
    public abstract Notification buildNotification(Context context, PlaybackTrack track);

    public abstract void updateWidgets(Context context);
}
