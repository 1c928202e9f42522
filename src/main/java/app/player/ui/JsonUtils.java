/*
 * Builds one-key JSON objects, joins strings and restores JSON text from an encrypted body.
 * decrypt leaves empty or already parseable text alone. Otherwise it splits the text with
 * RandomStrings, derives an RC4 key with Base64Encoder and decrypts with Rc4Cipher.
 */
package app.player.ui;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static JSONObject singleEntryJson(Object value, String key) {
		JSONObject json = null;

		// A failure in put, for example a null key, is logged and gives null.
		try {
			json = new JSONObject();
			json.put(key, value);

		} catch (Exception e) {
			Logger.d("Exception:" + e); //$NON-NLS-1$
			json = null;
		}
		return json;
	}

	public static JSONObject putJson(JSONObject json, Object value, String key) {

		try {
			// If put fails, the object is still returned, just without the entry.
			if (json == null)
				json = new JSONObject();

			json.put(key, value);
		} catch (Exception e) {
			Logger.d("Exception:" + e); //$NON-NLS-1$
		}
		return json;
	}

	public static String joinWithComma(ArrayList<String> list) {
		String joinedList = null;
		// A null or empty list gives null, not ""; ["a","b"] gives "a,b" once the trailing comma
		// is cut.
		if (list != null && list.size() > 0) {
			joinedList = ""; //$NON-NLS-1$
			for (String item : list) {
				joinedList += item + ","; //$NON-NLS-1$
			}

			if (joinedList.length() > 0) {
				joinedList = joinedList.substring(0, joinedList.length() - 1);
			}
		}
		return joinedList;
	}

	public static String decrypt(String json) {

		if (!TextUtils.isEmpty(json) && !isJson(json)) {
			try {
				// the first 64 characters are the key, the rest is the Base64-encoded RC4 payload
				String[] keys = new RandomStrings().splitKey(json, "VWtscVdHcFRRV1pZT1U5RFZraHVSMU5MWVRReFYzRm5U"); //$NON-NLS-1$

				// The key is the Base64 form of the first part's UTF-8 bytes, not the raw
				// characters.
				byte[] key = new Base64Encoder().encode(keys[0].getBytes("UTF-8"), Base64.NO_WRAP); //$NON-NLS-1$
				byte[] src = Base64.decode(keys[1], Base64.NO_WRAP);

				Rc4Cipher rc4 = new Rc4Cipher();
				rc4.setKey(key);

				byte[] ascii = rc4.apply(src);

				json = new String(ascii, "UTF-8");; //$NON-NLS-1$

			} catch (Throwable e) {
				Logger.d("Exception: " + e);
			}
		}

		// If any step throws, json still holds the input, so callers get the original text back.
		return json;
	}

	private static boolean isJson(String json) {

		boolean isJson = false;

		try {
			new JSONObject(json);
			isJson = true;
		} catch (JSONException e) {
			try {
				new JSONArray(json);
				isJson = true;
			} catch (JSONException e1) {
			}
		}

		return isJson;
	}
}
