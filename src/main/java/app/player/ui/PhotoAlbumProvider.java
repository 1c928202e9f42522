/*
 * Supplies a PostApi over PhotoAlbumApi whose parse maps each reply into a PhotoAlbumEntry via
 * PhotoAlbumMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.photo.model.PhotoAlbumEntry;

public class PhotoAlbumProvider extends ApiProviderBase {

	public PhotoAlbumProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new PostApiBase<PhotoAlbumApi>(this.api, PhotoAlbumApi.class) {

			@Override
			public Post parse(Map response) {
				return mapEntity(response);
			}

			public PhotoAlbumEntry mapEntity(Map response) {
				PhotoAlbumEntry entry = new PhotoAlbumEntry();
				// A null map yields an entry holding only defaults, not null.
				if (response != null) {
					PhotoAlbumMapper.populate(response, entry);
				}

				return entry;
			}
		};
	}

}
