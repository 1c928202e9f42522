/*
 * Wraps RestAdapter's string encrypt and decrypt hooks with Rc4Cipher, using a key made per
 * message from the fixed pK value. encrypt prefixes the Base64 ciphertext with the token that
 * produced its key, and decrypt separates that token again with splitKey, so the two methods must
 * agree on that layout. With encryptionEnabled false, both hooks return their input unchanged.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedStorage extends RestAdapter {

    private boolean encryptionEnabled = true;
    protected static final String pK = "VWtscVdHcFRRV1pZT1U5RFZraHVSMU5MWVRReFYzRm5U";
    

    public EncryptedStorage(Context context, String route, boolean encryptionEnabled) {
        super(context, route);
        this.encryptionEnabled = encryptionEnabled;
    }

    @Override
    protected String decrypt(String s) {
        if (encryptionEnabled) {
            // Input that already parses as a JSON object or array is taken as plain text and
            // returned as is, and so is an empty string.
            if (!TextUtils.isEmpty(s) && !isJson(s)) {
                try {
                    String[] kse = new RandomStrings().splitKey(s, pK);
                    String kes = kse[0];
                    byte[] encoded = Base64.decode(kse[1], Base64.NO_WRAP);
                    byte[] keyMaterial = new Base64Encoder().encode(kes.getBytes("UTF-8"), Base64.NO_WRAP);
                    Rc4Cipher cipher = new Rc4Cipher();
                    cipher.setKey(keyMaterial);
                    encoded = cipher.apply(encoded);
                    s = new String(encoded, "UTF-8");
                } catch (Throwable e) {
                    Logger.error("Exception: " + e);
                }
            }
        }
        return s;
    }


    @Override
    protected String encrypt(String s) {
        if (encryptionEnabled && !TextUtils.isEmpty(s)) {
            try {
                String keyRaw = new Base64Encoder().generateToken(pK);
                byte[] cK = Base64.encode(keyRaw.getBytes("UTF-8"), Base64.NO_WRAP);
                Rc4Cipher cipher = new Rc4Cipher();
                cipher.setKey(cK);
                byte[] encoded = cipher.transform(s.getBytes("UTF-8"));
                byte[] stringEnc = Base64.encode(encoded, Base64.NO_WRAP);
                // The output is the raw token followed directly by the Base64 ciphertext, with no
                // separator between them.
                s = keyRaw;
                s += new String(stringEnc, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error("Exception: " + e);
            }
        }
        return s;
    }

    private boolean isJson(String s) {
        try {
            new JSONObject(s);
        } catch (JSONException ex) {
            try {
                new JSONArray(s);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


}
