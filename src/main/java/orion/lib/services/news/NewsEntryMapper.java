/*
 * Copies values from a loosely typed map into a NewsEntry: the shared Post fields first, then the
 * news-specific keys.
 */
package orion.lib.services.news;

import app.player.ui.MapUtils;
import app.player.ui.PostMapper;

import java.util.Map;

public class NewsEntryMapper {

	@SuppressWarnings("unchecked")
	public static void populate(Map map, NewsEntry dest) {

		// This fills the base Post fields; the lines below set only NewsEntry's own fields.
		PostMapper.fillPost(map, dest);
		
		dest.title = MapUtils.getString(map, "title");
		dest.text = MapUtils.getString(map, "text");
		dest.link = MapUtils.getString(map, "link");
		dest.icon = MapUtils.getString(map, "icon");
		dest.cover = MapUtils.getString(map, "cover");
		dest.published = MapUtils.getBoolean(map, "published");
		dest.sourceDate = MapUtils.getDate(map, "sourceDate");
	}

}
