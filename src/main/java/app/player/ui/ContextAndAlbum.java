/*
 * Immutable pair of an Android Context and an AlbumEntry, passed together as one value.
 */
package app.player.ui;

import android.content.Context;

import orion.lib.services.album.AlbumEntry;

public class ContextAndAlbum {
    public final Context context;
    public final AlbumEntry album;

    public ContextAndAlbum(Context context, AlbumEntry album) {
        this.context = context;
        this.album = album;
    }
}
