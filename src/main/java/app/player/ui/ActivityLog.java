/*
 * An activity-log item: a Post extended with the type, id, title and image of the object acted on,
 * the activity label and id, the owner, and the parsed object itself.
 */
package app.player.ui;

import orion.lib.services.user.model.UserEntry;

public class ActivityLog extends Post {
   public String objectType;
   public String objectImageUrl;
   public String objectId;
   public String objectTitle;
   public String activityLabel;
   public String activityId;

   public UserEntry owner;
   public Post       object;

   @Override
   public String getTitle() {
      return "ActivityLog";
   }

   @Override
   public String getSubtitle() {
      return "activityLogs";
   }
}
