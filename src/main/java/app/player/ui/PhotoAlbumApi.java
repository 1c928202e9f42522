/*
 * An ApiModel typed on ApiResponse, set up with the name photoalbums for both arguments.
 */
package app.player.ui;

public class PhotoAlbumApi extends ApiModel<ApiResponse> {

	public PhotoAlbumApi() {
		super("photoalbums", "photoalbums", ApiResponse.class);
	}
}
