package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * Profile data with an optional role, not Parcelable.
 */
public class UserProfile extends Post {
    public String name;
    public String bio;
    public String title;

    public UserRole role;
}
