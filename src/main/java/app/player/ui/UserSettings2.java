/*
 * A post that carries a free-form settings map.
 */
package app.player.ui;

import java.util.Map;

public class UserSettings2 extends Post {

    public Map<String, Object> settings;
}
