/*
 * Supplies a plain PushClient, the type PushClientHolder casts getApi results to.
 */
package app.player.ui;

public class PushProvider extends ApiProviderBase {

	public PushProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new PushClient(this.api);
	}

}
