/*
 * Service over InstallationApi: createOrUpdate and deleteByDeviceToken cast the model and forward,
 * update builds the params for one push token, and parse maps a raw map to an InstallationEntry.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

public class InstallationService extends PostApiBase<InstallationApi> {

	public InstallationService(EncryptedStorage session) {
		super(session, InstallationApi.class);
	}

	public InstallationEntry toInstallationEntry(Map map) {

		InstallationEntry entry = new InstallationEntry();
		if (map != null) {
			InstallationMapper.fillInstallationEntry(map, entry) ;
		}

		return entry;
	}
	
	public void createOrUpdate(Map<String, Object> params, ItemCallback callback){
	    
	    ((InstallationApi) model).createOrUpdate(params, callback);
	}
	
	/**
	 * Registers this device's push token; the app and the user travel in the client's X-App-ID
	 * and access token headers.
	 */
	public void update(String deviceToken, ItemCallback callback) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    // Only deviceToken and a fixed deviceType of "android" go into the params; a null token is
	    // still put into the map as given.
	    params.put("deviceToken", deviceToken);
	    params.put("deviceType", "android");
	    createOrUpdate(params, callback);
	}

	public void deleteByDeviceToken(Map<String, Object> params, ItemCallback callback){
        
        ((InstallationApi) model).deleteByDeviceToken(params, callback);
    }
	@Override
	public Post parse(Map map) {
	    return toInstallationEntry(map);
	}
}
