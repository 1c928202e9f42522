/*
 * Creates a new GlobalSearchService from the inherited api each time getApi is called.
 */
package app.player.ui;

public class GlobalSearchServiceFactory extends ApiProviderBase {

    public GlobalSearchServiceFactory(EncryptedStorage session) {
        super(session);
    }

    @Override
    public PostApi getApi() {
        return new GlobalSearchService(api);
    }
}
