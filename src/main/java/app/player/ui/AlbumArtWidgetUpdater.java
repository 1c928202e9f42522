/*
 * Rebuilds every home-screen widget that uses the album-art layout, off the main thread, from the
 * state of the shared MusicPlayer. The constructor captures the widget ids, the count and the
 * AppWidgetManager. doInBackground hands off to buildWidgetUpdates, which builds one RemoteViews
 * per widget and pushes it with updateAppWidget. That RemoteViews carries play/previous/next
 * broadcasts, album art, track text, the play/pause icon and a tap target that opens the app.
 * currentWidgetId is written by that loop and read by handleProgress, which re-pushes updateViews
 * when progress value 0 is published.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.musyapp.R;

import java.io.File;

import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.PlaybackActions;
import orion.lib.musicplayercore.QueueItem;

public class AlbumArtWidgetUpdater extends AsyncTask<String, Integer, Boolean> {
    private RemoteViews updateViews = null;

    private Context context;
    private MusicPlayer playerManager;
    private int[] appWidgetIds;
    private AppWidgetManager appWidgetManager;
    /**
     * Bounds the update loop in place of appWidgetIds.length, so it must not exceed the array
     * length or the loop throws ArrayIndexOutOfBoundsException.
     */
    private int widgetCount;
    /**
     * Holds the id the loop is currently updating; after the loop it keeps the last id, which is
     * the one handleProgress targets.
     */
    private int currentWidgetId;

    @Override
    protected Boolean doInBackground(String... ids) {
        return buildWidgetUpdates(ids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handlePostResult(result);
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        handleProgress(progress);
    }

    public AlbumArtWidgetUpdater(Context c, int count, int[] ids, AppWidgetManager amng) {
        context = c;
        playerManager = MusicPlayer.getInstance();
        appWidgetIds = ids;
        appWidgetManager = amng;
        widgetCount = count;
    }

    @SuppressLint("NewApi")
    protected Boolean buildWidgetUpdates(String... ids) {
        // Walks ids from index 0 to widgetCount - 1; with count 2 and ids {7, 9}, widget 7 is
        // updated and then widget 9.
        for (int i = 0; i < widgetCount; i++) {
            currentWidgetId = appWidgetIds[i];
            PlaybackActions actions = playerManager.getActions();

            Intent toggle = new Intent();
            toggle.setAction(actions.getPlayAction());
            // All three broadcasts share request code 0 but carry different actions, so Android
            // treats them as distinct PendingIntents. FLAG_IMMUTABLE stops the receiver of the
            // intent from filling it in.
            PendingIntent togglePlay = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, toggle, PendingIntent.FLAG_IMMUTABLE);

            Intent next = new Intent();
            next.setAction(actions.getNextAction());
            PendingIntent nextTrack = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, next, PendingIntent.FLAG_IMMUTABLE);

            Intent previous = new Intent();
            previous.setAction(actions.getPreviousAction());
            PendingIntent previousTrack = PendingIntent.getBroadcast(
                    context.getApplicationContext(), 0, previous, PendingIntent.FLAG_IMMUTABLE);

            // A new RemoteViews per widget keeps settings made for one widget from leaking into
            // the next.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mp_album_art_widget_layout);
            views.setOnClickPendingIntent(R.id.widget_play, togglePlay);
            views.setOnClickPendingIntent(R.id.widget_previous_track, previousTrack);
            views.setOnClickPendingIntent(R.id.widget_next_track, nextTrack);

            // The art is decoded again for each widget, so a count of 3 decodes the cached file
            // three times.
            Bitmap albumArtBmp = loadAlbumArt();
            views.setImageViewBitmap(R.id.widget_album_art, albumArtBmp);

            // Track text, the play/pause icon and the open-app tap target are set only while the
            // service is bound; otherwise those views keep the layout defaults.
            if (playerManager.isServiceBound()) {
                AudioPlaybackService service = playerManager.getService();
                if (service != null) {
                    QueueItem currentSong = service.getCurrentSong();
                    if (currentSong != null) {
                        views.setTextViewText(R.id.widget_song_title_text, currentSong.getTitle());
                        views.setTextViewText(R.id.widget_artist_album_text, currentSong.getArtist() + " - " + currentSong.getAlbum());
                    }
                    try {
                        // Shows the pause icon while playing and the play icon otherwise; any
                        // exception here is logged and the icon is left as laid out.
                        if (service.getMediaPlayer().isPlaying()) {
                            views.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_pause);
                        } else {
                            views.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_play);
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }

                Intent intent = new Intent(context, playerManager.getActivityClass());
                intent.putExtra("CALLED_FROM_FOOTER", true);
                intent.putExtra("CALLED_FROM_NOTIF", true);

                // Tapping the small image opens the activity that MusicPlayer reports, with both
                // launch flags set to true.
                final PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.app_widget_small_image, pIntent);
            }

            try {
                // A failed update is logged and the loop moves on to the next widget.
                appWidgetManager.updateAppWidget(currentWidgetId, views);
            } catch (Exception ue) {
                Logger.error(ue.getMessage());
            }
        }
        return true;
    }

    /**
     * Decodes the cached cover to 450x450 when the file exists and the service is bound. Falls
     * back to the transparent drawable when the file is absent and the service is bound. Returns
     * null when the service is unbound, and that null is what the image view receives.
     */
    private Bitmap loadAlbumArt() {
        playerManager = MusicPlayer.getInstance();
        Bitmap albumArtBmp = null;

        // load the album art
        File coverArt = new File(context.getExternalCacheDir() + "/current_album_art.jpg");
        if (coverArt.exists() && playerManager.isServiceBound()) {
            albumArtBmp = playerManager.decodeAlbumArt(coverArt, 450, 450);
        } else if (!coverArt.exists() && playerManager.isServiceBound()) {
            albumArtBmp = playerManager.decodeDrawable(R.drawable.mp_transparent_drawable, 450, 450);
        }
        return albumArtBmp;
    }

    /**
     * Acts only on a first progress value of 0, pushing updateViews to currentWidgetId; any other
     * value does nothing.
     */
    public void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        switch (progress[0]) {
            case 0:
                try {
                    // push the update out to the widget
                    appWidgetManager.updateAppWidget(currentWidgetId, updateViews);
                } catch (Exception e) {
                    Logger.error("Exception:" + e);
                }
                break;
        }
    }

    protected void handlePostResult(Boolean result) {
        super.onPostExecute(result);
    }
}
