package com.zallevia.goldentime;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Durations in milliseconds, and calendar-day and half-day tests on millisecond timestamps.
 * isSameDay, isMorning and isAfternoon use the device's time zone; isSameDayUtc uses UTC.
 */
public class TimeUtils {

    public static long minutesToMillis(float minutes) {
        return (long) (minutes * 60_000d);
    }

    public static long hoursToMillis(float hours) {
        return (long) (hours * 3_600_000d);
    }

    public static long daysToMillis(float days) {
        return (long) (days * 86_400_000d);
    }

    public static boolean isSameDay(long time1, long time2) {
        return sameDay(Calendar.getInstance(), time1, time2);
    }

    public static boolean isSameDayUtc(long time1, long time2) {
        return sameDay(Calendar.getInstance(TimeZone.getTimeZone("UTC")), time1, time2);
    }

    /** Before noon, local time. */
    public static boolean isMorning(long time) {
        return hourOfDay(time) < 12;
    }

    /** Noon or later, local time. */
    public static boolean isAfternoon(long time) {
        return hourOfDay(time) >= 12;
    }

    private static boolean sameDay(Calendar calendar, long time1, long time2) {
        calendar.setTimeInMillis(time1);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(time2);
        return year == calendar.get(Calendar.YEAR) && day == calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static int hourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
