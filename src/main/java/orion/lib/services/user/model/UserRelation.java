package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * Links two named users through a role, not Parcelable.
 */
public class UserRelation extends Post {
    public String fromName;
    public String toName;

    public UserRole relationRole;
    public UserEntry user;
}
