package app.player.ui;

import android.text.TextUtils;

import java.util.Map;

import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.user.model.UserEntry;

public class GroupMapper {

	/**
	 * Fills a group from the response map; the common post fields are filled first.
	 */
	public static void fillGroupEntry(Map map, GroupEntry entry) {

		PostMapper.fillPost(map, entry);
		
		entry.name = MapUtils.getString(map, "name");
		entry.description = MapUtils.getString(map, "description");
		entry.imageUrl = MapUtils.getString(map, "f_avatar");
		entry.coverUrl = MapUtils.getString(map, "f_cover");
		entry.thumbUrl = MapUtils.getString(map, "appId");
		entry.isClosed = MapUtils.getBoolean(map, "closed");
		
		entry.privacy = MapUtils.getString(map, "roleInGroup");
		entry.category = MapUtils.getString(map, "statusInGroup");
		
		
		Map ownerMap = MapUtils.getMap(map, "owner");
		if(ownerMap != null){
		    UserEntry owner = new UserEntry();
		    UserMapper.fillUser(ownerMap, owner);
		    // The owner's id is kept in the location field, and the owner check below relies on
		    // it.
		    entry.location = owner.id;
		}
		
		// With no role in the response, the current user is taken as owner when their id matches
		// the owner id.
		if(TextUtils.isEmpty(entry.privacy) 
		        && !TextUtils.isEmpty(entry.location) 
		        && UserSession.getInstance().getUserId().equalsIgnoreCase(entry.location)){
		    entry.privacy = "owner";
	        entry.category = "owner";		    
		}
		
		// Joined is true only for the owner role; admin is true only for "group-admin".
		entry.isJoined = !TextUtils.isEmpty(entry.privacy) && entry.privacy.equalsIgnoreCase("owner") ;
		entry.isAdmin =  !TextUtils.isEmpty(entry.privacy) && entry.privacy.equalsIgnoreCase("group-admin") ;
	}

}
