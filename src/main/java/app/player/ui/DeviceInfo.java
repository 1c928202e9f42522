/*
 * Reads the OS version and model from Build. It derives a device id from the Wi-Fi MAC address
 * when one is reported, and otherwise falls back to an MD5 hex digest of a random UUID.
 */
package app.player.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Helper class to get information about device
 */
public class DeviceInfo {
    /**
     * Get current OS version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Helper method to get unique identifier for current device
     */
    public static String getDeviceId(Context context) {
        // The Context must be able to supply the Wi-Fi service. The fallback id is random, so it
        // differs on each call whenever no MAC address is reported.
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String deviceUniqueIdentifier = null;
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            deviceUniqueIdentifier = wifiInfo.getMacAddress();
            // Both separator kinds are stripped, so a reported value such as aa:bb:cc:dd:ee:ff
            // comes back as aabbccddeeff.
            deviceUniqueIdentifier = deviceUniqueIdentifier.replace(":", "");
            deviceUniqueIdentifier = deviceUniqueIdentifier.replace(".", "");
        } else {
            deviceUniqueIdentifier = md5Hash(UUID.randomUUID().toString());
        }
        return deviceUniqueIdentifier;
    }

    /**
     * Get device model
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }


    /**
     * Each byte is appended through toHexString without padding: a byte of 0x0a adds "a" and a
     * byte of 0xff adds "ff". If the digest step throws, the input string itself is returned.
     */
    private static String md5Hash(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (Exception e) {
        }
        return str;
    }
}
