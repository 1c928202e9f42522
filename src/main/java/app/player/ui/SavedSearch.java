/*
 * A Post with a name, an app id and a raw query map, filled by SavedSearchMapper.
 */
package app.player.ui;

import java.util.Map;

public class SavedSearch extends Post {

	public String name;
	public String appId;

	public Map query;
}
