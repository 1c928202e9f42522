/*
 * Refreshes every requested small widget by handing all the ids, with their count, to a single
 * AlbumArtWidgetUpdater run; there is no per-widget logic here.
 */
package app.player.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Home-screen player widget with the album art, the playing title and the playback buttons.
 */
public class PlayerWidgetSmall extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        new AlbumArtWidgetUpdater(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute(new String[0]);
    }
}
