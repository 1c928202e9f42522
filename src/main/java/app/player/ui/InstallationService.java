package app.player.ui;

import java.util.Map;

/**
 * Installation service; parse and toInstallationEntry return an empty entry for a null map.
 */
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
	
	/**
	 * Both calls pass straight to the installation model.
	 */
	public void createOrUpdate(Map<String, Object> params, ItemCallback callback){
	    
	    ((InstallationApi) model).createOrUpdate(params, callback);
	}
	
	public void deleteByDeviceToken(Map<String, Object> params, ItemCallback callback){
        
        ((InstallationApi) model).deleteByDeviceToken(params, callback);
    }
	@Override
	public Post parse(Map map) {
	    return toInstallationEntry(map);
	}
}
