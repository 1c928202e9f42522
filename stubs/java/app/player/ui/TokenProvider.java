package app.player.ui;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the push service's client (instance id and message type), which can't be had here:
 * it issues one token per process for any sender id and reads every delivered message as a
 * "gcm" message unless the intent names another type in "message_type".
 */
public class TokenProvider {
    private static TokenProvider instance;
    private static final String token = "standin-" + UUID.randomUUID().toString().replace("-", "");

    public static synchronized TokenProvider getInstance(Context context) {
        if (instance == null) {
            instance = new TokenProvider();
        }
        return instance;
    }

    /**
     * senderId is ignored in this stub: every sender gets one process-wide token, while real
     * instance-id tokens differ per sender.
     */
    public String getToken(String senderId) {
        return token;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
