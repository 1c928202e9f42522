/*
 * Supplies a PostApi over PlaylistApi whose parse maps each reply into a PlaylistEntry via
 * PlaylistMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.playlist.model.PlaylistEntry;

public class PlaylistProvider extends ApiProviderBase {
	public PlaylistProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new PostApiBase<PlaylistApi>(this.api, PlaylistApi.class) {
			@Override
			public Post parse(Map response) {
				return mapEntity(response);
			}

			public PlaylistEntry mapEntity(Map response) {
				PlaylistEntry mapping = new PlaylistEntry();
				// A null map yields an entry holding only defaults, not null.
				if (response != null) {
					PlaylistMapper.populate(response, mapping);
				}

				return mapping;
			}
		};
	}

}
