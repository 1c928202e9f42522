/*
 * A process-wide singleton that init must prime before any getter runs. init reads the shipped
 * resources, starts the server, HTTP, image and player singletons, and restores the last stored
 * apps entry. requestConfig replaces that entry from the server, stores it as JSON and applies the
 * ad setup again, while requestAccessLogUpdate reports the installation. Getters read resources
 * live and fall back to defaults when no entry is present. The device token, signed-in user and
 * apps entry share one private SharedPreferences file.
 */
package app.player.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.musyapp.R;

import orion.lib.musicplayercore.MusicPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import orion.lib.services.user.model.UserEntry;

/**
 * The app's configuration: the shipped settings (res/values), the server's apps config (AppEntry,
 * loaded by requestConfig and stored for the next start) and the values stored on the device
 * (device token, signed-in user, flags).
 */
public class AppConfig {

    /**
     * Name of the private preferences file that holds the token, the user and the apps entry.
     */
    private static final String PREFS_NAME = "AppConfig";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_USER_ENTRY = "userEntry";
    private static final String KEY_APP_ENTRY = "appEntry";
    /**
     * Page size used when no apps entry exists or its maxLimit is not positive.
     */
    private static final int DEFAULT_MAX_LIMIT = 20;

    private static AppConfig instance;

    /**
     * Null until init, so every getter that reads resources or preferences needs init first.
     */
    private Context context;
    private SharedPreferences preferences;
    private String appId;
    /**
     * Starts empty, so every layout check is false before init.
     */
    private String layoutId = "";
    /**
     * Null until a stored copy is restored or requestConfig succeeds; until then the getters fall
     * back to defaults.
     */
    private AppEntry appEntry;

    public interface ConfigCallback {
        void onConfigResult(boolean success, AppEntry entry, Throwable error);
    }

    public interface AccessLogCallback {
        void onAccessLogResult(AccessLogStatus status, Throwable error);
    }

    /**
     * Creation is lazy and runs under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Reads the shipped settings and sets up the server address, the REST client and the image
     * loader, which nothing else initialises; the apps entry kept by the last requestConfig is
     * read back and puts the ads on its networks.
     */
    public void init(Application app) {
        // The application context is kept, so the singleton holds no activity.
        context = app.getApplicationContext();
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        appId = context.getString(R.string.app_id);
        layoutId = context.getString(R.string.layout_id);

        ServerConfig.init(context.getString(R.string.server_host), context.getString(R.string.server_domain),
                context.getString(R.string.server_tld));
        AppConfig2.getInstance().init(context, appId, context.getString(R.string.app_key),
                context.getResources().getBoolean(R.bool.api_encryption));
        ImageLoaderRegistry.init(context, new DefaultImageLoaderFactory());
        PlayerManager.getInstance().init(context);
        // The empty braces make an anonymous subclass that overrides nothing.
        MusicPlayer.getInstance().init(context, new PlayerNotificationBase(context) {
        });
        // The JSON that requestConfig wrote is read back through AppEntryMapper, so a restart uses
        // the last server config before any request.
        String stored = preferences.getString(KEY_APP_ENTRY, null);
        if (stored != null) {
            try {
                AppEntry entry = new AppEntry();
                AppEntryMapper.fillAppEntry(JsonHelper.toMap(new JSONObject(stored)), entry);
                appEntry = entry;
                configureAds(entry);
            } catch (JSONException e) {
                Logger.error("Exception", e);
            }
        }
    }

    /**
     * Loads this app's entry from the server's apps config and keeps it for the next start; the
     * flags below follow it from then on.
     */
    public void requestConfig(final ConfigCallback callback) {
        // Builds a fresh request factory on AppConfig2's HTTP client, which init sets up, so this
        // needs init first.
        PostApi api = new AppsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        api.findById(appId, null, new ItemCallback<AppEntry>() {
            @Override
            public void onSuccess(AppEntry entry) {
                appEntry = entry;
                // Stored as the JSON of entry.toMap, the form init parses back on the next start.
                preferences.edit().putString(KEY_APP_ENTRY, new JSONObject(entry.toMap()).toString()).apply();
                configureAds(entry);
                if (callback != null) {
                    callback.onConfigResult(true, entry, null);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    // On failure the caller still gets the current entry, the restored one or
                    // null, to carry on with.
                    callback.onConfigResult(false, appEntry, error);
                }
            }
        });
    }

