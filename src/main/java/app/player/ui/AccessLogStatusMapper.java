/*
 * Copies the base Post fields, then the shouldUpdate, updateRequired and downloadRequired
 * booleans, from a response map into an existing AccessLogStatus.
 */
package app.player.ui;

import java.util.Map;

public class AccessLogStatusMapper {

    public static void fillAccessLogStatus(Map map, AccessLogStatus item) {

        PostMapper.fillPost(map, item);
        
        item.shouldUpdate = MapUtils.getBoolean(map, "shouldUpdate");
        item.updateRequired = MapUtils.getBoolean(map, "updateRequired");
        item.downloadRequired = MapUtils.getBoolean(map, "downloadRequired");
        

    }

}
