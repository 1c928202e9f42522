/*
 * Declares the "userRoleInApps" REST resource with ApiResponse results.
 */
package app.player.ui;

public class UserRoleInAppsResource extends ApiModel<ApiResponse> {

    public UserRoleInAppsResource() {
        super("userRoleInApps", "userRoleInApps", ApiResponse.class);
    }

}
