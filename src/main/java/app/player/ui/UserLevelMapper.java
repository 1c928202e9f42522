/*
 * Fills a UserRole from a map: shared Post fields first, then name as roleName and level as rank.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserRole;

public class UserLevelMapper {

    public static void fillLevel(Map map, UserRole level) {
        PostMapper.fillPost(map, level);

        level.roleName = MapUtils.getString(map, "name");
        level.rank = MapUtils.getInt(map, "level");
    }
}
