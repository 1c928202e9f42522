/*
 * An ApiModel typed on ApiResponse, set up with the name photos for both arguments.
 */
package app.player.ui;

public class PhotoApi extends ApiModel<ApiResponse> {

	public PhotoApi() {
		super("photos", "photos", ApiResponse.class);
	}

}
