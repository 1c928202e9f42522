package orion.lib.services.user.model;

import app.player.ui.Post;

/**
 * A user's role in an app: the app and role ids, the role and the user; not Parcelable.
 */
public class UserRelation extends Post {
    public String appId;
    public String roleId;

    public UserRole relationRole;
    public UserEntry user;
}
