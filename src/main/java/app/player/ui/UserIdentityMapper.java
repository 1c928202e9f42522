/*
 * Fills a UserTag from a map, storing the id key as accessToken and ttl as an integer.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserTag;

public class UserIdentityMapper {

    public static void fillIdentity(Map map, UserTag identity) {
		PostMapper.fillPost(map, identity);

		identity.accessToken = MapUtils.getString(map, "id");
		identity.ttl = MapUtils.getInt(map, "ttl");
	}
}
