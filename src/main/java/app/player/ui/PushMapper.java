/*
 * Fills a PushMessage from a reply map: shared post fields, then appId and message.
 */
package app.player.ui;

import java.util.Map;

public class PushMapper {
	public static void populate(Map response, PushMessage mapping) {
		PostMapper.fillPost(response, mapping);
		mapping.appId = MapUtils.getString(response, "appId");
		mapping.message = MapUtils.getString(response, "message");


	}
}
