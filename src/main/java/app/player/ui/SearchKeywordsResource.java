/*
 * Describes the searchKeywords REST resource, adding a reset route to the default contract and a
 * method that calls it for a user and app ID. The reply body is not read: success only signals
 * completion with a null item, and errors go to onError.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

public class SearchKeywordsResource extends ApiModel<ApiResponse> {

    public SearchKeywordsResource() {
        super("searchKeywords", "searchKeywords", ApiResponse.class);
    }

    @Override
    public RestContract createContract() {
        // The default routes come first, so the reset route is added alongside them and does not
        // replace them.
        RestContract builder = super.createContract();
        String name = getClassName();
        // Adds a POST route for resetKeywords on top of the default routes. Its route name ends in
        // ".resetKeywords".
        builder.addItem(new Route("/" + getNameForRestUrl() + "/resetKeywords", "POST"), name + ".resetKeywords");
        return builder;
    }

    public void resetKeywords(String userId, String appId, final ItemCallback callback) {
        //POST /searchKeywords/resetKeywords
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("appId", appId);

        // The request adapts the ApiResponse callback to the caller's ItemCallback; a null
        // callback makes the call ignore both outcomes.
        final ApiRequest request = new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void handleError(Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });

        // The name passed here is the one createContract registers as the route suffix.
        invokeStaticMethod("resetKeywords", params, request);
    }

}
