/*
 * Builds a fresh GroupService from the inherited api per getApi call.
 */
package app.player.ui;

public class GroupApiFactory extends ApiProviderBase {

	public GroupApiFactory(EncryptedStorage session) {
		super(session);
	}

	@Override
	public PostApi getApi() {
		return new GroupService(api);
	}
}
