package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * A role mapping: the principal's type and id, the role id and an optional role; not Parcelable.
 */
public class UserProfile extends Post {
    public String principalType;
    public String roleId;
    public String principalId;

    public UserRole role;
}
