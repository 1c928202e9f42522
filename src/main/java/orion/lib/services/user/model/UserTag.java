package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * Label with a count, not Parcelable.
 */
public class UserTag extends Post {
    public String label;
    public int count;
}