    /**
     * Puts AdManager's banner and interstitial slots on the network the apps config names: AdMob
     * when it gives a unit id, else StartApp when it gives an app id. AdManager keeps one key pair
     * (banner unit, interstitial unit) for both slots, so the AdMob pair is set last, where a
     * StartApp id cannot replace it.
     */
    void configureAds(AppEntry entry) {
        // Example: banner enabled, no ADMOD banner id and a StartApp id set, so only the first
        // test passes and the banner goes to STARTAPP. With an ADMOD banner id as well, the first
        // test fails and the third sets ADMOD instead.
        AdManager ads = AdManager.getInstance();
        if (entry.bannerEnabled && TextUtils.isEmpty(entry.admobBannerId) && !TextUtils.isEmpty(entry.startAppAppId)) {
            ads.configureBanner(AdNetwork.STARTAPP, entry.startAppAppId, null);
        }
        if (entry.interstitialEnabled && TextUtils.isEmpty(entry.admobInterstitialId) && !TextUtils.isEmpty(entry.startAppAppId)) {
            ads.configureInterstitial(AdNetwork.STARTAPP, entry.startAppAppId, null);
        }
        if (entry.bannerEnabled && !TextUtils.isEmpty(entry.admobBannerId)) {
            ads.configureBanner(AdNetwork.ADMOD, entry.admobBannerId, entry.admobInterstitialId);
        }
        if (entry.interstitialEnabled && !TextUtils.isEmpty(entry.admobInterstitialId)) {
            ads.configureInterstitial(AdNetwork.ADMOD, entry.admobBannerId, entry.admobInterstitialId);
        }
    }

