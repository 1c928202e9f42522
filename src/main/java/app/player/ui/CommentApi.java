/*
 * REST model for the comments resource, with no routes added beyond the inherited contract.
 */
package app.player.ui;

public class CommentApi extends ApiModel<ApiResponse> {

	public CommentApi() {
		super("comments", "comments", ApiResponse.class);
	}

}
