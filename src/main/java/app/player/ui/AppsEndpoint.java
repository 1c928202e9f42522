/*
 * Endpoint model that passes "apps" for both ApiModel strings and expects ApiResponse.
 */
package app.player.ui;

public class AppsEndpoint extends ApiModel<ApiResponse> {

   public AppsEndpoint() {
      super("apps", "apps", ApiResponse.class);
   }
}
