/*
 * Parses the "message" entry of a push bundle as JSON into public string fields read from short
 * keys such as "nt", "dt" and "v". It also lets the result travel inside an Intent as a
 * Parcelable. A missing key leaves its field null, and empty text or text that is not a JSON
 * object leaves every field null. Only eight fields are parcelled, so uniqueId and
 * notificationType come back null after a round trip, and null fields come back as empty strings.
 */
package orion.app.pushnotification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.player.ui.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmResponse implements Parcelable {
	public String name;
	public String uniqueId;
	public String message;
	public String command;
	public String messageId;
	public String url;
	public String action;
	//nt: notification type, "s" marks a server command
	public String notificationType;
	public String deviceToken;
	
	//v: value carried by some notification types
	public String value;
	
	public GcmResponse(Bundle data) {
		String jsonText = data.getString("message");
		Logger.info("Original push notification:" + data);
		Logger.info("Original push notification message:" + jsonText);
		if (TextUtils.isEmpty(jsonText)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonText);
			// Each key is read only when present; for example, {"nt":"s","t":"v","a":"u","v":"20"}
			// yields a forced-update command with every other field null.
			notificationType = json.has("nt") ? json.getString("nt"): null;
			uniqueId = json.has("unid") ? json.getString("unid"): null;
			name = json.has("name") ? json.getString("name"): null;
			message = json.has("m") ? json.getString("m"): null;
			command = json.has("t") ? json.getString("t"): null;
			messageId = json.has("id") ? json.getString("id"): null;
			url = json.has("url") ? json.getString("url"): null;
			action = json.has("a") ? json.getString("a"): null;
			deviceToken = json.has("dt") ? json.getString("dt"): null;
			value = json.has("v") ? json.getString("v"): null;

		} catch (JSONException e) {
			Logger.error("Push message is invalid JSON");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	
	/**
	 * This must read fields in exactly the order writeToParcel writes them, or values land in the
	 * wrong fields.
	 */
	public GcmResponse(Parcel in) {
		name = in.readString();
		message = in.readString();
		command = in.readString();
		messageId = in.readString();
		url = in.readString();
		action = in.readString();
		deviceToken = in.readString();
		value = in.readString();
	}
	
	public static final Parcelable.Creator<GcmResponse> CREATOR = new Parcelable.Creator<GcmResponse>() {
		public GcmResponse createFromParcel(Parcel in) {
			return new GcmResponse(in);
		}

		public GcmResponse[] newArray(int size) {
			return new GcmResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int arg1) {
		// Nulls are written as "" and read back as empty strings, which the TextUtils.isEmpty
		// checks downstream treat the same as null.
		p.writeString(name != null ? name : "");
		p.writeString(message != null ? message : "");
		p.writeString(command != null ? command : "");
		p.writeString(messageId != null ? messageId : "");
		p.writeString(url != null ? url : "");
		p.writeString(action != null ? action : "");
		p.writeString(deviceToken != null ? deviceToken : "");
		p.writeString(value != null ? value : "");
	}

}
