/*
 * Maps a view reply using only the shared post fields.
 */
package app.player.ui;

import java.util.Map;

public class ViewMapper {
    public static void populate(Map response, ViewEntry mapping) {
        PostMapper.fillPost(response, mapping);
    }
}
