/*
 * Supplies a PostApi over MusicVideoApi whose parse turns each reply map into a MusicVideoEntry
 * through MusicVideoMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoProvider extends ApiProviderBase {

	public MusicVideoProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new PostApiBase<MusicVideoApi>(this.api, MusicVideoApi.class) {

			@Override
			public Post parse(Map response)
			{
				return mapEntity(response);
			}

			public MusicVideoEntry mapEntity(Map response)
			{
				MusicVideoEntry entry = new MusicVideoEntry();
				// A null map still yields an empty entry rather than null.
				if (response != null)
				{
					MusicVideoMapper.populate(response, entry);
				}

				return entry;
			}
		};
	}

}
