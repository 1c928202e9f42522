/*
 * Declares the "userRoleInGroups" REST resource and adds two routes: a POST on the collection for
 * adding a user to a group, and a GET on "/count". Each public method wraps the caller's callback
 * in a request that maps the ApiResponse. It then invokes the route by its method name.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import orion.lib.services.user.model.UserInvite;

public class UserRoleInGroupsResource extends ApiModel<ApiResponse> {

    public UserRoleInGroupsResource() {
        super("userRoleInGroups", "userRoleInGroups", ApiResponse.class);
    }

    @Override
    public RestContract createContract() {

        RestContract builder = super.createContract();
        String name = getClassName();
        // The route names end in the same strings that the methods below pass to
        // invokeStaticMethod, so the two must change together.
        builder.addItem(new Route("/" + getNameForRestUrl(), "POST"), name + ".addUserToGroup");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/count", "GET"), name + ".count");
        return builder;
    }

    public void addUserToGroup(Map<String, Object> params, final ItemCallback callback) {

        ApiRequest request = new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(ApiResponse localResult) {
                if (callback != null) {
                    UserInvite userInvite = new UserInvite();
                    if (localResult != null) {
                        // A null response still delivers an empty UserInvite rather than an error.
                        UserInGroupMapper.fillFromMap(localResult.getData(), userInvite);
                    }
                    callback.onSuccess(userInvite);
                }
            }
        });

        invokeStaticMethod("addUserToGroup", params, request);
    }

    public void count(String groupId, final ItemCallback<PostWithCount> callback) {

        // The where clause pairs the group id with a fixed status of "joined", so memberships with
        // any other status are left out of the count.
        JSONObject where = JsonUtils.singleEntryJson(groupId, "groupId");
        JsonUtils.putJson(where, "joined", "status");
        Map filter = new HashMap();
        filter.put("where", where);
        ApiRequest request = new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable localError) {

                // A null callback is allowed: the request is still sent and its result is dropped.
                if (callback != null)
                    callback.onError(localError);
            }

            @Override
            public void onSuccess(ApiResponse localResult) {
                if (callback != null) {
                    PostWithCount postWithCount = new PostWithCount();
                    // The count comes from the "count" key of the response data.
                    postWithCount.count = MapUtils.getInt(localResult.getData(), "count");
                    callback.onSuccess(postWithCount);
                }
            }
        });
        invokeStaticMethod("count", filter, request);
    }
}
