/*
 * Binds the pushTargets REST resource to the generic ApiResponse model.
 */
package app.player.ui;

public class PushTargetsResource extends ApiModel<ApiResponse> {

    public PushTargetsResource() {
        super("pushTargets", "pushTargets", ApiResponse.class);
    }
}
