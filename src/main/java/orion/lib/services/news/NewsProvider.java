/*
 * Supplies the post API for news by binding the base provider's api to NewsTypeDescriptor and
 * turning each parsed map into a NewsEntry.
 */
package orion.lib.services.news;

import app.player.ui.ApiProviderBase;
import app.player.ui.EncryptedStorage;
import app.player.ui.Post;
import app.player.ui.PostApi;
import app.player.ui.PostApiBase;

import java.util.Map;

/**
 * Лента новостей.
 */
public class NewsProvider extends ApiProviderBase {

	public NewsProvider(EncryptedStorage storage) {
		super(storage);
	}
	
	@Override
	public PostApi getApi() {
		// A new anonymous API object is built on every call rather than cached.
		return new PostApiBase<NewsTypeDescriptor>(this.api, NewsTypeDescriptor.class) {
			@Override
			public Post parse(Map map) {
				return this.toEntry(map);
			}
			
			public NewsEntry toEntry(Map map) {
				NewsEntry entry = new NewsEntry();
				// A null map still yields an empty NewsEntry rather than null.
				if (map != null) {
					NewsEntryMapper.populate(map, entry);
				}
				return entry;
			}
		};
	}
}
