/*
 * Copies base Post fields, then appId, deviceToken, deviceType and userId from a response map into
 * an InstallationEntry, storing userId in userId2.
 */
package app.player.ui;

import java.util.Map;

public class InstallationMapper {

    public static void fillInstallationEntry(Map map, InstallationEntry item) {

        PostMapper.fillPost(map, item);

        item.appId = MapUtils.getString(map, "appId");
        item.deviceToken = MapUtils.getString(map, "deviceToken");
        item.deviceType = MapUtils.getString(map, "deviceType");
        item.userId2 = MapUtils.getString(map, "userId");

    }

}
