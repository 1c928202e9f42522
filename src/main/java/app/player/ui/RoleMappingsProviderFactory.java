/*
 * Builds the API client for the "roleMappings" resource. Its parse step turns each response map
 * into a UserProfile filled by UserPrincipalMapper.fillPrincipal. A null map gives an empty
 * UserProfile, not null.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.user.model.UserProfile;

public class RoleMappingsProviderFactory extends ApiProviderBase {

    public RoleMappingsProviderFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new PostApiBase<RoleMappingsResource>(api, RoleMappingsResource.class) {
            @Override
            public Post parse(Map data) {
                return toUserProfile(data);
            }

            public UserProfile toUserProfile(Map data) {
                UserProfile profile = new UserProfile();
                if (data != null) {
                    UserPrincipalMapper.fillPrincipal(data, profile);
                }
                return profile;
            }
        };
    }

}
