/*
 * Supplies a PostApi for the posts resource whose parser turns each response map into a PostEntry
 * through PostMapper2.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.timeline.model.PostEntry;

public class PostsServiceFactory extends ApiProviderBase{

	public PostsServiceFactory(EncryptedStorage storage) {
		super(storage);
	}

	@Override
	public PostApi getApi() {
		return new PostApiBase<PostsResource>(api, PostsResource.class) {

			@Override
			public Post parse(Map item) {
				return parsePost(item);
			}

			public PostEntry parsePost(Map map) {
				PostEntry entry = new PostEntry();
				// A null map yields an empty PostEntry, never null.
				if (null != map) {
					PostMapper2.fillPost(map, entry);
				}
				return entry;
			}
		};
	}

}
