/*
 * Provides a PostApi over the activity-log endpoint whose parse step turns each response map into
 * an ActivityLog through ActivityLogMapper.
 */
package app.player.ui;

import java.util.Map;

public class ActivityLogsRequestFactory extends ApiProviderBase {
   public ActivityLogsRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      // A new anonymous PostApiBase is built on each call, bound to the inherited api field.
      return new PostApiBase<ActivityLogsEndpoint>(api, ActivityLogsEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createActivityLog(data);
         }

         public ActivityLog createActivityLog(Map response) {
            ActivityLog entry = new ActivityLog();
            // A null map still yields an empty ActivityLog, never null.
            if(response != null) {
               ActivityLogMapper.fillActivityLog(response, entry);
            }
            return entry;
         }

      };
   }
}
