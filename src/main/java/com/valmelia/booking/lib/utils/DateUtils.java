/*
 * Converts between java.util.Date and text with ThreeTen backport formatters, all built with one
 * shared static locale. format reads a date as wall time in the system default zone.
 * parseWithPattern reads text in the zone named by AppConfig, parseIsoUtc reads it in UTC, and
 * parseMonthYear reads it at start of day with the current default-zone offset. setLocale has to
 * run before any format or parse call, since every formatter is built from that field.
 */
package com.valmelia.booking.lib.utils;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.resources.AppConfig;

import java.util.Date;
import java.util.Locale;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.temporal.ChronoField;

public class DateUtils {

    private static final String TAG = "o";
    /**
     * Set only through setLocale and shared by every caller and thread.
     */
    private static Locale locale;

    private static LocalDateTime toLocalDateTime2(Date date, ZoneId zoneId) {
        if (date == null) {
            return null;
        }
        var instant = Instant.ofEpochMilli(date.getTime());
        ZonedDateTime zonedDateTime = instant.atZone(zoneId);
        return zonedDateTime.toLocalDateTime();
    }


    public static String formatMonthYear(final Date date) {
        return format(date, "MM yyyy");
    }

    public static String format(final Date date, final String pattern) {
        if (date == null) {
            return null;
        }
        // A null date gives null; otherwise the instant is shown as wall time in the system
        // default zone.
        LocalDateTime localDateTime = toLocalDateTime2(date, ZoneId.systemDefault());
        var formatter = DateTimeFormatter.ofPattern(pattern, locale);
        return formatter.format(localDateTime);
    }

    private static Date parseWithZone(String value, String pattern) {
        // Text that does not fit the pattern throws here, because only the month-year path goes
        // through parseSafely.
        var localDateTime = LocalDateTime.parse(value, DateTimeFormatter.ofPattern(pattern, locale));
        var tz = ZoneId.of(AppConfig.getInstance().getTimeZoneId());
        var zonedDateTime = ZonedDateTime.of(localDateTime, tz);
        return DateTimeUtils.toDate(zonedDateTime.toInstant());
    }

    public static void setLocale(Locale locale) {
        DateUtils.locale = locale;
    }

    public static Date parseMonthYear(String value) {
        return parseSafely(value, "MM yyyy");
    }

    // The parsed month is completed with day 31 as the default day of month.
    private static synchronized Date parseMonthYearPattern(String value, String pattern) {
        // The default SMART resolver clamps the defaulted day 31 to the month's last day, so a
        // 30-day month resolves to its 30th.
        var formatter = new DateTimeFormatterBuilder()
                .appendPattern(pattern)
                .parseDefaulting(ChronoField.DAY_OF_MONTH, 31L)
                .toFormatter(locale);
        var localDate = LocalDate.parse(value, formatter);
        var atStartOfDay = localDate.atStartOfDay();
        // The offset is the one the default zone has at the moment of the call, not at the parsed
        // date.
        var zonedDateTime = ZonedDateTime.now();
        var zoneOffset = zonedDateTime.getOffset();
        var instant = atStartOfDay.toInstant(zoneOffset);
        return DateTimeUtils.toDate(instant);
    }

    private static synchronized Date parseSafely(String value, String pattern) {
        // Null input returns null without logging, and any parse failure is logged and also gives
        // null.
        if (value == null)
            return null;
        try {
            return parseMonthYearPattern(value, pattern);
        } catch (Exception e) {
            ApplicationLog.d(TAG, "Error parsing date", e);
            return null;
        }
    }

    public synchronized static Date parseWithPattern(String value, String pattern) {
        return parseWithZone(value, pattern);
    }

    public synchronized static Date parseIsoUtc(String value) {
        // The single d accepts one- or two-digit days, and the Z is matched as literal text, so
        // parseUtc reads the wall time as UTC.
        return parseUtc(value, "yyyy-MM-d'T'HH:mm:ss'Z'");
    }

    private static synchronized Date parseUtc(String value, String pattern) {
        var formatter = DateTimeFormatter.ofPattern(pattern, locale);
        var localDateTime = LocalDateTime.parse(value, formatter);
        return DateTimeUtils.toDate(localDateTime.toInstant(ZoneOffset.UTC));
    }


}
