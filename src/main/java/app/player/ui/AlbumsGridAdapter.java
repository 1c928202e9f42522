/*
 * Album adapter that keeps AlbumDetailAdapter's behaviour except that showActions returns false,
 * turning off the action controls on its rows.
 */
package app.player.ui;

import android.content.Context;

public class AlbumsGridAdapter extends AlbumDetailAdapter {
    public AlbumsGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean showActions() {
        return false;
    }
}
