/*
 * Supplies the player library with this app's broadcast action strings, launch intent, icon and
 * playback notification, and asks the app's home-screen widgets to redraw. Each action getter
 * builds its string from the package name once and caches it in a static field. The notification
 * builders call those same getters, so the buttons send exactly the actions the provider reports.
 * buildNotification picks one of two builders by platform level. Both builders make an ongoing
 * notification from custom RemoteViews, with the play icon and the set of wired buttons taken from
 * the player's current state.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.musyapp.R;

import orion.app.MainActivity;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.NotificationProvider;
import orion.lib.musicplayercore.PlaybackTrack;

public abstract class PlayerNotificationBase extends NotificationProvider {
    /**
     * Cached action strings, static so every instance shares them. Each stays null until its
     * getter first runs, then holds the package name plus a fixed suffix; for example, package
     * app.example gives app.example.PLAY_PAUSE_ACTION.
     */
    static String playPauseAction;
    static String launchNowPlayingAction;
    static String nextAction;
    static String previousAction;
    static String widgetChangeTrackAction;
    static String stopAction;

    public PlayerNotificationBase(Context context) {
        super(context);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        // Returns no class; launching goes through getLaunchIntent, which names MainActivity.
        return null;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public String getPlayPauseAction() {
        // Lazy initialization: the first call builds the string from this provider's context, and
        // later calls from any instance reuse it. The other action getters below follow the same
        // pattern.
        if (playPauseAction != null) {
            return playPauseAction;
        }
        playPauseAction = context.getPackageName() + ".PLAY_PAUSE_ACTION";
        return playPauseAction;
    }

    @Override
    public String getLaunchNowPlayingAction() {
        if (launchNowPlayingAction != null) {
            return launchNowPlayingAction;
        }
        launchNowPlayingAction = context.getPackageName() + ".LAUNCH_NOW_PLAYING_ACTION";
        return launchNowPlayingAction;
    }

    @Override
    public String getNextAction() {
        if (nextAction != null) {
            return nextAction;
        }
        nextAction = context.getPackageName() + ".NEXT_ACTION";
        return nextAction;
    }

    @Override
    public String getPreviousAction() {
        if (previousAction != null) {
            return previousAction;
        }
        previousAction = context.getPackageName() + ".PREVIOUS_ACTION";
        return previousAction;
    }

    @Override
    public String getWidgetChangeTrackAction() {
        if (widgetChangeTrackAction != null) {
            return widgetChangeTrackAction;
        }
        widgetChangeTrackAction = context.getPackageName() + ".WIDGET_CHANGE_TRACK";
        return widgetChangeTrackAction;
    }

    @Override
    public String getNewSongUpdateAction() {
        // A fixed string: unlike the other actions, it does not depend on the package name and is
        // not cached.
        return "com.airfile.musicplayer.NEW_SONG_UPDATE_UI";
    }

    @Override
    public String getStopAction() {
        if (stopAction != null) {
            return stopAction;
        }
        stopAction = context.getPackageName() + ".STOP_ACTION";
        return stopAction;
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.circle_default_drawable;
    }

    @Override
    public Notification buildNotification(Context context, PlaybackTrack track) {
        // From Jelly Bean on, the expanded builder also attaches a larger layout as
        // bigContentView; older platforms get only the small layout. For example, SDK_INT 16 or
        // more takes the expanded path and 15 takes the compact one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? buildExpandedNotification(context, track) : buildCompactNotification(context, track);
    }

    @Override
    public void updateWidgets(Context context) {
        // Asks each of the four widget providers to redraw by sending the standard
        // APPWIDGET_UPDATE broadcast with the ids of its placed widgets. The explicit component
        // means only that provider receives each broadcast. Any exception is logged and ends the
        // method, so providers after the failing step are skipped for this call.
        try {
            Intent intent = new Intent(context, PlayerWidgetLarge.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            int[] appWidgetId = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PlayerWidgetLarge.class));
            // The extra key is the value of AppWidgetManager.EXTRA_APPWIDGET_IDS, which the
            // provider reads to learn which widgets to update.
            intent.putExtra("appWidgetIds", appWidgetId);
            context.sendBroadcast(intent);

            intent = new Intent(context, MusicVideoWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            appWidgetId = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MusicVideoWidget.class));
            intent.putExtra("appWidgetIds", appWidgetId);
            context.sendBroadcast(intent);

            intent = new Intent(context, PlayerWidgetSmall.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            appWidgetId = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PlayerWidgetSmall.class));
            intent.putExtra("appWidgetIds", appWidgetId);
            context.sendBroadcast(intent);

            intent = new Intent(context, PlayerWidgetMini.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            appWidgetId = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PlayerWidgetMini.class));
            intent.putExtra("appWidgetIds", appWidgetId);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.d("Exception:" + e);
        }
    }

    @SuppressLint("NewApi")
    private Notification buildExpandedNotification(Context context, PlaybackTrack track) {
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away and
        // tapping it does not dismiss it.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.drawable.ic_launcher_white);
        Intent actionIntent = new Intent();
        actionIntent.setAction(getPlayPauseAction());
        // Tapping the notification body sends the play/pause broadcast rather than opening an
        // activity. All four pending intents use request code 0; they stay distinct because intent
        // matching compares their differing actions.
        PendingIntent playPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(playPending);
        RemoteViews smallLayout = new RemoteViews(context.getPackageName(), R.layout.mp_notification_custom_layout);
        RemoteViews largeLayout = new RemoteViews(context.getPackageName(), R.layout.mp_notification_custom_expanded_layout);
        actionIntent = new Intent();
        actionIntent.setAction(getPreviousAction());
        PendingIntent prevPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        actionIntent = new Intent();
        actionIntent.setAction(getNextAction());
        PendingIntent nextPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        actionIntent = new Intent();
        actionIntent.setAction(getStopAction());
        PendingIntent stopPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        // The play button's icon mirrors the service's state: a pause icon while playing, a play
        // icon otherwise. getService() must be non-null here.
        if (musicPlayer.getService().isPlaying()) {
            smallLayout.setImageViewResource(R.id.notification_base_play, R.drawable.ic_32_music_widget_pause);
            largeLayout.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.ic_32_music_widget_pause);
        } else {
            smallLayout.setImageViewResource(R.id.notification_base_play, R.drawable.ic_32_music_widget_play);
            largeLayout.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.ic_32_music_widget_play);
        }
        largeLayout.setTextViewText(R.id.notification_expanded_base_line_one, track.getTitle());
        largeLayout.setTextViewText(R.id.notification_expanded_base_line_two, track.getArtist());
        largeLayout.setTextViewText(R.id.notification_expanded_base_line_three, track.getAlbum());
        smallLayout.setTextViewText(R.id.notification_base_line_one, track.getTitle());
        smallLayout.setTextViewText(R.id.notification_base_line_two, track.getArtist());
        // With a single track, only play/pause is wired; previous and next keep the visibility the
        // layout gives them and get no click intent. Otherwise both are made visible and wired to
        // their broadcasts.
        if (musicPlayer.isSingleTrack()) {
            largeLayout.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPending);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_play, playPending);
        } else {
            largeLayout.setViewVisibility(R.id.notification_expanded_base_previous, View.VISIBLE);
            largeLayout.setViewVisibility(R.id.notification_expanded_base_next, View.VISIBLE);
            largeLayout.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPending);
            largeLayout.setOnClickPendingIntent(R.id.notification_expanded_base_next, nextPending);
            largeLayout.setOnClickPendingIntent(R.id.notification_expanded_base_previous, prevPending);
            smallLayout.setViewVisibility(R.id.notification_base_previous, View.VISIBLE);
            smallLayout.setViewVisibility(R.id.notification_base_next, View.VISIBLE);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_play, playPending);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_next, nextPending);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_previous, prevPending);
        }
        // The collapse button on each layout sends the stop action.
        largeLayout.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, stopPending);
        smallLayout.setOnClickPendingIntent(R.id.notification_base_collapse, stopPending);
        // The bitmap may be null, for example for a TrackInfo whose image failed to load.
        largeLayout.setImageViewBitmap(R.id.notification_expanded_base_image, track.getCoverBitmap());
        smallLayout.setImageViewBitmap(R.id.notification_base_image, track.getCoverBitmap());
        // The small layout becomes the normal content. The expanded one is set on the built
        // Notification object afterwards, not through the builder.
        builder.setContent(smallLayout);
        Notification notification = builder.build();
        notification.bigContentView = largeLayout;
        // This assignment replaces, rather than merges with, the flags that build() derived from
        // the builder's settings.
        notification.flags = 98;
        return notification;
    }

    /**
     * Follows the same steps as the expanded builder, but with only the small layout and no
     * bigContentView; buildNotification uses it before Jelly Bean.
     */
    private Notification buildCompactNotification(Context context, PlaybackTrack track) {
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.drawable.ic_launcher_white);
        Intent actionIntent = new Intent();
        actionIntent.setAction(getPlayPauseAction());
        PendingIntent playPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(playPending);
        RemoteViews smallLayout = new RemoteViews(context.getPackageName(), R.layout.mp_notification_custom_layout);
        actionIntent = new Intent();
        actionIntent.setAction(getPreviousAction());
        PendingIntent prevPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        actionIntent = new Intent();
        actionIntent.setAction(getNextAction());
        PendingIntent nextPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        actionIntent = new Intent();
        actionIntent.setAction(getStopAction());
        PendingIntent stopPending = PendingIntent.getBroadcast(context.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        if (musicPlayer.getService().isPlaying()) {
            smallLayout.setImageViewResource(R.id.notification_base_play, R.drawable.ic_32_music_widget_pause);
        } else {
            smallLayout.setImageViewResource(R.id.notification_base_play, R.drawable.ic_32_music_widget_play);
        }
        smallLayout.setTextViewText(R.id.notification_base_line_one, track.getTitle());
        smallLayout.setTextViewText(R.id.notification_base_line_two, track.getArtist());
        if (musicPlayer.isSingleTrack()) {
            smallLayout.setOnClickPendingIntent(R.id.notification_base_play, playPending);
        } else {
            smallLayout.setViewVisibility(R.id.notification_base_previous, View.VISIBLE);
            smallLayout.setViewVisibility(R.id.notification_base_next, View.VISIBLE);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_play, playPending);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_next, nextPending);
            smallLayout.setOnClickPendingIntent(R.id.notification_base_previous, prevPending);
        }
        smallLayout.setOnClickPendingIntent(R.id.notification_base_collapse, stopPending);
        smallLayout.setImageViewBitmap(R.id.notification_base_image, track.getCoverBitmap());
        builder.setContent(smallLayout);
        Notification notification = builder.build();
        // As in the expanded builder, this overwrites whatever flags build() produced.
        notification.flags = 98;
        return notification;
    }
}
