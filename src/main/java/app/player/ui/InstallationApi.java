/*
 * REST model for device installations: the contract adds POST /installations for createOrUpdate
 * and POST /installations/d for deleteByDeviceToken, and each method sends the caller's params to
 * its route and reports through an ItemCallback.
 */
package app.player.ui;

import java.util.Map;

public class InstallationApi extends ApiModel<ApiResponse> {
	
	public InstallationApi() {
		super("installations", "installations", ApiResponse.class);
	}
	
	@Override
	public RestContract createContract() {
		RestContract builder = super.createContract();

		String handlersPrefix = getClassName();

		builder.addItem(new Route("/" + getNameForRestUrl(), "POST"), handlersPrefix + ".createOrUpdate"); 
		// The delete is sent as a POST on the /d sub-path, not with the HTTP DELETE method.
		builder.addItem(new Route("/" + getNameForRestUrl() + "/d", "POST"), handlersPrefix + ".deleteByDeviceToken"); 
				

		return builder;
	}
	
	
	public void createOrUpdate(Map<String, Object> params, final ItemCallback callback){
	    
		invokeStaticMethod("createOrUpdate", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse resp) {

                if (callback != null) {

                    // The reply's data becomes an InstallationEntry; a null response still
                    // delivers an empty one.
                    InstallationEntry entry = new InstallationEntry();
                    if (resp != null) {
                        InstallationMapper.fillInstallationEntry(resp.getData(), entry);
                    }
                    callback.onSuccess(entry);
                }
            }

            @Override
            public void handleError(Throwable e) {

                // A null callback makes both success and failure silent.
                if (callback != null) {
                    callback.onError(e);
                }
            }

        }));
		
	}
	
	public void deleteByDeviceToken(Map<String, Object> params, final ItemCallback callback){
        
        invokeStaticMethod("deleteByDeviceToken", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse resp) {

                // The reply body is ignored and success passes null, so callers learn only that
                // the request succeeded.
                if (callback != null) {

                    
                    callback.onSuccess(null);
                }
            }

            @Override
            public void handleError(Throwable e) {

                if (callback != null) {
                    callback.onError(e);
                }
            }

        }));
        
    }
}
