/*
 * Builds a fresh AccessLogService from the inherited api on every getApi call.
 */
package app.player.ui;

public class AccessLogApiFactory extends ApiProviderBase {

    public AccessLogApiFactory(EncryptedStorage session) {
        super(session);
    }

    @Override
    public PostApi getApi() {
        return new AccessLogService(api);
    }

}
