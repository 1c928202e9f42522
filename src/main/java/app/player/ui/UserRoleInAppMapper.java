package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserRelation;
import orion.lib.services.user.model.UserRole;

public class UserRoleInAppMapper {

    /**
     * Fills a UserRelation from a response map: first the shared post fields, appId and roleId,
     * then an embedded "role" map as relationRole and an embedded "user" map as a UserEntry. A
     * nested field is assigned only when its map is present, and otherwise it keeps its old value.
     */
    public static void fillFromMap(Map map, UserRelation post) {
        PostMapper.fillPost(map, post);
        post.appId = MapUtils.getString(map, "appId");
        post.roleId = MapUtils.getString(map, "roleId");

        Map innerMap = MapUtils.getMap(map,"role");
        if (innerMap != null) {
            UserRole innerPost = new UserRole();
            UserLevelMapper.fillLevel(innerMap, innerPost);
            post.relationRole = innerPost;
        }
        innerMap = MapUtils.getMap(map,"user");
        if (innerMap != null) {
            UserEntry innerPost = new UserEntry();
            UserMapper.fillUser(innerMap, innerPost);
            post.user = innerPost;
        }
    }
}
