/*
 * Hands out a new UsersProvider on each getApi call, which is the type UsersApi.init casts to.
 */
package app.player.ui;

public class UsersProviderFactory extends ApiProviderBase {

    public UsersProviderFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new UsersProvider(api);
    }
}
