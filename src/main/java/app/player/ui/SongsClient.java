package app.player.ui;

import java.util.Map;

import orion.lib.services.song.model.SongEntry;

/**
 * This class provides a Java API to access the {@link SongEntry} services.
 */
public class SongsClient extends PostApiBase<SongsResource> {

	/**
	 * Client for the songs resource that parses items as SongEntry.
	 */
	public SongsClient(EncryptedStorage storage) {
		super(storage, SongsResource.class);
	}

	@Override
	public Post parse(Map item) {
		return parseSong(item);
	}

	public SongEntry parseSong(Map map) {
		SongEntry entry = new SongEntry();
		// A null map gives an empty entry, never null.
		if (null != map) {
			SongMapper.fillSong(map, entry);
		}
		return entry;
	}
}
