/*
 * Converts between Date values and strings: formatMonthDay gives a localized full month name with
 * a two-digit day, formatIso writes local time to the millisecond, and parseIso reads that same
 * pattern back. Null or unparseable input never throws.
 */
package app.player.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    static SimpleDateFormat dayMonthFormat = null;
    static SimpleDateFormat isoFormat = null;

    /**
     * The pattern has no zone field, so formatIso and parseIso both work in the default time zone
     * of a new formatter, and a string written in one zone reads back shifted in another.
     */
    private static String isoPattern() { return "yyyy-MM-dd'T'HH:mm:ss.SSS"; }

    public static String formatMonthDay(Date date) {
        if (date == null)
            return "";
        if (dayMonthFormat == null) {
            dayMonthFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        }
        // The zone is reset on every call, so a device zone change is picked up even though the
        // formatter is created once and reused.
        dayMonthFormat.setTimeZone(TimeZone.getDefault());
        return dayMonthFormat.format(date.getTime());
    }

    public static String formatIso(Date date) {

        if (date == null)
            return null;
        final SimpleDateFormat isoFormat = new SimpleDateFormat(isoPattern(), Locale.getDefault());
        String isoDateStr = isoFormat.format(date);
        return isoDateStr;
    }

    static SimpleDateFormat fallbackFormat1 = null;
    static SimpleDateFormat fallbackFormat2 = null;
    static SimpleDateFormat fallbackFormat3 = null;
    public static Date parseIso(String value) {

        // A null value yields the current time, the same result as a failed parse below.
        if (value == null)
            return new Date();

        final SimpleDateFormat isoFormat = new SimpleDateFormat(isoPattern(), Locale.getDefault());
        try {
            return isoFormat.parse(value);
        } catch (ParseException ex) {
            Logger.d("Error parsing date (" + value + "): " + ex.getMessage());
        }

        return new Date();
    }
}
