/*
 * Supplies a PlaylistItemClient whose parse and mapEntity are overridden with the same
 * PlaylistItemMapper mapping, so getApi results can be cast to PlaylistItemClient as
 * PlaylistItemClientHolder does.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.playlist.model.PlaylistItemEntry;

public class PlaylistItemProvider extends ApiProviderBase {
	public PlaylistItemProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new PlaylistItemClient(api) {
			@Override
			public Post parse(Map response) {
				return mapEntity(response);
			}

			@Override
			public PlaylistItemEntry mapEntity(Map response) {
				PlaylistItemEntry mapping = new PlaylistItemEntry();
				if (response != null) {
					PlaylistItemMapper.populate(response, mapping);
				}

				return mapping;
			}
		};
	}
}
