/*
 * Copies the common post fields from a response map into an existing Post, reading each key
 * through MapUtils.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.Map;

public class PostMapper {

  public static void fillPost(Map map, Post post){
    post.id = MapUtils.getString(map, "id");
    post.userId = MapUtils.getString(map, "userId");
    post.groupId = MapUtils.getString(map, "groupId");
    post.created = MapUtils.getDate(map, "created");
    // The "modified" key is read twice: once as a Date and once as its raw string, which goes into
    // modifiedText.
    post.modified = MapUtils.getDate(map, "modified");
    post.modifiedText = MapUtils.getString(map, "modified");
    post.order = MapUtils.getInt(map, "order");
    post.likesCount = MapUtils.getInt(map, "likesCount");
    post.commentsCount = MapUtils.getInt(map, "commentsCount");
    post.viewsCount = MapUtils.getInt(map, "viewsCount");
    post.rootObjectType = MapUtils.getString(map, "rootObjectType");
    post.rootObjectId = MapUtils.getString(map, "rootObjectId");
    post.ogImageUrl = MapUtils.getString(map, "ogImageUrl");

    post.externalLinkEnabled = MapUtils.getBoolean(map, "externalLinkEnabled");
    post.externalUrl = MapUtils.getString(map, "externalUrl");
    if(!TextUtils.isEmpty(post.externalUrl)){
      post.externalUrl = post.externalUrl.replaceAll(" ", "");
    }
   }
}
