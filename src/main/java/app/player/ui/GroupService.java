/*
 * Service over GroupApi: getGroupDetail forwards to the model unchanged, and parse maps a raw map
 * to a GroupEntry through GroupMapper, giving an empty entry for a null map.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.group.model.GroupEntry;

public class GroupService extends PostApiBase<GroupApi> {

	public GroupService(EncryptedStorage session) {
		super(session, GroupApi.class);
	}

	public GroupEntry toGroupEntry(Map map) {

		GroupEntry entry = new GroupEntry();
		if (map != null) {
			GroupMapper.fillGroupEntry(map, entry);
		}

		return entry;
	}

	public void getGroupDetail(String id, Map<String, Object> params, ItemCallback<GroupEntry> callback){

        ((GroupApi) model).getGroupDetail(id, params, callback);
    }
	
	
	
	@Override
	public Post parse(Map map) {
	    return toGroupEntry(map);
	}

}
