/*
 * Declares the "users" REST resource and the calls on it: login, registration, OTP activation and
 * three group-based user searches. Each method packs its arguments into a parameter map and wraps
 * the caller's callback in a request that maps response data into model objects. It then invokes
 * the route from createContract by its method-name constant. Single-object calls use ApiRequest
 * with ItemCallback, and list calls use ListRequest, mapping each response element in order.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserInvite;
import orion.lib.services.user.model.UserTag;

public class UsersResource extends ApiModel<ApiResponse> {

    public UsersResource() {
        super("users", "users", ApiResponse.class);
    }

    /**
     * Adds custom routes after the base ones; each route name is the resource name plus the method
     * name passed to invokeStaticMethod().
     */
    @Override
    public RestContract createContract() {

        RestContract builder = super.createContract();
        String name = getClassName();
        builder.addItem(new Route("/" + getNameForRestUrl() + "/login", "POST"), name + ".login");
        builder.addItem(new Route("/" + getNameForRestUrl(), "POST"), name + ".register");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/activate", "POST"), name + ".activate");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/getSuggestAppUserByGroup", "GET"), name + ".getSuggestAppUserByGroup");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/searchAppUserByGroup", "GET"), name + ".searchAppUserByGroup");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/searchUserInGroup", "GET"), name + ".searchUserInGroup");
        return builder;
    }

    /**
     * Sends the credentials as "username" and "password". A successful response is mapped into a
     * UserTag by UserIdentityMapper, not into a UserEntry.
     */
    public void login(String userName, String password, final ItemCallback callback) {

        Map params = new HashMap();
        params.put("username", userName);
        params.put("password", password);

        ApiRequest request = new ApiRequest(this, new ErrorCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {

                if (callback != null)
                    callback.onError(error);
            }

            // Every method here accepts a null callback: the request is still sent and its outcome
            // is dropped.
            @Override
            public void onSuccess(ApiResponse response) {
                if (callback != null) {
                    UserTag tag = new UserTag();
                    Map innerMap = response.getData();
                    UserIdentityMapper.fillIdentity(innerMap, tag);
                    callback.onSuccess(tag);
                }
            }
        });
        invokeStaticMethod(USER_LOGIN, params, request);
    }

    /**
     * The nested profile map sets provider to "device" and reuses the user name as the full name.
     * For example, register("ann", p, e) sends username "ann", password p, email e and profile
     * {provider "device", fullname "ann"}.
     */
    public void register(String userName, String password, String email, final ItemCallback callback) {

        Map params = new HashMap();
        params.put("username", userName);
        params.put("password", password);
        params.put("email", email);

        Map profile = new HashMap();
        profile.put("provider", "device");
        profile.put("fullname", userName);
        params.put("profile", profile);

        ApiRequest request = new ApiRequest(this, new ErrorCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {

                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onSuccess(ApiResponse response) {

                if (callback != null) {
                    UserTag tag = new UserTag();
                    Map innerMap = response.getData();
                    UserIdentityMapper.fillIdentity(innerMap, tag);
                    callback.onSuccess(tag);
                }
            }
        });
        invokeStaticMethod(USER_REGISTER, params, request);
    }

    public void activate(int otp, final ItemCallback callback) {

        Map params = new HashMap();
        params.put("otp", otp);

        // activate uses ReportingQueryCallback where login and register use ErrorCallback. Either
        // way, failures reach the caller's onError.
        ApiRequest request = new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {

                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onSuccess(ApiResponse response) {

                if (callback != null) {
                    // An answer without error can still end in onError: if "activated" reads
                    // false, the caller gets "User is not activated".
                    if (MapUtils.getBoolean(response.getData(), "activated")) {
                        // Success carries a null Post, so callers must not read the argument.
                        callback.onSuccess((Post) null);
                    } else {
                        callback.onError(new Exception("User is not activated"));
                    }
                }
            }
        });
        invokeStaticMethod(USER_ACTIVATE, params, request);
    }

    /**
     * groupId and appId are sent as given, even when null, unlike searchUserInGroup, which drops
     * null values.
     */
    public void getSuggestAppUserByGroup(String groupId, String appId, final ListCallback callback) {

        Map params = new HashMap();
        params.put("groupId", groupId);
        params.put("appId", appId);

        ListRequest request = new ListRequest(this, new ReportingResultCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<ApiResponse> localResult) {
                if (callback != null) {
                    List<UserEntry> list = new ArrayList<>();
                    // Each response element becomes one UserEntry in the same order. An empty
                    // result gives an empty list, not null.
                    for (ApiResponse response : localResult) {
                        UserEntry entry = new UserEntry();
                        UserMapper.fillUser(response.getData(), entry);
                        list.add(entry);
                    }
                    callback.onSuccess(list);
                }
            }
        });

        invokeStaticMethod(GET_SUGGEST_APP_USER_BY_GROUP, params, request);
    }

    public void searchAppUserByGroup(String groupId, String appId, String keyword, final ListCallback callback) {

        Map params = new HashMap();
        params.put("groupId", groupId);
        params.put("appId", appId);
        // The keyword goes under "q", the same key searchUserInGroup uses.
        params.put("q", keyword);

        ListRequest request = new ListRequest(this, new ReportingResultCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<ApiResponse> localResult) {
                if (callback != null) {
                    List<UserEntry> list = new ArrayList<>();
                    for (ApiResponse response : localResult) {
                        UserEntry entry = new UserEntry();
                        UserMapper.fillUser(response.getData(), entry);
                        list.add(entry);
                    }
                    callback.onSuccess(list);
                }
            }
        });

        invokeStaticMethod(SEARCH_APP_USER_BY_GROUP, params, request);
    }

    /**
     * Searches one group, optionally by status and keyword. The filter's include list names "role"
     * and "user", the nested maps that UserInGroupMapper reads back.
     */
    public void searchUserInGroup(String groupId, String keyword, String status, final ListCallback<UserInvite> callback) {

        Map params = new HashMap();
        // The filter is sent as a JSON string parameter. If building it throws, the error is
        // logged and the search runs without a filter.
        try {
            JSONArray array = new JSONArray();
            array.put("role");
            array.put("user");
            MapUtils.putIfNotNull(params, "filter", JsonUtils.singleEntryJson(array, "include").toString());
        }
        catch (Exception ex) {
            Logger.d("Exception:" + ex);
        }
        // putIfNotNull skips null arguments, so a null status or keyword sends no parameter of
        // that name.
        MapUtils.putIfNotNull(params, "groupId", groupId);
        MapUtils.putIfNotNull(params, "status", status);
        MapUtils.putIfNotNull(params, "q", keyword);

        ListRequest request = new ListRequest(this, new ReportingResultCallback<ApiResponse>() {
            @Override
            public void handleError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<ApiResponse> localResult) {
                if (callback != null) {
                    List<UserInvite> list = new ArrayList<>();
                    for (ApiResponse response : localResult) {
                        UserInvite entry = new UserInvite();
                        // UserInGroupMapper maps each element into a UserInvite with its status,
                        // role id and nested role and user.
                        UserInGroupMapper.fillFromMap(response.getData(), entry);
                        list.add(entry);
                    }
                    callback.onSuccess(list);
                }
            }
        });

        invokeStaticMethod(SEARCH_USER_IN_GROUP, params, request);
    }

    /**
     * Renaming any of these without the matching route in createContract leaves that call with no
     * route to use.
     */
    private static final String USER_LOGIN = "login";
    private static final String USER_REGISTER = "register";
    private static final String USER_ACTIVATE = "activate";
    private static final String GET_SUGGEST_APP_USER_BY_GROUP = "getSuggestAppUserByGroup";
    private static final String SEARCH_APP_USER_BY_GROUP = "searchAppUserByGroup";
    private static final String SEARCH_USER_IN_GROUP = "searchUserInGroup";
}
