/*
 * Holds the server host, domain and top-level domain and builds HTTPS URLs from them, with api,
 * media and image paths under the base. init must run first, since getInstance returns null until
 * then. The parts live in static fields, so each init call changes the URLs for every holder of an
 * instance.
 */
package app.player.ui;

public class ServerConfig {
    private static ServerConfig instance;
    private static String host;
    private static String domain;
    private static String tld;

    public static ServerConfig getInstance() {
        return instance;
    }

    public static void init(String _host, String _domain, String _tld) {
        instance = new ServerConfig(_host, _domain, _tld);
    }

    private ServerConfig(String _host, String _domain, String _tld) {
        host = _host;
        domain = _domain;
        tld = _tld;
    }

    public String getBaseUrl() {
        return String.format("https://%s.%s.%s", host, domain, tld);
    }

    public String getApiUrl() {
        return String.format("%s/api", getBaseUrl());
    }

    public String getMediaUrl() {
        return String.format("%s/media", getBaseUrl());
    }

    public String getImageUrl() {
        return String.format("%s/image", getBaseUrl());
    }
}
