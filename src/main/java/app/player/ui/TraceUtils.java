/*
 * Starts and ends trace sections through TraceUtil, skipping both calls below JELLY_BEAN_MR2, so
 * each logMessage should be paired with a clearLog.
 */
package app.player.ui;

import android.os.Build;

public class TraceUtils {
	public static void logMessage(String msg){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			TraceUtil.beginSection(msg);
		}
	}
	
	public static void clearLog(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			TraceUtil.endSection();
		}
	}
	
}
