/*
 * Endpoint model that passes "reports" for both ApiModel strings and expects ApiResponse.
 */
package app.player.ui;

public class ReportsEndpoint extends ApiModel<ApiResponse> {

   public ReportsEndpoint() {
      super("reports", "reports", ApiResponse.class);
   }
}
