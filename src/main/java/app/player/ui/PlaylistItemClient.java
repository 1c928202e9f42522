/*
 * Client for PlaylistItemApi that maps replies into PlaylistItemEntry through PlaylistItemMapper
 * and forwards updateOrder to the model.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.Map;

import orion.lib.services.playlist.model.PlaylistItemEntry;

public class PlaylistItemClient extends PostApiBase<PlaylistItemApi> {

	public PlaylistItemClient(EncryptedStorage encryptedStorage) {
		super(encryptedStorage, PlaylistItemApi.class);
	}

	@Override
	public Post parse(Map response) {
		return mapEntity(response);
	}

	public PlaylistItemEntry mapEntity(Map response) {
		PlaylistItemEntry mapping = new PlaylistItemEntry();
		// A null map gives an empty entry instead of null.
		if (response != null) {
			PlaylistItemMapper.populate(response, mapping);
		}

		return mapping;
	}

	/**
	 * The list is sent in its current order, since each item's order is taken from its position.
	 */
	public void updateOrder(ArrayList<PlaylistItemEntry> items, final ItemCallback callback) {
		model.updateOrder(items, callback);
	}

}
