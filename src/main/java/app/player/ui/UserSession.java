/*
 * Keeps the current user's login state, backed by the UserEntry stored through AppConfig, and
 * talks to the server through the shared AppConfig2 client. Social login builds a provider
 * callback URL, runs SocialLoginTask, and saves the returned id and token into the user. Role
 * checks query role mappings and, for non-premium users, in-app roles, then update the isPrivate
 * and isVerified flags. Waiting callbacks are queued in lists, and all of them are answered and
 * cleared when a request ends; refreshUser uses the same queue pattern. logout clears settings,
 * resets the client and sends the push token again.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserProfile;
import orion.lib.services.user.model.UserRelation;
import orion.lib.services.user.model.UserRole;

public class UserSession {
    private static UserSession instance;
    /**
     * Callbacks waiting on a role lookup. Access is guarded by synchronizing on the list itself,
     * and the list is emptied after each success or failure.
     */
    private final ArrayList<RoleCheckCallback> roleCallbacks = new ArrayList<RoleCheckCallback>();
    private final ArrayList<RefreshCallback> refreshCallbacks = new ArrayList<RefreshCallback>();
    /**
     * Static, so the token outlives any one instance; registerPushToken sends it again on logout.
     */
    private static String pushToken;

    private UserSession() {
    }
    public void setPushToken(String token){
        pushToken = token;
    }
    /**
     * Creates the single instance lazily on first call, without locking.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }


    /**
     * Returns the stored user's avatarUrl field, which loginWithProvider fills with the server
     * access token.
     */
    public String getAccessToken() {
        UserEntry entry = getCurrentUser();
        return entry != null ? entry.avatarUrl : null;
    }

    /**
     * The provider name is read from user.location and the provider token from user.avatarUrl.
     * Only facebook and google map to a URL, so any other or empty provider fails at once with
     * Unsupported provider.
     */
    public void loginWithProvider(final UserEntry user, final LoginCallback callback) {
        String url = null;
        String provider = user.location;
        if (!TextUtils.isEmpty(provider)) {
            String token = user.avatarUrl;
            if (TextUtils.equals(provider, "facebook")) {
                url = ServerConfig.getInstance().getBaseUrl() + "/auth/facebook/callback/mobile?access_token=" + token;
            } else if (TextUtils.equals(provider, "google")) {
                url = ServerConfig.getInstance().getBaseUrl() + "/auth/google/callback/mobile?code=" + token;
            }
        }
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(new Exception("Unsupported provider"));
            }
        } else {
            final SocialLoginTask loginTask = new SocialLoginTask(url, new SimpleCallback<SocialLoginTask>() {

                @Override
                public void onDataReceived(SocialLoginTask task) {
                    // SocialLoginTask calls onDataReceived when no AuthResult was parsed, so this
                    // path reports the task's stored error as a failure.
                    handleFailure(task);
                }

                @Override
                public void onResult(SocialLoginTask task) {
                    handleSuccess(task);
                }

                public void handleSuccess(SocialLoginTask task) {
                    AuthResult loginResult = task.getResult();
                    // Both userId and the access token must be non-empty; otherwise the login
                    // fails even though a result object exists.
                    if (loginResult == null || TextUtils.isEmpty(loginResult.userId) || TextUtils.isEmpty(loginResult.accessToken)) {
                        if (callback != null) {
                            callback.onFailure(new Exception("Invalid Response"));
                        }
                    } else {
                        // The server token overwrites avatarUrl, which getAccessToken and
                        // isLoggedIn read, so once saveUser runs the session counts as logged in.
                        user.avatarUrl = loginResult.accessToken;
                        user.userId = loginResult.userId;
                        saveUser(user);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }


                }

                public void handleFailure(SocialLoginTask task) {
                    Exception exception = task.getError();
                    if (callback != null) {
                        callback.onFailure(exception);
                    }
                }


            });
            // Hands the task to TaskExecutor.executeTask; the outcome reaches callback through the
            // anonymous SimpleCallback above.
            TaskExecutor.executeTask(loginTask, new Void[0]);
        }

    }

    /**
     * Order matters: settings are cleared and the shared client reset before registerPushToken
     * builds a fresh request through getHttpClient.
     */
    public void logout() {
        AppConfig.getInstance().clearUserSettings();
        AppConfig2.getInstance().shutdown();
        registerPushToken();
    }

    public UserEntry getCurrentUser() {
        return AppConfig.getInstance().getUserEntry();
    }

    public void saveUser(UserEntry user) {
        AppConfig.getInstance().saveUserEntry(user);
    }

    /**
     * Logged in means a stored user with a non-empty avatarUrl, the field that holds the access
     * token after login.
     */
    public boolean isLoggedIn() {
        UserEntry entry = getCurrentUser();
        return entry != null && !TextUtils.isEmpty(entry.avatarUrl);
    }

    /**
     * True when logged in and either isPrivate or isVerified is set; updateRoles derives both
     * flags from the role name.
     */
    public boolean hasAnyRole() {
        UserEntry entry = getCurrentUser();
        return entry != null && !TextUtils.isEmpty(entry.avatarUrl) && (entry.isPrivate || entry.isVerified);
    }

    /**
     * Premium means logged in with isVerified set, a flag that updateRoles takes from
     * UserRole.isAppAdmin.
     */
    public boolean isPremiumUser() {
        UserEntry entry = getCurrentUser();
        return entry != null && !TextUtils.isEmpty(entry.avatarUrl) && entry.isVerified;
    }

    public String getUserId() {
        UserEntry entry = getCurrentUser();
        return entry != null ? entry.userId : null;
    }

    /**
     * Without a user id the callback is answered at once with false. Otherwise the callback is
     * queued and a lookup starts. Each call starts its own request, and whichever request finishes
     * first answers and clears every queued callback.
     */
    public void checkUserRole(RoleCheckCallback callback) {
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onResult(false, new Throwable("No userId to check role"));
            }
        } else {
            synchronized (roleCallbacks) {
                if (callback != null) {
                    roleCallbacks.add(callback);
                }
                loadUserRole(userId);
            }
        }
    }

    /**
     * If building the filter throws, both filter and include fall back to null and the query is
     * sent without them.
     */
    private void loadUserRole(final String userId) {
        JSONObject filter = null;
        JSONArray include = null;
        try {
            filter = new JSONObject();
            filter.put("principalId", userId);
            filter.put("principalType", "USER");

            include = new JSONArray();
            include.put("role");

        } catch (Exception e) {
            include = null;
            filter = null;
        }


        RoleMappingsProviderFactory modelProviderFactory = new RoleMappingsProviderFactory(AppConfig2.getInstance().getHttpClient());
        PostApi API = modelProviderFactory.getApi();

        API.findAllWithString(0, 1, null, filter, include, new ListCallback<UserProfile>() {
            @Override
            public void onSuccess(List<UserProfile> userProfiles) {
                // Only the first returned profile is read, and a profile with no role leaves the
                // stored flags as they were.
                if (!CollectionUtils.isEmpty(userProfiles)) {
                    UserProfile profile = userProfiles.get(0);
                    if (profile.role != null) {
                        updateRoles(profile.role.roleName);
                    }
                }

                // A premium user ends the check here. Otherwise loadUserRoleInApp runs a second
                // lookup, and that lookup answers the queued callbacks.
                if (!UserSession.getInstance().isPremiumUser()) {
                    loadUserRoleInApp(userId);
                } else {
                    notifyRoleSuccess();
                }

            }

            @Override
            public void onError(Throwable e) {
                Logger.warn("loadUserRole onFailed():" + e);
                notifyRoleFailure(e);
            }
        });


    }

    private void loadUserRoleInApp(String userId) {
        JSONObject filter = null;
        JSONArray include = null;
        try {
            filter = new JSONObject();
            filter.put("userId", userId);
            // Scopes the lookup to the static appId set by AppConfig2.init, which is null if init
            // has not run.
            filter.put("appId", AppConfig2.appId);

            include = new JSONArray();
            include.put("role");

        } catch (Exception e) {
            include = null;
            filter = null;
        }


        UserRoleInAppsProviderFactory modelProviderFactory = new UserRoleInAppsProviderFactory(AppConfig2.getInstance().getHttpClient());
        PostApi API = modelProviderFactory.getApi();

        API.findAllWithString(0, 1, null, filter, include, new ListCallback<UserRelation>() {
            @Override
            public void onSuccess(List<UserRelation> userRelations) {
                if (!CollectionUtils.isEmpty(userRelations)) {
                    UserRelation userProfile = userRelations.get(0);
                    if (userProfile.relationRole != null) {
                        updateRoles(userProfile.relationRole.roleName);
                    }

                }

                // Success is reported whether or not a relation was found, so a missing role
                // leaves the flags unchanged.
                notifyRoleSuccess();
            }

            @Override
            public void onError(Throwable e) {
                Logger.warn("loadUserRoleInApp onFailed():" + e);
                notifyRoleFailure(e);
            }
        });


    }

    /**
     * Queues the callback and starts a new lookup under the lock. Whichever response arrives first
     * answers and clears every queued callback, with true on success and false plus the error on
     * failure.
     */
    public void refreshUser(RefreshCallback callback) {

        synchronized (refreshCallbacks) {
            if (callback != null) {
                refreshCallbacks.add(callback);
            }
            String userId = getUserId();
            UsersProviderFactory modelProviderFactory = new UsersProviderFactory(AppConfig2.getInstance().getHttpClient());
            // Built with the client returned by getHttpClient, which re-applies the current token
            // and headers before each refresh.
            UsersApi.init(modelProviderFactory);
            UsersApi.getUsersResource().findById(userId, (JSONArray) null, new ItemCallback<UserEntry>() {
                @Override
                public void onSuccess(UserEntry user) {
                    if (user != null) {
                        UserEntry entry = getCurrentUser();
                        if (entry != null) {
                            // Only lastName is copied from the server copy onto the stored user
                            // before saving; all other fields keep their local values.
                            entry.lastName = user.lastName;
                            saveUser(entry);

                        }
                    }

                    synchronized (refreshCallbacks) {
                        for (RefreshCallback callback : refreshCallbacks) {
                            callback.onResult(true, null);
                        }
                        refreshCallbacks.clear();
                    }

                }

                @Override
                public void onError(Throwable e) {

                    synchronized (refreshCallbacks) {
                        for (RefreshCallback callback : refreshCallbacks) {
                            callback.onResult(false, e);
                        }
                        refreshCallbacks.clear();
                    }
                }


            });
        } //end sync

    }
    /**
     * Does nothing without a push token. Otherwise it sends the token to the installation service,
     * through a factory built on the shared client, with null as the second argument.
     */
    private void registerPushToken() {
        if (pushToken != null) {
            InstallationApiFactory factory = new InstallationApiFactory(AppConfig2.getInstance().getHttpClient());
            InstallationServiceHolder.setFactory(factory);
            InstallationServiceHolder.getService().update(pushToken,null);
        }
    }
    /**
     * Recomputes both role flags from one role name, so a name for which both UserRole checks
     * return false clears both flags. Without a stored user nothing changes.
     */
    public void updateRoles(String roleName) {
        UserEntry entry = getCurrentUser();
        if (entry != null) {
            entry.isPrivate = UserRole.isVip(roleName);
            entry.isVerified = UserRole.isAppAdmin(roleName);
            saveUser(entry);
        }
    }


    /**
     * Calls every queued role callback with success, then empties the list under the same lock so
     * the next check starts fresh.
     */
    private void notifyRoleSuccess() {
        synchronized (roleCallbacks) {
            for (RoleCheckCallback callback : roleCallbacks) {
                callback.onResult(true, null);
            }
            roleCallbacks.clear();
        }
    }

    /**
     * Same pattern as notifyRoleSuccess, but passes false and the error to each queued callback
     * before clearing the list.
     */
    private void notifyRoleFailure(Throwable e) {
        synchronized (roleCallbacks) {
            for (RoleCheckCallback callback : roleCallbacks) {
                callback.onResult(false, e);
            }
            roleCallbacks.clear();
        }
    }

    public interface LoginCallback {
        public void onSuccess();

        public void onFailure(Throwable e);
    }

    public interface RoleCheckCallback {
        public void onResult(boolean isSuccess, Throwable e);
    }

    public interface RefreshCallback {
        public void onResult(boolean isSuccess, Throwable e);
    }

}
