/*
 * Keeps one shared EncryptedStorage client and the app credentials in static fields behind a lazy
 * singleton. init builds the client from the server API URL and must run before getHttpClient,
 * which re-applies the user token, app headers and auth token on every call. setAuthToken stores a
 * token and applies it at once; shutdown resets the client.
 */
package app.player.ui;

import android.content.Context;

public class AppConfig2 {

    private static EncryptedStorage httpClient;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String authToken;
    private static AppConfig2 instance;
    public static AppConfig2 getInstance(){
        if(instance ==null){
            instance = new AppConfig2();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey,boolean encryptionEnabled) {
        httpClient = new EncryptedStorage(context, ServerConfig.getInstance().getApiUrl(),encryptionEnabled);
        this.appId = appId;
        this.appKey = appKey;
    }


    /**
     * Because the token and headers are set again on each call, a changed login or auth token
     * reaches the next request without rebuilding the client.
     */
    public EncryptedStorage getHttpClient() {
        String token = UserSession.getInstance().getAccessToken();
        if (token != null) {
            httpClient.setAccessToken(token);
        }
        httpClient.setHeader("X-App-Key", appKey);
        httpClient.setHeader("X-App-ID", appId);
        httpClient.setHeader("Content-Type", "application/json");
        httpClient.setAuthToken(authToken);
        return httpClient;
    }

    public void shutdown() {
        if (httpClient != null) {
            httpClient.reset();
        }
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        if (httpClient != null && authToken != null) {
            httpClient.setAuthToken(authToken);
        }

    }


}
