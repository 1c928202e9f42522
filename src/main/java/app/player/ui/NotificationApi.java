/*
 * Extends the userNotifications REST model with three extra routes and wraps each in a method that
 * reports to an ItemCallback. createContract registers each route under the class name plus a
 * method key, and the methods invoke those same key strings, so renaming one side breaks the call.
 * Only countUnseen passes data to the callback.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationApi extends ApiModel<ApiResponse> {

    public NotificationApi() {
        super("userNotifications", "userNotifications", ApiResponse.class);
    }

    @Override
    public RestContract createContract() {
        RestContract builder = super.createContract();

        final String routeKey = getClassName();

        // The :notificationId placeholder matches the params key that markRead sends.
        builder.addItem(new Route("/" + getNameForRestUrl() + "/:notificationId/r", "POST"), routeKey + "." + "updateNotificationRead");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/s", "POST"), routeKey + "." + "updateNotificationSeen");
        builder.addItem(new Route("/" + getNameForRestUrl() + "/count", "GET"), routeKey + "." + "countNotification");

        return builder;
    }

    public void markRead(String notificationId, final ItemCallback callback) {
        Map params = new HashMap();
        params.put("notificationId", notificationId);

        // A null callback is allowed; the request is still sent and its outcome is dropped.
        invokeStaticMethod("updateNotificationRead", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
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
        }));
    }

    public void markAllSeen(final ItemCallback callback) {
        // Same callback handling as markRead, but with null params.
        invokeStaticMethod("updateNotificationSeen", null, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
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
        }));
    }


    public void countUnseen(String objectId, final ItemCallback<PostWithCount> callback) {
        final String userId = UserSession.getInstance().getUserId();
        // The object id gets a leading underscore before it is used as the filter value, e.g. abc
        // becomes _abc.
        final String filterObjectId = "_" + objectId;
        // The where filter holds the keys toUserId, filterObjectId and seen, set to the session
        // user id, the prefixed id and false.
        JSONObject where = JsonUtils.singleEntryJson(userId, "toUserId");
        JsonUtils.putJson(where, filterObjectId, "filterObjectId");
        JsonUtils.putJson(where, Boolean.FALSE, "seen");

        Map params = new HashMap();
        params.put("where", where);

        invokeStaticMethod("countNotification", params, new ApiRequest(this, new ReportingQueryCallback<ApiResponse>() {

			@Override
			public void onSuccess(ApiResponse response) {
				// The count is read from the reply data only when a callback exists, and is handed
				// over wrapped in a new PostWithCount.
				if (callback != null) {
                    PostWithCount post = new PostWithCount();
                    post.count = MapUtils.getInt(response.getData(), "count");
                    callback.onSuccess(post);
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
