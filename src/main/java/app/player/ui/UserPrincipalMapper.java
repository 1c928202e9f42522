/*
 * Fills a UserProfile with principal and role IDs and, when a role object is embedded, a UserRole
 * parsed by UserLevelMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserProfile;
import orion.lib.services.user.model.UserRole;

public class UserPrincipalMapper {

    public static void fillPrincipal(Map map, UserProfile entry) {
		PostMapper.fillPost(map, entry);

        entry.principalId = MapUtils.getString(map, "principalId");
        entry.principalType = MapUtils.getString(map, "principalType");
        entry.roleId = MapUtils.getString(map, "roleId");

        Map mapRole = MapUtils.getMap(map, "role");
        // Without an embedded role map, role is left unchanged and only roleId identifies the
        // role.
        if (null != mapRole) {
        	UserRole role = new UserRole();
        	UserLevelMapper.fillLevel(mapRole, role);
			entry.role = role;
		}
	}
}
