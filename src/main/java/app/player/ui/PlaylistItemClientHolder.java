/*
 * Keeps one static PlaylistItemClient from a stored ApiProvider; setSource must first get a
 * provider whose getApi returns a PlaylistItemClient.
 */
package app.player.ui;

public class PlaylistItemClientHolder<T extends Post> extends EmptyMarker {

	private static PlaylistItemClient instance;
	private static ApiProvider source;

	public static void setSource(ApiProvider apiProvider) {
		source = apiProvider;
		instance = (PlaylistItemClient) source.getApi();
	}


	public static PlaylistItemClient getInstance() {
		if (instance == null) {
			setSource(source);
		}

		return instance;
	}
}
