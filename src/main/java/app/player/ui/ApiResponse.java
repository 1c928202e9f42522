/*
 * getData hands back the same live map that toMap returns.
 */
package app.player.ui;

import java.util.Map;

/**
 * The model every ApiModel parses its replies into.
 */
public class ApiResponse extends BaseModel {

    public Map getData() {
        return toMap();
    }
}
