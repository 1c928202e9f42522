/*
 * Keeps per-user settings in a private SharedPreferences file and refreshes them from the server.
 * loadSettings queries the userSettings records for the signed-in user and this app, then writes
 * each entry of the first record through saveSetting. The typed getters therefore read whatever
 * the server last sent, or the local value if nothing came. One lazily created instance is shared,
 * and the preferences are fetched from the application on each access.
 */
package app.player.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import orion.lib.core.AppContext;

/**
 * The signed-in user's settings: kept on the device, and loaded from the server's userSettings for
 * this app by loadSettings.
 */
public class UserSettings {

    private static final String PREFS_NAME = "UserSettings";
    private static final String KEY_PLAYING_MODE = "modeMusicPlayingLyric";
    private static final String KEY_MV_LYRIC = "musicVideoLyricEnabled";

    private static UserSettings instance;

    /**
     * synchronized so two threads cannot each create their own instance.
     */
    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppContext.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void loadSettings() {
        String userId = UserSession.getInstance().getUserId();
        // Without a signed-in user nothing is requested.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JSONObject where = new JSONObject();
        try {
            where.put("userId", userId);
            where.put("appId", AppConfig.getInstance().getAppId());
        } catch (Exception e) {
            // If the filter cannot be built, the load is skipped without a message.
            return;
        }
        PostApi api = new UserSettingsProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        api.findAll(0, 1, null, where, null, null, null, new ListCallback<UserSettings2>() {
            @Override
            public void onSuccess(List<UserSettings2> result) {
                // Only the first record is used; an empty result or a record with no settings
                // changes nothing, and keys the server does not send keep their stored values.
                if (!CollectionUtils.isEmpty(result) && result.get(0).settings != null) {
                    for (Map.Entry<String, Object> entry : result.get(0).settings.entrySet()) {
                        saveSetting(entry.getKey(), entry.getValue());
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Failures are only logged, and the stored settings stay as they were.
                Logger.warn("loadSettings failed: " + error);
            }
        });
    }

    /**
     * Stores one setting: booleans and numbers as such, an enum as its ordinal, anything else as
     * text.
     */
    public void saveSetting(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Enum) {
            editor.putInt(key, ((Enum) value).ordinal());
        } else if (value instanceof Number) {
            // Numbers are kept as int: 2.7 becomes 2, and a long beyond the int range wraps.
            editor.putInt(key, ((Number) value).intValue());
        } else if (value == null) {
            // A null value deletes the key, so the getters fall back to their defaults.
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public void setPlayingMode(LyricMode mode) {
        // Goes through saveSetting, so if the mode is an enum it is stored as its ordinal, not its
        // name.
        saveSetting(KEY_PLAYING_MODE, mode);
    }

    public boolean isMusicVideoLyricEnabled() {
        // Reads true until a value has been saved.
        return getPreferences().getBoolean(KEY_MV_LYRIC, true);
    }

    public void setMusicVideoLyricEnabled(boolean enabled) {
        saveSetting(KEY_MV_LYRIC, enabled);
    }
}
