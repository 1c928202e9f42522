/*
 * Runnable that closes a CloseableWebView. It stops loading, adds a tracking parameter with a
 * decoded name and the value 1 to the owner's trackingParams, then calls the owner's closeWebView
 * with the ad's close URL. Errors are only logged at debug level.
 */
package com.galbeto.config;

import org.apache.http.message.BasicNameValuePair;

final class IconAdController$CloseableWebView$5 implements Runnable {
    /**
     * Byte table read only by decodeString below.
     */
    private static final byte[] scrambledBytes = {113, -104, -20, -97, -5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18};
    private static int cipherSeed = 45;
    final IconAdController.CloseableWebView val$webView;

    IconAdController$CloseableWebView$5(IconAdController.CloseableWebView webView) {
        this.val$webView = webView;
    }

    public void run() {
        try {
            this.val$webView.stopLoading();
            byte seed;
            // The same table byte supplies all three decodeString arguments.
            this.val$webView.owner.trackingParams.add(new BasicNameValuePair(decodeString(seed = scrambledBytes[13], seed, seed).intern(), "1"));
            this.val$webView.owner.closeWebView(this.val$webView, this.val$webView.owner.adData.getCloseUrl());
        } catch(Exception ex) {
            new StringBuilder("Close:").append(ex.getMessage());
            AdLogger.debug();
        }
    }

    /**
     * The output length is lengthSeed*2+12 and the first byte is valueSeed*4+101. index starts at
     * 3-indexSeed*3 and is incremented before each read. Each later byte is the previous value
     * minus array[index] plus 4; for example, lengthSeed 1 yields 14 characters.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int length = lengthSeed * 2 + 12;
        int index = 3 - indexSeed * 3;
        byte[] array = scrambledBytes;
        int value = valueSeed * 4 + 101;
        byte[] result = new byte[length];
        int i;
        if (array == null) {
            value = -length + index + 4;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            index++;
            int next = i + 1;
            result[i] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            value = -array[index] + value + 4;
            i = next;
        }
    }
}
