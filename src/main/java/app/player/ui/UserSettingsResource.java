/*
 * Declares the "userSettings" REST resource with ApiResponse results.
 */
package app.player.ui;

public class UserSettingsResource extends ApiModel<ApiResponse> {

    public UserSettingsResource() {
        super("userSettings", "userSettings", ApiResponse.class);
    }

}
