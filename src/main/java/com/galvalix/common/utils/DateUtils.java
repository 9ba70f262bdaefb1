package com.galvalix.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and conversions. Dates are yyyy-MM-dd, date-times yyyy-MM-dd HH:mm:ss; the US
 * display forms are MM/dd/yyyy and MM/dd/yyyy hh:mm a.
 */
public final class DateUtils {
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat US_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    public static final SimpleDateFormat AM_PM_TIME_FORMAT = new SimpleDateFormat("hh:mma", Locale.US);
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final String DATE = "yyyy-MM-dd";
    static final String US_DATE = "MM/dd/yyyy";
    static final String US_DATE_TIME = "MM/dd/yyyy hh:mm a";

    private DateUtils() {
    }

    /**
     * Formats or parses with a fresh format, as the shared ones are not thread-safe.
     */
    static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * A date-time with or without seconds, or null.
     */
    static Date parseDateTime(String dateTime) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return format(pattern).parse(dateTime.trim());
            } catch (ParseException | RuntimeException ignored) {
            }
        }
        return null;
    }

    /**
     * The yyyy-MM-dd date, or null when it does not parse.
     */
    public static Date getNormalDate(String date) {
        try {
            return format(DATE).parse(date);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    public static String getNormalStringDate(Date date) {
        return format(DATE).format(date);
    }

    public static String getCurrentDateString() {
        return getNormalStringDate(new Date());
    }

    /**
     * yyyy-MM-dd as MM/dd/yyyy; text that does not parse is returned as it is.
     */
    public static String toAmericanDateUtilsNoHour(String date) {
        Date d = getNormalDate(date);
        return d == null ? date : format(US_DATE).format(d);
    }

    /**
     * yyyy-MM-dd HH:mm[:ss] as MM/dd/yyyy hh:mm a; text that does not parse is returned as it is.
     */
    public static String toAmericanDateUtils(String dateTime) {
        Date d = dateTime == null ? null : parseDateTime(dateTime);
        return d == null ? dateTime : format(US_DATE_TIME).format(d);
    }

    /**
     * The date part of a date-time.
     */
    public static String dateDeleteHour(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        int space = dateTime.trim().indexOf(' ');
        return space < 0 ? dateTime.trim() : dateTime.trim().substring(0, space);
    }

    /**
     * A yyyy-MM-dd date and an HH:mm time as "MM/dd/yyyy hh:mm a".
     */
    public static String stitchingDateAndTime(String date, String time) {
        return toAmericanDateUtilsNoHour(date) + " " + format24To12(time);
    }

    /**
     * HH:mm as hh:mm a; text that does not parse is returned as it is.
     */
    public static String format24To12(String time) {
        try {
            return format("hh:mm a").format(format("HH:mm").parse(time));
        } catch (ParseException | RuntimeException e) {
            return time;
        }
    }

    /**
     * The time between two yyyy-MM-dd HH:mm:ss date-times in either order, e.g. "3 hours, 30
     * minutes" or "1 day, 2 hours, 0 minutes"; leading zero units are left out.
     */
    public static String getDurationFormat(String arrival, String departure) {
        Date a = parseDateTime(arrival), d = parseDateTime(departure);
        if (a == null || d == null) {
            return "";
        }
        long minutes = Math.abs(a.getTime() - d.getTime()) / 60000;
        long days = minutes / 1440, hours = minutes / 60 % 24;
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(unit(days, "day")).append(", ");
        }
        if (days > 0 || hours > 0) {
            text.append(unit(hours, "hour")).append(", ");
        }
        return text.append(unit(minutes % 60, "minute")).toString();
    }

    private static String unit(long count, String name) {
        return count + " " + name + (count == 1 ? "" : "s");
    }
}
