/*
 * Helpers for minute arithmetic, day tests and minute-offset text on java.util Date and Calendar,
 * all in the default time zone. Each day test builds a calendar for now and shifts it by a day
 * where needed. It then compares that calendar with the given date, either by year and day of year
 * or by the millis of midnight.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static int minutesBetween(Date tripTime, Date currentDate) {
        // Null on either side counts as no difference.
        if(tripTime == null || currentDate == null) return 0;
        long diffInMillisec = tripTime.getTime() - currentDate.getTime();
        // The result is positive when tripTime is later and is truncated toward zero, so 90
        // seconds gives 1 and -90 seconds gives -1.
        return (int) TimeUnit.MILLISECONDS.toMinutes(diffInMillisec);
    }

    public static String formatMinutesOffset(int minutes) {
        // Zero counts as behind.
        boolean ahead = minutes > 0;
        minutes = Math.abs(minutes);

        if (minutes >= 60) {
            // For 135, hours is 2 and minutes becomes 15, which gives the hours-and-minutes-ahead
            // string.
            int hours = minutes / 60;
            minutes -= hours * 60;
            return BookingFormatter.formatString(ahead ? StringResourceIds.HOURS_MINUTES_AHEAD : StringResourceIds.HOURS_MINUTES_BEHIND, hours, minutes);
        } else {
            return BookingFormatter.formatString(ahead ? StringResourceIds.MINUTES_AHEAD : StringResourceIds.MINUTES_BEHIND, minutes % 60);
        }
    }

    private static GregorianCalendar newCalendar(){
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    public static Date addMinutes(Date date, int minutes){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    private static long dayStartMillis(GregorianCalendar calendar){
        // Moves the passed calendar itself to midnight of its day, so callers must read anything
        // else they need from it first.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Date startOfNextDay(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Clearing to midnight before adding one day yields the start of the next day for any time
        // on the given day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    public static boolean isToday(Date date) {
        GregorianCalendar currentCal = newCalendar();
        int nowYear = currentCal.get(Calendar.YEAR);
        int nowDay = currentCal.get(Calendar.DAY_OF_YEAR);
        currentCal.setTime(date);
        int thenYear = currentCal.get(Calendar.YEAR);
        int thenDay = currentCal.get(Calendar.DAY_OF_YEAR);
        return nowYear == thenYear && nowDay == thenDay;
    }

    public static boolean isTomorrow(Date date) {
        GregorianCalendar currentCal = newCalendar();
        currentCal.add(Calendar.DAY_OF_YEAR, 1);
        long tomorrowStart = dayStartMillis(currentCal);
        // The same calendar is reused only after tomorrowStart has been taken from it.
        currentCal.setTime(date);
        long dateStart = dayStartMillis(currentCal);
        return tomorrowStart == dateStart;
    }

    public static boolean isYesterday(Date date) {
        GregorianCalendar currentCal = newCalendar();
        currentCal.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayStart = dayStartMillis(currentCal);
        currentCal.setTime(date);
        long dateStart = dayStartMillis(currentCal);
        return yesterdayStart == dateStart;
    }

    public static Calendar roundUpMinutes(Calendar calendar, int toInterval) {
        int minutes = calendar.get(Calendar.MINUTE);
        int mod = minutes % toInterval;
        // An already aligned time still moves forward a full interval: with 15, 10:07 becomes
        // 10:15 and 10:15 becomes 10:30. Seconds are left unchanged, and a zero interval throws on
        // the modulo.
        if (mod == 0) {
            calendar.add(Calendar.MINUTE, toInterval);
        } else {
            calendar.add(Calendar.MINUTE, toInterval - mod);
        }
        // The same calendar that was passed in is changed and returned.
        return calendar;
    }
}