    /**
     * Reports this installation's start to the server, whose reply says whether an update or a
     * download is needed.
     */
    public void requestAccessLogUpdate(final AccessLogCallback callback) {
        // The factory is installed before getService on every call, so the service uses
        // AppConfig2's current client.
        AccessLogServiceHolder.setFactory(new AccessLogApiFactory(AppConfig2.getInstance().getHttpClient()));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);
        // Null when no token was ever saved.
        params.put("deviceToken", getDeviceToken());
        params.put("vendorId", getVendorId());
        // Zero when the package lookup fails.
        params.put("versionCode", getCurrentBuild());
        params.put("userId", UserSession.getInstance().getUserId());
        AccessLogServiceHolder.getService().createOrUpdate(params, new ItemCallback<AccessLogStatus>() {
            @Override
            public void onSuccess(AccessLogStatus status) {
                if (callback != null) {
                    callback.onAccessLogResult(status, null);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onAccessLogResult(null, error);
                }
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    public String getLayoutId() {
        return layoutId;
    }

    /**
     * Layout names compare without regard to case; a layoutId that matches none of them makes
     * every layout check false.
     */
    public boolean isMusyAppLayout() {
        return "MusyAppLayout".equalsIgnoreCase(layoutId);
    }

    public boolean isMusyLayout() {
        return "MusyLayout".equalsIgnoreCase(layoutId);
    }

    public boolean isBongDaLayout() {
        return "BongDaLayout1".equalsIgnoreCase(layoutId);
    }

    public boolean isCompactLayout() {
        return "CompactLayout".equalsIgnoreCase(layoutId);
    }

    public boolean isVariantLayout() {
        return "VariantLayout".equalsIgnoreCase(layoutId);
    }

    public boolean isSongsLayout() {
        return "SongsLayout".equalsIgnoreCase(layoutId);
    }

    /**
     * These flags read the resource on every call instead of caching it.
     */
    public boolean isDeviceLoginMode() {
        return context.getResources().getBoolean(R.bool.device_login_mode);
    }

    public boolean isSingleArtistApp() {
        return context.getResources().getBoolean(R.bool.single_artist_app);
    }

    public int getArtistsCount() {
        return context.getResources().getInteger(R.integer.artists_count);
    }

    public boolean isMusicOnly() {
        return context.getResources().getBoolean(R.bool.music_only);
    }

    public boolean isStatsDisabled() {
        return context.getResources().getBoolean(R.bool.stats_disabled);
    }

    public String getFlavor() {
        return context.getString(R.string.flavor);
    }

    public String getBuildId() {
        return context.getString(R.string.build_id);
    }

    /**
     * A non-empty name from the apps entry wins over the shipped app_name.
     */
    public String getName() {
        return appEntry != null && !TextUtils.isEmpty(appEntry.name) ? appEntry.name : context.getString(R.string.app_name);
    }

    public String getProductIconUrl() {
        return appEntry != null ? appEntry.productIcon : null;
    }

    public int getMaxLimit() {
        // Example: maxLimit 0 gives 20, and maxLimit 50 gives 50.
        return appEntry != null && appEntry.maxLimit > 0 ? appEntry.maxLimit : DEFAULT_MAX_LIMIT;
    }

    public boolean isExternalLinkEnabled() {
        return appEntry != null && appEntry.externalLinkEnabled;
    }

    public boolean isDownloadAllowed() {
        return appEntry != null && appEntry.downloadAllowed;
    }

    /**
     * The interstitial network: AdNetwork.ADMOD's ordinal (1) when the apps config enables
     * interstitials, NONE's (0) otherwise.
     */
    public int getAdvertiserId() {
        return appEntry != null && appEntry.interstitialEnabled ? AdNetwork.ADMOD.ordinal() : AdNetwork.NONE.ordinal();
    }

    public String getAdmobInterstitialId() {
        return appEntry != null ? appEntry.admobInterstitialId : null;
    }

    public String getStartAppAppId() {
        return appEntry != null ? appEntry.startAppAppId : null;
    }

    public int getNextInterstitialTime() {
        // Zero when no apps entry is loaded.
        return appEntry != null ? appEntry.nextInterstitialTime : 0;
    }

    public String getApiBaseUrl() {
        return ServerConfig.getInstance().getApiUrl();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        // An empty name and a zero build both mean the lookup failed.
        return info != null ? info.versionName : "";
    }

    public int getCurrentBuild() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getDownloadDirectory() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /**
     * The device's own id, used as the guest account's name and password in device sign-in.
     */
    public String getVendorId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceToken() {
        return preferences.getString(KEY_DEVICE_TOKEN, null);
    }

    public void setDeviceToken(String token) {
        // apply writes to disk asynchronously, but the new value can be read at once.
        preferences.edit().putString(KEY_DEVICE_TOKEN, token).apply();
    }

    /**
     * Reads any boolean key from the same preferences file.
     */
    public boolean getStoredBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * The signed-in user, kept as its parcel bytes.
     */
    public UserEntry getUserEntry() {
        String stored = preferences.getString(KEY_USER_ENTRY, null);
        if (stored == null) {
            return null;
        }
        // Reverses saveUserEntry by turning the Base64 text back into parcel bytes.
        byte[] bytes = Base64.decode(stored, Base64.DEFAULT);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound before UserEntry reads.
            parcel.setDataPosition(0);
            return new UserEntry(parcel);
        } finally {
            // The parcel is recycled even when reading throws.
            parcel.recycle();
        }
    }

    public void saveUserEntry(UserEntry user) {
        Parcel parcel = Parcel.obtain();
        try {
            // The bytes follow writeToParcel's field order, and UserEntry(Parcel) must read them
            // back in that same order.
            user.writeToParcel(parcel, 0);
            preferences.edit().putString(KEY_USER_ENTRY, Base64.encodeToString(parcel.marshall(), Base64.DEFAULT)).apply();
        } finally {
            parcel.recycle();
        }
    }

    public void clearUserSettings() {
        // Only the user is cleared; the device token and the apps entry stay.
        preferences.edit().remove(KEY_USER_ENTRY).apply();
    }
}
