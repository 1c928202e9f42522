package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * An access token with its time to live in seconds, not Parcelable.
 */
public class UserTag extends Post {
    public String accessToken;
    public int ttl;
}
