package orion.lib.services.likecomment.model;

import app.player.ui.Post;

/**
 * Label and URL pair; it has no Parcelable support of its own.
 */
public class CommentLink extends Post {
    public String label;
    public String url;

}
