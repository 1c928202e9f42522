/*
 * Formats seconds as mm:ss, or as hh:mm:ss from one hour up; 3725 gives "01:02:05" and 125 gives
 * "02:05".
 */
package app.player.ui;

public class TimeFormat {

	public static String formatDuration(long totalSeconds) {
		int hours = (int) (totalSeconds / (60 * 60));
		if (hours == 0)
			return String.format("%02d:%02d", totalSeconds % (60 * 60) / 60, totalSeconds % (60) % 60);

		return String.format("%02d:%02d:%02d", hours, totalSeconds % (60 * 60) / 60, totalSeconds % (60) % 60);
	}
}
