/*
 * Builds the API client for "userRoleInApps". Its parse step turns each response map into a
 * UserRelation through UserRoleInAppMapper, and a null map yields an empty UserRelation. Each
 * getApi call creates a new client.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserRelation;

public class UserRoleInAppsProviderFactory extends ApiProviderBase {

    public UserRoleInAppsProviderFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new PostApiBase<UserRoleInAppsResource>(api, UserRoleInAppsResource.class) {
            @Override
            public Post parse(Map data) {
                return toUserRelation(data);
            }

            public UserRelation toUserRelation(Map data) {
                UserRelation relation = new UserRelation();
                if (data != null) {
                    UserRoleInAppMapper.fillFromMap(data, relation);
                }
                return relation;
            }
        };
    }

}
