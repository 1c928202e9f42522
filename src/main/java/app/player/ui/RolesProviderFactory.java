/*
 * Builds the API client for the "Roles" resource. Its parse step maps each response map into a
 * UserRole through UserLevelMapper.fillLevel. A null map gives an empty UserRole, not null.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserRole;

public class RolesProviderFactory extends ApiProviderBase {

    public RolesProviderFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new PostApiBase<RolesResource>(api, RolesResource.class) {
            @Override
            public Post parse(Map data) {
                return toUserRole(data);
            }

            public UserRole toUserRole(Map data) {
                UserRole role = new UserRole();
                if (data != null) {
                    UserLevelMapper.fillLevel(data, role);
                }
                return role;
            }
        };
    }

}
