/*
 * Binds the posts REST resource to the generic ApiResponse model.
 */
package app.player.ui;

public class PostsResource extends ApiModel<ApiResponse> {

    public PostsResource() {
        super("posts", "posts", ApiResponse.class);
    }
}
