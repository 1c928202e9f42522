/*
 * Installation record; userId2 is read from the map's userId key.
 */
package app.player.ui;

public class InstallationEntry extends Post {

    public String appId;
    public String deviceToken;
    public String deviceType;
    public String userId2;
}
