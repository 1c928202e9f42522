package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * A user's membership in a group: its status and role id, the user and the role; not
 * Parcelable.
 */
public class UserInvite extends Post {
    public String roleId;
    public String status;

    public UserEntry  invitedUser;
    public UserRole   inviteRole;
}
