/*
 * Builds the API client for "userSettings". Its parse step turns each response map into
 * UserSettings2 through UserSettingsMapper, and a null map yields an empty object. Each getApi
 * call creates a new client.
 */
package app.player.ui;

import java.util.Map;

public class UserSettingsProviderFactory extends ApiProviderBase {

    public UserSettingsProviderFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new PostApiBase<UserSettingsResource>(api, UserSettingsResource.class) {
            @Override
            public Post parse(Map data) {
                return toUserSettings(data);
            }

            public UserSettings2 toUserSettings(Map data) {
                UserSettings2 settings = new UserSettings2();
                if (data != null) {
                    UserSettingsMapper.fillFromMap(data, settings);
                }
                return settings;
            }
        };
    }

}
