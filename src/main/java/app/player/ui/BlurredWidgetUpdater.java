/*
 * Rebuilds every home-screen widget that uses the blurred layout, off the main thread, from the
 * shared MusicPlayer. buildWidgetUpdates loops over the first widgetCount ids, and the blurred
 * album art it uses comes from loadBlurredAlbumArt. For each id it wires the play/previous/next
 * broadcasts, sets the blurred art, track title and artist/album text, the play/pause icon and an
 * open-app tap target, then calls updateAppWidget. currentWidgetId is shared with handleProgress,
 * which re-pushes updateViews for progress value 0.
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

import orion.lib.musicplayercore.BlurHelper;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.PlaybackActions;

public class BlurredWidgetUpdater extends AsyncTask<String, Integer, Boolean> {
    private RemoteViews updateViews = null;

    private Context context;
    private MusicPlayer playerManager;
    private int[] appWidgetIds;
    private AppWidgetManager appWidgetManager;
    /**
     * Used as the loop bound, so it must be no larger than appWidgetIds.length.
     */
    private int widgetCount;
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

    public BlurredWidgetUpdater(Context c, int count, int[] ids, AppWidgetManager amng) {
        context = c;
        playerManager = MusicPlayer.getInstance();
        appWidgetIds = ids;
        appWidgetManager = amng;
        widgetCount = count;
    }

    @SuppressLint("NewApi")
    protected Boolean buildWidgetUpdates(String... ids) {
        // Make an update for each widget present
        for (int i = 0; i < widgetCount; i++) {
            currentWidgetId = appWidgetIds[i];

            PlaybackActions actions = playerManager.getActions();

            Intent toggle = new Intent();
            toggle.setAction(actions.getPlayAction());
            // Request code 0 is reused for all three, and the differing actions keep the
            // PendingIntents distinct.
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

            // A fresh RemoteViews for each widget, built from the blurred layout.
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.mp_blurred_widget_layout);
            views.setOnClickPendingIntent(R.id.widget_play, togglePlay);
            views.setOnClickPendingIntent(R.id.widget_previous_track, previousTrack);
            views.setOnClickPendingIntent(R.id.widget_next_track, nextTrack);

            Bitmap albumArtBmp = loadBlurredAlbumArt();
            views.setImageViewBitmap(R.id.widget_album_art, albumArtBmp);

            // Subtitle is composed as artist, a space-dash-space separator, then album, e.g.
            // "Artist - Album".
            views.setTextViewText(R.id.widget_song_title_text, playerManager.getService().getCurrentSong().getTitle());
            views.setTextViewText(R.id.widget_artist_album_text, playerManager.getService().getCurrentSong().getArtist() + " - " + playerManager.getService().getCurrentSong().getAlbum());

            // The icon reflects isPlaying only when the service is bound; an exception is logged
            // and leaves the layout's default icon.
            if (playerManager.isServiceBound()) {
                try {
                    if (playerManager.getService().getMediaPlayer().isPlaying()) {
                        views.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_pause);
                    } else {
                        views.setImageViewResource(R.id.widget_play, R.drawable.ic_32_music_widget_play);
                    }
                } catch (Exception ne) {
                    Logger.error("Exception:" + ne);
                }
            }

            // The open-app tap target is attached only while the service is bound.
            if (playerManager.isServiceBound()) {
                Intent intent = new Intent(context, playerManager.getActivityClass());
                intent.putExtra("CALLED_FROM_FOOTER", true);
                intent.putExtra("CALLED_FROM_NOTIF", true);

                final PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.app_widget_small_image, pIntent);
            }

            try {
                // A failure on one widget is logged without stopping the remaining updates.
                appWidgetManager.updateAppWidget(currentWidgetId, views);
            } catch (Exception ue) {
                Logger.error(ue.getMessage());
            }
        }

        // Reports true whatever happened in the loop.
        return true;
    }

    /**
     * Decodes the cached cover at 150x150 when it exists, or the transparent drawable at 450x450
     * when it does not, and blurs either with radius 5. Both branches require a bound service;
     * when unbound it returns null before blurring.
     */
    private Bitmap loadBlurredAlbumArt() {
        playerManager = MusicPlayer.getInstance();
        Bitmap albumArtBmp = null;

        // load the album art
        File coverArt = new File(context.getExternalCacheDir() + "/current_album_art.jpg");
        if (coverArt.exists() && playerManager.isServiceBound()) {
            albumArtBmp = playerManager.decodeAlbumArt(coverArt, 150, 150);
        } else if (!coverArt.exists() && playerManager.isServiceBound()) {
            albumArtBmp = playerManager.decodeDrawable(R.drawable.mp_transparent_drawable, 450, 450);
        } else {
            return null;
        }
        return BlurHelper.blur(context, albumArtBmp, 5);
    }

    public void handleProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        // Only a progress value of 0 triggers a push, to the widget id the loop last set.
        switch (progress[0]) {
            case 0:
                try {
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
