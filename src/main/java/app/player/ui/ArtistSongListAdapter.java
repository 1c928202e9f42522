/*
 * Song list adapter identical to BaseSongListAdapter except that it disables the empty header.
 */
package app.player.ui;

import android.content.Context;

public class ArtistSongListAdapter extends BaseSongListAdapter {
	public ArtistSongListAdapter(Context context) {
		super(context);
	}

	@Override
	protected boolean hasEmptyHeader() {
		return false;
	}

}
