/*
 * Copies the shared post fields, then the name, the nested query map and appId onto a SavedSearch.
 */
package app.player.ui;

import java.util.Map;

public class SavedSearchMapper {
 
	public static void populate(Map response, SavedSearch savedSearch) {
		PostMapper.fillPost(response, savedSearch);
		savedSearch.name = MapUtils.getString(response, "name");
		savedSearch.query = MapUtils.getMap(response, "query");
		savedSearch.appId = MapUtils.getString(response, "appId");
	}
}
