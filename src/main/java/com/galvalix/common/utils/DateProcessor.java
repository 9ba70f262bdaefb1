package com.galvalix.common.utils;

import java.text.ParseException;
import java.util.Date;

/**
 * Conversions of yyyy-MM-dd dates (see DateUtils for the formats).
 */
public class DateProcessor {

    /**
     * The yyyy-MM-dd date at 00:00, or null.
     */
    public static Date parseDateTime(String date) {
        return DateUtils.getNormalDate(date);
    }

    /**
     * yyyy-MM-dd as MM/dd/yyyy, or with withTime "yyyy-MM-dd HH:mm[:ss]" as MM/dd/yyyy hh:mm a.
     */
    public static String formateDateToUs(String date, boolean withTime) {
        return withTime ? DateUtils.toAmericanDateUtils(date) : DateUtils.toAmericanDateUtilsNoHour(date);
    }

    /**
     * The inverse of formateDateToUs: MM/dd/yyyy as yyyy-MM-dd (with withTime, MM/dd/yyyy hh:mm a as
     * yyyy-MM-dd HH:mm:ss). Text that does not parse is returned as it is.
     */
    public static String formateUsToDate(String usDate, boolean withTime) {
        try {
            Date d = DateUtils.format(withTime ? DateUtils.US_DATE_TIME : DateUtils.US_DATE).parse(usDate);
            return DateUtils.format(withTime ? "yyyy-MM-dd HH:mm:ss" : DateUtils.DATE).format(d);
        } catch (ParseException | RuntimeException e) {
            return usDate;
        }
    }

    /**
     * yyyy-M-d (padded or not) as yyyy-MM-dd.
     */
    public static String formatDateTwo(String date) {
        try {
            return DateUtils.format(DateUtils.DATE).format(DateUtils.format("yyyy-M-d").parse(date));
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    public static String getCurrentDateString() {
        return DateUtils.getCurrentDateString();
    }

    /**
     * The short English weekday name ("Mon") of a yyyy-MM-dd date, or "".
     */
    public static String getWeekDayName(String date) {
        Date d = DateUtils.getNormalDate(date);
        return d == null ? "" : DateUtils.format("EEE").format(d);
    }

    /**
     * The whole days (nights) from checkIn to checkOut, both yyyy-MM-dd; 0 when either does not
     * parse.
     */
    public static int getSeparatedpDate(String checkIn, String checkOut) {
        Date in = DateUtils.getNormalDate(checkIn), out = DateUtils.getNormalDate(checkOut);
        return in == null || out == null ? 0 : (int) Math.round((out.getTime() - in.getTime()) / 86400000.0);
    }

    /**
     * A card expiry yyyy-M as MM/yyyy.
     */
    public static String formatDateButtomup(String yearMonth) {
        try {
            return DateUtils.format("MM/yyyy").format(DateUtils.format("yyyy-M").parse(yearMonth));
        } catch (ParseException | RuntimeException e) {
            return yearMonth;
        }
    }

    /**
     * True when the HH:mm time t1 is earlier than t2.
     */
    public static boolean CompareTime24(String t1, String t2) {
        try {
            return DateUtils.format("HH:mm").parse(t1).before(DateUtils.format("HH:mm").parse(t2));
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }
}
