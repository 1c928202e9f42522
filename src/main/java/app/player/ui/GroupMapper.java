/*
 * Fills a GroupEntry from a response map and derives the current user's role flags from
 * roleInGroup, falling back to the owner id when the server sends no role.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.Map;

import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.user.model.UserEntry;

public class GroupMapper {

	public static void fillGroupEntry(Map map, GroupEntry entry) {

		PostMapper.fillPost(map, entry);
		
		entry.name = MapUtils.getString(map, "name");
		entry.description = MapUtils.getString(map, "description");
		entry.imageUrl = MapUtils.getString(map, "f_avatar");
		entry.coverUrl = MapUtils.getString(map, "f_cover");
		entry.appId = MapUtils.getString(map, "appId");
		entry.isClosed = MapUtils.getBoolean(map, "closed");
		
		entry.roleInGroup = MapUtils.getString(map, "roleInGroup");
		entry.statusInGroup = MapUtils.getString(map, "statusInGroup");
		
		
		Map ownerMap = MapUtils.getMap(map, "owner");
		if(ownerMap != null){
		    UserEntry owner = new UserEntry();
		    UserMapper.fillUser(ownerMap, owner);
		    // The owner check below relies on the owner's id.
		    entry.ownerId = owner.id;
		}
		
		// Example: roleInGroup empty, owner id "u7" and session user "U7" give role and status
		// "owner"; a non-empty role from the server is never overridden.
		if(TextUtils.isEmpty(entry.roleInGroup) 
		        && !TextUtils.isEmpty(entry.ownerId) 
		        && UserSession.getInstance().getUserId().equalsIgnoreCase(entry.ownerId)){
		    entry.roleInGroup = "owner";
	        entry.statusInGroup = "owner";		    
		}
		
		// isJoined is true only for the role owner and isAdmin only for group-admin, both compared
		// case-insensitively; an empty role leaves both false.
		entry.isJoined = !TextUtils.isEmpty(entry.roleInGroup) && entry.roleInGroup.equalsIgnoreCase("owner") ;
		entry.isAdmin =  !TextUtils.isEmpty(entry.roleInGroup) && entry.roleInGroup.equalsIgnoreCase("group-admin") ;
	}

}
