/*
 * Fills a Notification2 from a reply map: shared post fields first, then plain strings and flags,
 * then nested maps and a list, each mapped into new UserEntry or AppEntry objects. Nested parts
 * that are absent leave their fields as they were instead of creating empty objects.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.user.model.UserEntry;

public class NotificationMapper {

    public static void populate(Map response, Notification2 notification) {
        PostMapper.fillPost(response, notification);

        // Plain fields are assigned even when their key is missing, taking whatever MapUtils
        // returns for it.
        notification.toUserId = MapUtils.getString(response, "toUserId");

        notification.action = MapUtils.getString(response, "action");

        notification.objectTitle = MapUtils.getString(response, "objectTitle");


        String objectId = MapUtils.getString(response, "objectId");
        // Underscores are removed only from a non-empty id, e.g. _a_b becomes ab; an empty or
        // missing id leaves objectId untouched.
        if (!TextUtils.isEmpty(objectId)) {
            objectId = objectId.replaceAll("_", "");
            notification.objectId = objectId;
        }

        notification.objectType = MapUtils.getString(response, "objectType");

        // Same rule as objectId.
        String savedObjectId = MapUtils.getString(response, "savedObjectId");
        if (!TextUtils.isEmpty(savedObjectId)) {
            savedObjectId = savedObjectId.replaceAll("_", "");
            notification.savedObjectId = savedObjectId;
        }


        notification.objectRelationship = MapUtils.getString(response, "objectRelationship");

        notification.seen = MapUtils.getBoolean(response, "seen");

        notification.read = MapUtils.getBoolean(response, "read");

        // The date is read from the key interacted, not interactedAt.
        notification.interactedAt = MapUtils.getDate(response, "interacted");

        {
            // Each nested block builds a fresh UserEntry or AppEntry only when its map is present.
            Map latestUserResponse = MapUtils.getMap(response, "latestUser");
            if (latestUserResponse != null) {
                UserEntry latestUser = new UserEntry();
                UserMapper.fillUser(latestUserResponse, latestUser);
                notification.latestUser = latestUser;
            }
        }

        {
            Map userResponse = MapUtils.getMap(response, "objectOwner");
            if (userResponse != null) {
                UserEntry objectOwner = new UserEntry();
                UserMapper.fillUser(userResponse, objectOwner);
                notification.objectOwner = objectOwner;
            }
        }

        notification.fromAppId = MapUtils.getString(response, "fromAppId");

        {
            Map appResponse = MapUtils.getMap(response, "fromApp");
            if (appResponse != null) {
                AppEntry fromApp = new AppEntry();
                AppEntryMapper.fillAppEntry(appResponse, fromApp);
                notification.fromApp = fromApp;
            }
        }


        {
            // Each list element becomes its own UserEntry in list order; an empty list gives an
            // empty fromUsers, while a missing one leaves the field unchanged.
            List<Map> fromUsersResponse = MapUtils.getList(response, "fromUsers");
            if (fromUsersResponse != null) {
                ArrayList<UserEntry> fromUsers = new ArrayList<>();
                for (Map obj : fromUsersResponse) {
                    UserEntry user = new UserEntry();
                    UserMapper.fillUser(obj, user);
                    fromUsers.add(user);
                }

                notification.fromUsers = fromUsers;
            }
        }
    }

}
