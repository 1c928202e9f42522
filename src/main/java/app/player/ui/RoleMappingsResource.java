/*
 * Declares the "roleMappings" REST resource with ApiResponse results.
 */
package app.player.ui;

public class RoleMappingsResource extends ApiModel<ApiResponse> {

    public RoleMappingsResource() {
        super("roleMappings", "roleMappings", ApiResponse.class);
    }
}
