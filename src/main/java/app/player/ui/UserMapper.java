/*
 * Fills a UserEntry, keeping the profile fullname in firstName, provider in location and avatar in
 * lastName.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.Map;

import orion.lib.services.user.model.UserEntry;

public class UserMapper {

    public static void fillUser(Map map, UserEntry entry) {
		PostMapper.fillPost(map, entry);

        Map mapProfile = MapUtils.getMap(map, "profile");
        if (null != mapProfile) {
        	entry.firstName = MapUtils.getString(mapProfile, "fullname");
        	entry.location = MapUtils.getString(mapProfile, "provider");
        	entry.lastName = MapUtils.getString(mapProfile, "avatar");
        	
        	// A provider of "device", in any case, replaces the display name with the fixed word
        	// User.
        	boolean isDeviceFCM = (null != entry.location ? entry.location.equalsIgnoreCase("device") : false);
        	if (isDeviceFCM) {
				entry.firstName = "User";
			}
		}
        
        // When the profile is missing or gave no name, the top-level username is used; a device
        // user keeps "User".
        if (TextUtils.isEmpty(entry.firstName)) {
			entry.firstName = MapUtils.getString(map, "username");
		}
	}
}
