/*
 * Creates a new LikeService from the inherited api on each getApi call.
 */
package app.player.ui;

public class LikeApiFactory extends ApiProviderBase {

    public LikeApiFactory(EncryptedStorage session) {
        super(session);
    }

    @Override
    public PostApi getApi() {
        return new LikeService(api);
    }

}
