/*
 * Formats a whole number with the default locale's grouping, for example 1234567 as "1,234,567" in
 * an English locale.
 */
package app.player.ui;

import java.text.NumberFormat;

public class NumberFormatUtils {

public static String formatNumber(long d){
		
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(3);
		
		return formatter.format(d);
		
	}
}
