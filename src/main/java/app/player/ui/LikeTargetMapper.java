/*
 * Copies base Post fields, then objectId and objectType, from a response map into a CommentLink.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.likecomment.model.CommentLink;

public class LikeTargetMapper {

    public static void fillLikeTarget(Map map, CommentLink entry) {
        PostMapper.fillPost(map, entry);

        entry.objectId = MapUtils.getString(map, "objectId");
        entry.objectType = MapUtils.getString(map, "objectType");
    }
}
