/*
 * Refreshes large player widgets and picks the updater from whether the player has a current song.
 */
package app.player.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import orion.lib.musicplayercore.MusicPlayer;

/**
 * Large home-screen player widget over the blurred album art; while nothing plays it shows the
 * plain album art layout, since the blurred one needs a current song.
 */
public class PlayerWidgetLarge extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null current song leaves nothing to blur, so the album art updater runs instead;
        // either way a single updater run gets the count and all the widget ids.
        if (MusicPlayer.getInstance().getCurrentSong() != null) {
            new BlurredWidgetUpdater(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute(new String[0]);
        } else {
            new AlbumArtWidgetUpdater(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute(new String[0]);
        }
    }
}
