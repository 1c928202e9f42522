/*
 * Fills a UserInvite from a response map: first the shared post fields, status and roleId, then an
 * embedded "role" map as a UserRole and an embedded "user" map as a UserEntry. Each nested object
 * is set only when its map is present, and otherwise the field keeps its old value.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserInvite;
import orion.lib.services.user.model.UserRole;

public class UserInGroupMapper {

    public static void fillFromMap(Map map, UserInvite post) {
        PostMapper.fillPost(map, post);
        post.status = MapUtils.getString(map, "status");
        post.roleId = MapUtils.getString(map, "roleId");

        Map innerMap = MapUtils.getMap(map,"role");
        if (innerMap != null) {
            UserRole innerPost = new UserRole();
            UserLevelMapper.fillLevel(innerMap, innerPost);
            post.inviteRole = innerPost;
        }
        innerMap = MapUtils.getMap(map,"user");
        if (innerMap != null) {
            UserEntry innerPost = new UserEntry();
            UserMapper.fillUser(innerMap, innerPost);
            post.invitedUser = innerPost;
        }
    }
}
