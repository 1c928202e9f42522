/*
 * An ApiModel typed on ApiResponse, set up with the name musicvideos for both arguments.
 */
package app.player.ui;

public class MusicVideoApi extends ApiModel<ApiResponse> {

	public MusicVideoApi() {
		super("musicvideos", "musicvideos", ApiResponse.class);
	}

}
