/*
 * Album list adapter that changes only one thing: hasEmptyHeader returns false, and the rest is
 * left to AlbumListAdapter.
 */
package app.player.ui;

import android.content.Context;

public class AlbumsListAdapter extends AlbumListAdapter {
    // ----------------------------------------------------------[Constructor]--
    public AlbumsListAdapter(Context context) {
        super(context);
    }

    // --------------------------------------------------------------[Helper]--
    @Override
    protected boolean hasEmptyHeader() {
        return false;
    }
}
