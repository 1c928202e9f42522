package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * Invite with code, note, user and role, not Parcelable.
 */
public class UserInvite extends Post {
    public String inviteCode;
    public String inviteNote;

    public UserEntry  invitedUser;
    public UserRole   inviteRole;
}
