/*
 * Service over AccessLogApi: createOrUpdate casts the model and forwards unchanged, and parse maps
 * a raw map to an AccessLogStatus, returning an empty one for a null map.
 */
package app.player.ui;

import java.util.Map;

public class AccessLogService extends PostApiBase<AccessLogApi> {

	public AccessLogService(EncryptedStorage session) {
		super(session, AccessLogApi.class);
	}

	public AccessLogStatus toAccessLogStatus(Map map) {

		AccessLogStatus entry = new AccessLogStatus();
		if (map != null) {
			AccessLogStatusMapper.fillAccessLogStatus(map, entry);
		}

		return entry;
	}
	
	public void createOrUpdate(Map<String, Object> params, ItemCallback callback){
	    
	    ((AccessLogApi) model).createOrUpdate(params, callback);
	}
	
	
	@Override
	public Post parse(Map map) {
	    return toAccessLogStatus(map);
	}
}
