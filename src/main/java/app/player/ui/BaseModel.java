/*
 * Holds a reply object's values. setData replaces the whole set, and toMap returns the live map
 * itself, so changes made through it alter the model.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A model object made from one JSON object of a reply; its values are kept as a map.
 */
public class BaseModel {
    private final Map<String, Object> data = new HashMap<String, Object>();

    void setData(Map<String, ?> values) {
        data.clear();
        if (values != null) {
            data.putAll(values);
        }
    }

    public Map<String, Object> toMap() {
        return data;
    }
}
