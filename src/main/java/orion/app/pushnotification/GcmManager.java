/*
 * Holds the process-wide push setup. init stores the context and sender id, installs the
 * installation service factory, checks Google Play services, and then fetches a token on a
 * background task. A fetched token is saved in AppConfig and sent with the app id and user id to
 * the installation service. The installation that comes back has its token stored in UserSession.
 * Failures at each step end only in logged errors. removeToken deletes a token's installation
 * without reporting the outcome.
 */
package orion.app.pushnotification;

import android.content.Context;
import android.text.TextUtils;

import app.player.ui.AppConfig;
import app.player.ui.AppConfig2;
import app.player.ui.InstallationApiFactory;
import app.player.ui.InstallationEntry;
import app.player.ui.InstallationServiceHolder;
import app.player.ui.ItemCallback;
import app.player.ui.Logger;
import app.player.ui.SimpleCallback;
import app.player.ui.TaskExecutor;
import app.player.ui.TokenProvider;
import app.player.ui.UserSession;

import java.util.HashMap;

public class GcmManager {

	
	
	private Context context;
	private String senderId;
	private TokenProvider instanceId;
    private static GcmManager instance;

    /**
     * Creates the single instance lazily; init must run before token fetching or removal, which
     * use the stored context and instanceId.
     */
    public static GcmManager getInstance() {
        if (instance == null) {
            instance = new GcmManager();
        }
        return instance;
    }

	public void init(Context context, String senderId) {
		this.context = context;
		this.senderId = senderId;
		// The factory must be installed before any fetch, because registerToken and removeToken
		// reach the service through InstallationServiceHolder.
		InstallationServiceHolder.setFactory(new InstallationApiFactory(AppConfig2.getInstance().getHttpClient()));
		Logger.info("GCM sender ID:" + senderId);
		if (checkPlayServices()) {
			instanceId = TokenProvider.getInstance(context);
			fetchToken();
		} else {
			logError(new Throwable("Google Service is not available"));
		}
	}

	private boolean checkPlayServices() {
		int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Any status other than 0 counts as unavailable, and then no token is fetched at all.
		if (status != 0) {
			Logger.error("Google Play Services is unavailable on this device.");
			return false;
		}
		return true;
	}

	/**
	 * This one callback is shared by every createOrUpdate call; a null installation on success
	 * leaves UserSession unchanged.
	 */
	private ItemCallback registerCallback = new ItemCallback<InstallationEntry>() {
		@Override
		public void onSuccess(InstallationEntry installation) {
			Logger.info("Installation updated success");
			if (installation != null) {
				UserSession.getInstance().setPushToken(installation.deviceToken);
			}
		}

		@Override
		public void onError(Throwable exception) {
			Logger.error("Update Installation is failed" + exception);
			onRegisterError(exception);
		}
	};

	private void registerToken(String gcmToken) {
		String memberId = UserSession.getInstance().getUserId();
		// It needs both a token and a user id; if either is empty, nothing is stored or sent, and
		// AppConfig keeps whatever token it held before.
		if (!TextUtils.isEmpty(gcmToken) && !TextUtils.isEmpty(memberId)) {
			Logger.info("Will update installation with device token:" + gcmToken);
			// The token is saved before the server call, so GcmIntentService starts accepting
			// pushes for it even if the update later fails.
			AppConfig.getInstance().setDeviceToken(gcmToken);
			HashMap<String, Object> installation = new HashMap<String, Object>();
			installation.put("appId", AppConfig.getInstance().getAppId());
			installation.put("deviceToken", gcmToken);
			installation.put("userId", memberId);
			installation.put("deviceType", "android");
			InstallationServiceHolder.getService().createOrUpdate(installation, registerCallback);
		} else {
			logError(new Throwable("Cannot continue use this app without GCM key"));
		}
	}
	
	public void removeToken(String gcmToken){
		String memberId = UserSession.getInstance().getUserId();
		if (!TextUtils.isEmpty(gcmToken) && !TextUtils.isEmpty(memberId)) {
			HashMap<String, Object> installation = new HashMap<String, Object>();
			installation.put("deviceToken", gcmToken);
			// A null callback means the result of the delete is never reported.
			InstallationServiceHolder.getService().deleteByDeviceToken(installation, null);
		}
	}

	private void fetchToken() {
		// The callbacks cast their argument to GcmTokenTask because GcmTokenTask.onPostExecute
		// passes itself.
		TaskExecutor.executeTask(new GcmTokenTask(instanceId, senderId, new SimpleCallback() {

			@Override
			public void onError(Object obj) {
				onTokenFailed((GcmTokenTask) obj);
			}

			@Override
			public void onDataReceived(Object obj) {
				onTokenReceived((GcmTokenTask) obj);
			}

			public void onTokenReceived(GcmTokenTask task) {
				String gcmToken = task.getResult();
				registerToken(gcmToken);
			}

			public void onTokenFailed(GcmTokenTask task) {
				Logger.error("Cannot get GCM token Id:" + task.error);
				onRegisterError(task.error);
			}

		}), new Void[0]);
	}

	private void onRegisterError(Throwable exception) {
		logError(exception);
	}

	private void logError(Throwable msg) {
		Logger.error("Cannot continue use this app without GCM key:" + msg);
		Logger.error("Cannot continue use this app without GCM key");
	}

	

}
