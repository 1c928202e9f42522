package orion.lib.services.likecomment.model;

import app.player.ui.Post;

/**
 * The target of a like: the liked object's id and type; it has no Parcelable support of its own.
 */
public class CommentLink extends Post {
    public String objectId;
    public String objectType;

}
