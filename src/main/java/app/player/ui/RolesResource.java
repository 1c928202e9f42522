/*
 * Declares the "Roles" REST resource, spelled with a capital R, with ApiResponse results.
 */
package app.player.ui;

public class RolesResource extends ApiModel<ApiResponse> {

    public RolesResource() {
        super("Roles", "Roles", ApiResponse.class);
    }



}
