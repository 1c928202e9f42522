/*
 * Keeps one static PushClient from a stored ApiProvider; setSource must first get a provider whose
 * getApi returns a PushClient.
 */
package app.player.ui;

public class PushClientHolder<T extends Post> extends EmptyMarker {

	private static PushClient instance;
	private static ApiProvider source;

	public static void setSource(ApiProvider apiProvider) {
		source = apiProvider;
		instance = (PushClient) source.getApi();
	}


	public static PushClient getInstance() {
		if (instance == null) {
			setSource(source);
		}

		return instance;
	}
}
