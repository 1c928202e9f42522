/*
 * Hands out a new UserRoleInGroupsProvider built on the factory's api on each getApi call.
 */
package app.player.ui;

public class UserRoleInGroupsProviderFactory extends ApiProviderBase {

    public UserRoleInGroupsProviderFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new UserRoleInGroupsProvider(api);
    }

}
