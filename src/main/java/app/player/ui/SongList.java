/*
 * Immutable pair of a song list and an int position within it; the position is not range-checked.
 */
package app.player.ui;

import java.util.List;

import orion.lib.services.song.model.SongEntry;

public class SongList {
	public final List<SongEntry> songs;
	public final int position;

	public SongList(final List<SongEntry> songs, final int position) {
		this.songs = songs;
		this.position = position;
	}
}
