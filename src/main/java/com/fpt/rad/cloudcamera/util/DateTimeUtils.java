/*
 * Turns a date string into a Calendar with a US-locale SimpleDateFormat built anew on each call.
 * When the text doesn't match the pattern, the failure is logged and the current time is returned
 * instead.
 */
package com.fpt.rad.cloudcamera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Parses date with pattern; an unreadable date gives the current time.
     */
    public static Calendar string2Calendar(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
        } catch (ParseException e) {
            LogUtils.show("Unreadable date: " + date);
        }
        return calendar;
    }
}
