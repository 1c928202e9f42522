/*
 * Reads typed values out of an untyped map, such as a parsed response, and returns null, 0 or
 * false when the key is missing or the value has another type.
 */
package app.player.ui;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MapUtils {

	public static String getString(Map map, String key) {
		String string = null;

		// A null map throws here; only putIfNotNull accepts one.
		Object o  = map.get(key);
		if(o != null && o instanceof String){
			string = (String) o;
		}
		return string;
	}

	public static int getInt(Map map, String key) {

		int i = 0;
		Object o  = map.get(key);
		if(o != null){

			// Only Integer or decimal string values count: "12" gives 12, while a Long or "1.5"
			// gives 0.
			if(o instanceof Integer){
				i= (Integer) o;
			}else if(o instanceof String){
				try{
					i = Integer.valueOf((String)o);
				}catch(NumberFormatException e){
					Logger.d("Response isn't Integer number");

				}
			}
		}
		return i;
	}


	public static boolean getBoolean(Map map, String key) {

		boolean b = false;
		Object o  = map.get(key);
		if(o != null){

			// A Boolean is taken as it is; a string counts only if it equals "true" in any case,
			// so "yes" gives false.
			if(o instanceof Boolean)
				b= (Boolean) o;
			else if((o instanceof String) && "true".equalsIgnoreCase((String)o)){
				b= true;
			}
		}
		return b;
	}


	public static Date getDate(Map map, String key) {

		return DateUtils2.parseIso(getString(map, key));

	}

	public static List<Map> getList(Map map, String key) {

		List<Map> list = null;

		Object o  = map.get(key);
		// The elements are not checked, so a non-Map element fails only when a caller reads it as
		// a Map.
		if(o != null && o instanceof List)
			list = (List<Map>) o;

		return list;

	}

	public static Map getMap(Map map, String key) {

		Map item = null;

		Object o  = map.get(key);
		if(o != null && o instanceof Map)
			item= (Map) o;

		return item;
	}

	public static void putIfNotNull(Map map, String key, Object value) {
		if(map != null && key != null && value != null)
			map.put(key, value);
	}
}
