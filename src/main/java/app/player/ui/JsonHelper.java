/*
 * Converts org.json trees into Java collections recursively, so nested objects become maps and
 * nested arrays become lists at every depth.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns parsed JSON into plain maps and lists (JSON null becomes null).
 */
public class JsonHelper {

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys are read in the JSONObject's iteration order, but the HashMap does not keep
            // that order.
            map.put(key, fromJson(json.opt(key)));
        }
        return map;
    }

    public static List toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.opt(i)));
        }
        return list;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL becomes Java null so callers can test with == null; strings, numbers and
        // booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
