/*
 * Creates a new InstallationService from the inherited api on each getApi call.
 */
package app.player.ui;

public class InstallationApiFactory extends ApiProviderBase {

    public InstallationApiFactory(EncryptedStorage session) {
        super(session);
    }

    @Override
    public PostApi getApi() {
        return new InstallationService(api);
    }

}
