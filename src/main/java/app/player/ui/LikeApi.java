/*
 * REST model for likes with three routes: POST /likes to like, POST /likes/u to unlike and GET
 * /likes to check which objects the current user has liked. like picks the route name and
 * sendLikeRequest adds the session user id and sends. markLiked queries the check route for a list
 * of posts, sets flagged on the ones the user has liked, then returns the same list.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeApi extends ApiModel<ApiResponse> {

    public LikeApi() {
        super("likes", "likes", ApiResponse.class);
    }

    @Override
    public RestContract createContract() {
        RestContract builder = super.createContract();
        
        String handlersPrefix = getClassName();
        
        builder.addItem(new Route("/" + getNameForRestUrl(), "POST"), handlersPrefix+".like");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/u", "POST"), handlersPrefix+".unlike");
        
        builder.addItem(new Route("/" + getNameForRestUrl(), "GET"), handlersPrefix+".checklike");

        return builder;
    }

    public void like(boolean isLike, Map<String, Object> params, ItemCallback callback){
        String action = isLike ? "like" : "unlike";
        
        sendLikeRequest(action, params, callback);
    }

    public <T extends Post> void markLiked(final List<T> posts, String entityId, ListCallback<T> callback) {

        JSONArray ids = new JSONArray();
        // Posts with empty ids are left out of the query; ids are sent with the prefix added,
        // while ids in the reply are stripped of it before matching.
        for (T post : posts) {
            if (!TextUtils.isEmpty(post.id)) {
                ids.put(TextWrapUtils.addPrefix(post.id));
            }
        }
        
        // With no ids to check, the posts come back unchanged without a request.
        if(ids.length() == 0 && callback != null){
            callback.onSuccess(posts);
            
            return;
        }
        
        
        String userId = UserSession.getInstance().getUserId();
        
        // The filter nests the id array under inq, that under objectId, and that plus the user id
        // under where, then travels as one JSON string in the filter param.
        JSONObject inqJson = JsonUtils.singleEntryJson(ids, "inq");
        JSONObject inqIdJson = JsonUtils.singleEntryJson(inqJson, "objectId");
        
        
        JsonUtils.putJson(inqIdJson, userId, "userId");
        
        JSONObject whereJson = JsonUtils.singleEntryJson(inqIdJson, "where");
        
        Map params = new HashMap();
        params.put("filter", whereJson.toString());
        
        invokeStaticMethod("checklike", params, new ListRequest(this, new ReportingResultCallback<ApiResponse>() {

            @Override
            public void onSuccess(List<ApiResponse> apiResponses) {

                if (callback != null) {
                    for (ApiResponse apiResponse : apiResponses) {
                        String targetId = MapUtils.getString(apiResponse.getData(), "objectId");
                        if (targetId != null) {
                            targetId = TextWrapUtils.removePrefix(targetId);
                            for (Post post : posts) {
                                // Ids match case-insensitively and only the first matching post is
                                // flagged, so duplicate ids in the list leave later copies
                                // unflagged; a post already flagged stays flagged.
                                if (post.id != null && post.id.equalsIgnoreCase(targetId)) {
                                    post.flagged = true;
                                    break;
                                }
                            }
                        }
                    }
                    callback.onSuccess(posts);
                }

            }

            @Override
            public void handleError(Throwable e) {

                if (callback != null) {
                    // A failed check still reports success with the posts as they were, so an
                    // error reaches the caller as if nothing were liked.
                    callback.onSuccess(posts);
                }
            }

        }));
    }

    private void sendLikeRequest(String action, Map<String, Object> params,  ItemCallback callback){
        
 
        String userId = UserSession.getInstance().getUserId();
        // The session user id is added to the caller's own params map, so that map is changed by
        // the call.
        MapUtils.putIfNotNull(params, "userId", userId);
        
        invokeStaticMethod(action, params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse apiResponse) {

                if (callback != null) {
                    // Success carries no entry; the callback gets null.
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
