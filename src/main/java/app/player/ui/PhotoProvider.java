/*
 * Supplies a PostApi over PhotoApi whose parse maps each reply into a PhotoEntry via PhotoMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.photo.model.PhotoEntry;

public class PhotoProvider extends ApiProviderBase {

	public PhotoProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new PostApiBase<PhotoApi>(this.api, PhotoApi.class) {

			@Override
			public Post parse(Map response) {
				return mapEntity(response);
			}

			public PhotoEntry mapEntity(Map response) {
				PhotoEntry entry = new PhotoEntry();
				// A null map yields an entry holding only defaults, not null.
				if (response != null) {
					PhotoMapper.populate(response, entry);
				}

				return entry;
			}
		};
	}

}
