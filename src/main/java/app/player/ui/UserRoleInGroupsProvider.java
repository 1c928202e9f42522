/*
 * API client for "userRoleInGroups" that parses response maps into UserInvite objects. Beyond the
 * base calls, it adds a user to a group and counts joined members. Both calls cast the inherited
 * model to UserRoleInGroupsResource, the class the constructor passes to the base.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserInvite;

public class UserRoleInGroupsProvider extends PostApiBase<UserRoleInGroupsResource> {

    public UserRoleInGroupsProvider(EncryptedStorage storage) {
        super(storage, UserRoleInGroupsResource.class);
    }

    @Override
    public Post parse(Map data) {
        return toUserInGroup(data);
    }

    /**
     * A null map yields an empty UserInvite rather than null.
     */
    public UserInvite toUserInGroup(Map data) {
        UserInvite invite = new UserInvite();
        if (data != null) {
            UserInGroupMapper.fillFromMap(data, invite);
        }
        return invite;
    }

    public void addUserToGroup(Map<String, Object> params, final ItemCallback callback) {

        ((UserRoleInGroupsResource)model).addUserToGroup(params, callback);
    }

    public void count(String groupId, final ItemCallback<PostWithCount> callback) {
        ((UserRoleInGroupsResource) model).count(groupId, callback);
    }


}
