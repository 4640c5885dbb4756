/*
 * Converts between Calendar and strings in fixed date patterns, and compares calendars by day or
 * by hour and minute. Each call builds a new SimpleDateFormat in the default locale and time zone.
 * Formatting returns "" for a null calendar, and parsing returns null when the text doesn't match.
 * The comparisons format both sides and compare the strings, so a null calendar matches only
 * another null.
 */
package com.telvetec.ralbetia.sdk.utility;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class CalendarUtils {
    private final static String LOG_TAG = "CalendarUtils";
    /**
     * There is no zone field, so values are read and written in the device's default time zone.
     */
    public final static String DATE_FORMAT_API = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * A three-letter year pattern still prints a four-digit year in full.
     */
    public final static String DATE_FORMAT_HUMAN_READABLE_DAY = "yyy-MM-dd";
    public final static String DATE_FORMAT_HUMAN_READABLE_HOUR = "HH'h'mm";
    public final static String DATE_FORMAT_HUMAN_READABLE_MONTH = "MMMM yyyy";
    public final static String DATE_FORMAT_HUMAN_READABLE_DAY_PLAINTEXT_MONTH = "dd MMMM yyy";
    public final static String DATE_FORMAT_API_HOUR = "HH:mm";
    public final static String DATE_FORMAT_DAY_AND_MONTH = "dd/MM";
    public final static String DATE_FORMAT_PLAIN_TEXT_DAY = "EEEE dd";

    @Nullable // if no valid date
    public static Calendar calendarFromApiFormatString(String apiFormatString) {
        Calendar myCalendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_API);

        try {
            Date myDate = sdf.parse(apiFormatString);
            myCalendar.setTime(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return myCalendar;
    }

    @Nullable
    public static Calendar calendarFromDayOfYearString(String dayOfYearString) {
        Calendar myCalendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_DAY);

        try {
            Date myDate = sdf.parse(dayOfYearString);
            myCalendar.setTime(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return myCalendar;
    }

    public static String getApiFormatString(@Nullable Calendar calendar) {
        if (calendar == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_API);

        return sdf.format(calendar.getTime());
    }

    public static String getDayOfYearString(@Nullable Calendar calendar) {
        if (calendar == null) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_DAY);

        return sdf.format(calendar.getTime());
    }

    public static String getDayOfYearWithPlainTextMonthString(@Nullable Calendar calendar) {
        if (calendar == null) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_DAY_PLAINTEXT_MONTH);

        return sdf.format(calendar.getTime());
    }

    public static String getHourString(@Nullable Calendar calendar) {
        if (calendar == null) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HUMAN_READABLE_HOUR);

        return sdf.format(calendar.getTime());
    }

    public static String getDayAndMonth(@Nullable Calendar calendar) {
        if (calendar == null) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DAY_AND_MONTH);

        return sdf.format(calendar.getTime());
    }

    public static String getApiFormatHourString(@Nullable Calendar calendar) {
        if (calendar == null) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_API_HOUR);

        return sdf.format(calendar.getTime());
    }

    public static String getDayOfMonthString(@Nullable Calendar calendar) {
        if (calendar == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        return sdf.format(calendar.getTime());
    }

    public static String getPlainTextDayString(@Nullable Calendar calendar) {
        if (calendar == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_PLAIN_TEXT_DAY);
        return sdf.format(calendar.getTime());
    }

    /**
     * True when calendar falls on today's date in the default time zone.
     */
    public static Boolean isInCurrentDay(@Nullable Calendar calendar) {
        Calendar calendarCurrent = Calendar.getInstance();
        return areInTheSameDay(calendar, calendarCurrent);
    }

    public static Boolean areInTheSameDay(@Nullable Calendar calendar, Calendar calendar2) {
        String calendarString = getDayOfYearString(calendar);
        String calendarString2 = getDayOfYearString(calendar2);
        // The comparison works on the formatted strings, so two null calendars ("" and "") count
        // as the same day.
        return calendarString2.equals(calendarString);
    }

    /**
     * Compares only the hour and minute, ignoring the date and seconds.
     */
    public static Boolean areTheSameHour(@Nullable Calendar calendar, Calendar calendar2) {
        String calendarString = getHourString(calendar);
        String calendarString2 = getHourString(calendar2);
        return calendarString2.equals(calendarString);
    }

    /**
     * Seconds, milliseconds and the date stay at their current values. Calendar is lenient by
     * default, so hour 25 rolls over to 01:00 the next day.
     */
    public static Calendar calendarFromHourIntegers(int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar;
    }
}
