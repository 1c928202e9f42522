/*
 * Fills UserSettings2 with the shared post fields and its nested "settings" map.
 */
package app.player.ui;

import java.util.Map;

public class UserSettingsMapper {

    public static void fillFromMap(Map map, UserSettings2 post) {

        PostMapper.fillPost(map, post);
        post.settings = MapUtils.getMap(map, "settings");
    }
}
