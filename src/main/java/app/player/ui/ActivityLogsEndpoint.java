/*
 * Endpoint model that passes "activityLogs" for both ApiModel strings and expects ApiResponse.
 */
package app.player.ui;

public class ActivityLogsEndpoint extends ApiModel<ApiResponse> {

   public ActivityLogsEndpoint() {
      super("activityLogs", "activityLogs", ApiResponse.class);
   }
}
