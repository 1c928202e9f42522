/*
 * An ApiModel typed on ApiResponse, set up with the name playlists for both arguments.
 */
package app.player.ui;

public class PlaylistApi extends ApiModel<ApiResponse> {

	public PlaylistApi() {
		super("playlists", "playlists", ApiResponse.class);
	}
}
