/*
 * An ApiModel typed on ApiResponse, set up with the name views for both arguments.
 */
package app.player.ui;

public class ViewApi extends ApiModel<ApiResponse> {

    public ViewApi() {
        super("views", "views", ApiResponse.class);
    }


}
