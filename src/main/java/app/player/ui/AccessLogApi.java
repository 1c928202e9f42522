/*
 * Wraps the accessLogs REST model: the contract adds a POST route on the collection URL bound to
 * createOrUpdate, and createOrUpdate sends the caller's params there and turns the reply's data
 * into an AccessLogStatus for the callback.
 */
package app.player.ui;

import java.util.Map;

public class AccessLogApi extends ApiModel<ApiResponse> {
	
	public AccessLogApi() {
		super("accessLogs", "accessLogs", ApiResponse.class);
	}
	
	@Override
	public RestContract createContract() {
		RestContract builder = super.createContract();

		String handlersPrefix = getClassName();

		// The suffix .createOrUpdate matches the method name passed to invokeStaticMethod below,
		// so the two strings change together.
		builder.addItem(new Route("/" + getNameForRestUrl(), "POST"), handlersPrefix + ".createOrUpdate"); 
				

		return builder;
	}
	
	
	/**
	 * Posts params to the createOrUpdate route.
	 */
	public void createOrUpdate(Map<String, Object> params, final ItemCallback<AccessLogStatus> callback){
	    
		invokeStaticMethod("createOrUpdate", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse resp) {

                if (callback != null) {

                    // A null response still yields an empty status object, so a successful call
                    // never hands the callback null; a null callback drops both result and error.
                    AccessLogStatus entry = new AccessLogStatus();
                    if (resp != null) {
                        AccessLogStatusMapper.fillAccessLogStatus(resp.getData(), entry);
                    }
                    callback.onSuccess(entry);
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
