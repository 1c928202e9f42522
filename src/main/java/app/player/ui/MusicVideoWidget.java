/*
 * App widget provider that redraws all of its widgets on any broadcast it receives, by looking up
 * its widget ids and starting an AlbumArtWidgetUpdater task with them.
 */
package app.player.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Implementation of App Widget functionality.
 */
public class MusicVideoWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Default handling runs first; after it, every broadcast, not just update ones, leads to a
        // refresh of all ids.
        super.onReceive(context, intent);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName cn = new ComponentName(context, MusicVideoWidget.class);
        int[] ids = appWidgetManager.getAppWidgetIds(cn);
        onUpdate(context, appWidgetManager, ids);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        new AlbumArtWidgetUpdater(context, appWidgetIds.length, appWidgetIds, appWidgetManager).execute(new String[0]);

    }


}
