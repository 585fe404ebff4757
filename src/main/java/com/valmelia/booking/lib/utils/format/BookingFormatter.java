/*
 * Turns booking, price, voucher, card, payment and date values into display strings and coloured
 * or struck-through spans, taking text, colours and plural forms from Android Resources. All state
 * is static: init stores the Resources, the money and percent templates and the clock preference,
 * and methods that read them fail until it has run. Dates pass through toTimeZone when the device
 * offset differs from the configured zone. They may then gain a label from timeZoneLabel. The
 * closing block maps older method names onto the main methods.
 */
package com.valmelia.booking.lib.utils.format;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.utils.DateUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TimeUtils;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.IntegerResourceIds;
import com.valmelia.booking.resources.StringResourceIds;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class BookingFormatter {
    private static final String logTag = StringHelper.classNameOf(BookingFormatter.class);
    /**
     * Both formats give exactly two fraction digits. formatAmount wraps moneyFormat output in the
     * money template, while formatDecimal returns plainFormat output bare.
     */
    private static final NumberFormat moneyFormat;
    private static final NumberFormat plainFormat;
    /**
     * Assigned only by init. Every lookup through it throws a NullPointerException if init has not
     * run.
     */
    protected static Resources resources;
    private static String voucherPercentFormat;
    private static String voucherAmountFormat;
    private static String fallbackText;

    /**
     * Set by init. The default-clock helpers pass its negation as the 24-hour flag.
     */
    private static boolean use12HourClock;

    static {
        // getNumberInstance takes the default locale at class load, so grouping and decimal
        // separators are fixed from then on; in a UK locale, 1234.5 prints as 1,234.50.
        moneyFormat = NumberFormat.getNumberInstance();
        moneyFormat.setMinimumFractionDigits(2);
        moneyFormat.setMaximumFractionDigits(2);

        plainFormat = NumberFormat.getNumberInstance();
        plainFormat.setMinimumFractionDigits(2);
        plainFormat.setMaximumFractionDigits(2);
    }

    public static Spannable mandatoryLabel(String label, boolean multiline) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(label).append("*\n");
        // For label "Name" the text is "Name*\n", which has length 6. Multiline gives start
        // 6-(4+2)=0 and colours everything. Otherwise start is 4, which colours only "*\n".
        int start = multiline ? spanBuilder.length() - (label.length() + 2) : spanBuilder.length() - 2;
        int end = spanBuilder.length();
        spanBuilder.setSpan(new ForegroundColorSpan(color(ColorIds.highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * A null date gives the time_not_set text. Otherwise 14:05 prints as 14:05 with the 24-hour
     * pattern, or as 02:05 plus the am/pm marker with the 12-hour pattern.
     */
    private String formatTime(Date date, boolean use24HrClock) {
        if (date == null) {
            return resources.getString(StringResourceIds.time_not_set);
        } else if (use24HrClock) {
            return DateUtils.format(date, "HH:mm");
        }
        return DateUtils.format(date, "hh:mm a");
    }

    private String formatTimeRange(Date from, Date to) {
        // Both ends use the configured clock, so the result looks like 09:00-09:30. A null end
        // shows the time_not_set text on that side.
        return formatTimeDefault(from) + "-" + formatTimeDefault(to);
    }

    public static String voucherDiscount(Voucher voucher) {
        if (voucher.getUnit() == null) {
            return "";
        }
        // MONEY vouchers use the money template and every other unit uses the percent template;
        // both templates are read in init.
        String format = voucher.getUnit() == Voucher.Type.MONEY ? voucherAmountFormat : voucherPercentFormat;
        return String.format(format, voucher.getDiscount());
    }

    public static String voucherValidUntil(Voucher voucher) {
        if (voucher.getValidToDate() == null) {
            return "";
        }
        // Prints the validity date as two-digit day, month and year in the default locale, then
        // inserts it into the voucher_valid_until string.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
        return formatString(StringResourceIds.voucher_valid_until, dateFormat.format(voucher.getValidToDate()));
    }

    public static int color(int color) {
        return resources.getColor(color);
    }

    public static Double parseAmount(String text) throws ParseException {
        // Parses with UK separators whatever the device locale, so "1,234.5" reads as 1234.5. Only
        // the leading numeric part is read, and unparseable text throws a ParseException.
        double amount = NumberFormat.getNumberInstance(Locale.UK).parse(text).doubleValue();
        // BigDecimal.valueOf goes through Double.toString, so 1.234 has scale 3 and is rejected,
        // while 1234.5 has scale 1 and passes.
        if (BigDecimal.valueOf(amount).scale() > 2)
            throw new ParseException("More than 2 decimals", 0);

        return amount;
    }

    // Difference between the device time zone and the configured time zone, in milliseconds
    private static int timeZoneOffsetDiff(Date date) {
        // With the device at UTC+2 and the configured zone at UTC+0, this returns 7,200,000.
        // Offsets are taken at the given instant, so daylight saving changes the result.
        return TimeZone.getDefault().getOffset(date.getTime()) - AppConfig.getInstance().getTimeZone().getOffset(date.getTime());
    }

    public static String formatQuantity(int resId, int quantity, Object... objects) {
        return resources.getQuantityString(resId, quantity, objects);
    }

    public static String string(int resId) {
        return resources.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        // The args fill the resource string's format placeholders.
        return resources.getString(resId, args);
    }

    public static String formatLabel(int baseKey) {
        int marker = StringResourceIds.label_prefix;
        String mandatoryMarker = string(marker);
        // An empty label_prefix resource makes the whole label empty. Otherwise label_with_prefix
        // receives the prefix and the base label text.
        if (StringUtils.isNotEmpty(mandatoryMarker))
            return formatString(StringResourceIds.label_with_prefix, mandatoryMarker, string(baseKey));

        return "";
    }

    private String timeZoneLabel() {
        String id = AppConfig.getInstance().getTimeZone().getID();
        // The last segment of the zone ID is used, so Europe/London gives London and an ID without
        // a slash, such as UTC, is used whole.
        String[] parts = id.split("/");
        String name = parts[parts.length - 1];
        // Only London and Madrid are replaced by translated names; any other city stays as spelled
        // in the ID.
        if (name.equals("London"))
            name = resources.getString(StringResourceIds.time_zone_london);
        else if (name.equals("Madrid"))
            name = resources.getString(StringResourceIds.time_zone_madrid);
        return resources.getString(StringResourceIds.time_zone_label, name);
    }

    // Shifts a device-local date so that it shows the wall-clock time of the configured time zone
    public static Date toTimeZone(Date date) {
        // With a device at UTC+2 and a configured zone at UTC+0, the difference is two hours. A
        // device-local 12:00 moves back two hours, so it then prints as 10:00, which is the
        // configured zone's wall time.
        return new Date(date.getTime() - BookingFormatter.timeZoneOffsetDiff(date));
    }

    /**
     * Returns null for dates outside yesterday, today and tomorrow. The callers treat null as the
     * signal to print a date instead.
     */
    private String relativeDayName(Date date) {
        if (TimeUtils.isToday(date)) {
            return resources.getString(StringResourceIds.today);
        } else if (TimeUtils.isTomorrow(date)) {
            return resources.getString(StringResourceIds.tomorrow);
        } else if (TimeUtils.isYesterday(date)) {
            return resources.getString(StringResourceIds.yesterday);
        }
        return null;
    }

    /**
     * Must run before any resource-backed call. It also hands the configuration locale to
     * DateUtils, which the format patterns below use for day and month names.
     */
    public static void init(Resources res, boolean use12HourClock) {
        resources = res;
        voucherAmountFormat = res.getString(StringResourceIds.money_format);
        voucherPercentFormat = res.getString(StringResourceIds.percent_format);
        fallbackText = res.getString(StringResourceIds.fallback_text);
        BookingFormatter.use12HourClock = use12HourClock;
        DateUtils.setLocale(res.getConfiguration().locale);
    }

    private static String appendLabel(int modifierResId, String time) {
        StringBuilder text = new StringBuilder();
        String modifier = resources.getString(modifierResId);
        // A blank modifier is dropped, leaving only the time. Otherwise the result reads like
        // "Today, 14:05".
        if (!StringHelper.isBlank(modifier))
            text.append(modifier).append(", ");
        return text.append(time).toString();
    }

    /**
     * Null gives an empty string. A type without a case here throws IllegalArgumentException,
     * whereas cardIconRes falls back to a default icon.
     */
    public static String cardTypeName(CreditCardType type) {
        if (type == null)
            return "";
        switch (type) {
            case VISA_DELTA:
                return resources.getString(StringResourceIds.card_visa);
            case MASTERCARD:
                return resources.getString(StringResourceIds.card_mastercard);
            case AMEX:
                return resources.getString(StringResourceIds.card_amex);
            case SWITCH_SOLO:
                return resources.getString(StringResourceIds.card_switch_solo);
            case DISCOVER:
                return resources.getString(StringResourceIds.card_discover);
            case DINERS_CLUB:
                return resources.getString(StringResourceIds.card_diners_club);
            case JCB:
                return resources.getString(StringResourceIds.card_jcb);
            default:
                throw new IllegalArgumentException("Unknown credit card type");
        }
    }

    private String dateLabel(Date date) {
        String relativeDay = relativeDayName(date);
        if (relativeDay != null)
            return relativeDay;
        return dateOnlyLabel(date);
    }

    /**
     * A relative day joins the time range with a comma, e.g. "Today, 09:00-09:30", while a plain
     * date joins it with a space.
     */
    private String dateRangeLabel(Date from, Date to) {
        String relativeDay = relativeDayName(from);
        if (relativeDay != null)
            return relativeDay + ", " + formatTimeRange(from, to);
        return dateOnlyLabel(from) + " " + formatTimeRange(from, to);
    }

    private String formatDateTime(Date date, boolean use24HrClock) {
        if (use24HrClock)
            return DateUtils.format(date, "dd-MMM, HH:mm");
        return DateUtils.format(date, "dd-MMM, hh:mm a");
    }

    /**
     * The highlight span is empty by default. For a mandatory extra it covers only the asterisk.
     * For a mandatory extra that is still unset it covers the whole name, asterisk included.
     */
    private Spannable extraValueSpan(BookingExtraValue val) {

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(val.getName());
        int start = spanBuilder.length();
        int end = spanBuilder.length();

        if (val.isMandatory()) {
            spanBuilder.append("*");
            start = spanBuilder.length() - 1;
            end = spanBuilder.length();
        }
        if (val.isUnsetMandatory()) {
            start = 0;
            end = spanBuilder.length();
        } else {
            // The count suffix is appended only for set extras that allow it. It comes after the
            // span range was fixed, so it is never highlighted.
            if (val.isAllowShowCount())
                spanBuilder.append(" x ").append(String.valueOf(val.getCount()));
        }
        spanBuilder.setSpan(new ForegroundColorSpan(color(ColorIds.highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The newline follows the span, so each extra ends up on its own line.
        spanBuilder.append("\n");
        return spanBuilder;
    }

    public static String extrasSummary(List<BookingExtraValue> extras) {
        // StringUtils.join uses each extra's toString, separated by spaces, and the result fills
        // the extras_summary template.
        return formatString(StringResourceIds.extras_summary, StringUtils.join(extras, " "));
    }

    public String paymentTypeName(PaymentType paymentType) {
        // Null and any type without a case both give the payment_unknown text.
        if (paymentType == null)
            return resources.getString(StringResourceIds.payment_unknown);
        switch (paymentType) {
            case CASH:
                return resources.getString(StringResourceIds.payment_cash);
            case CREDIT:
                return resources.getString(StringResourceIds.payment_credit);
            case WEB:
                return resources.getString(StringResourceIds.payment_web);
            case ACCOUNT_TYPE:
                return resources.getString(StringResourceIds.payment_account);
            case PAYPAL:
                return resources.getString(StringResourceIds.payment_paypal);
            default:
                return resources.getString(StringResourceIds.payment_unknown);
        }
    }

    public String formatPhone(String phone) {
        if (phone == null) return null;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // A number without a country code is read against the configured locale's country. The
            // international format then adds the plus sign and country code.
            Phonenumber.PhoneNumber number = phoneUtil.parseAndKeepRawInput(phone, AppConfig.getInstance().getLocale().getCountry());
            return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            // Unparseable input is logged and yields null, as null input does.
            ApplicationLog.error(logTag, e.getMessage(), e);
            return null;
        }
    }

    public String priceText(Booking b, BookingStatus status) {
        return priceRange(b, status, 0.);
    }

    public String priceRange(Booking b, BookingStatus status, double subtractAmount) {
        // An active booking with an estimate shows a range from promo price to estimated price,
        // joined by an en dash, each reduced by subtractAmount. Promo 20, estimate 25 and subtract
        // 5 give the formatted 15 and 20.
        if (BookingStatus.isActive(status) && b.hasEstimatedPrice()) {
            return String.format("%s\u2013%s", formatAmount(b.getPriceWithPromo() - subtractAmount, moneyFormat),
                    formatAmount(b.getEstimatedPrice() - subtractAmount, moneyFormat));
        } else {
            // Any other case shows the single promo price minus subtractAmount.
            return formatPrice(b.getPriceWithPromo() - subtractAmount);
        }
    }

    public Spannable priceWithStrike(Booking b) {
        String withoutPromo = formatPrice(b.getPriceWithoutPromo());
        SpannableStringBuilder sb = new SpannableStringBuilder(string(StringResourceIds.price_label))
                .append(" ").append(withoutPromo);
        // The struck range is measured back from the end while the old price is still last. The
        // promo price appended afterwards stays unstruck.
        sb.setSpan(new StrikethroughSpan(), sb.length() - withoutPromo.length(),
                sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(" ")
                .append(formatPrice(b.getPriceWithPromo()));
        return sb;
    }

    public String formatTimeDefault(Date date) {
        // Turns the stored 12-hour preference into formatTime's 24-hour flag.
        return formatTime(date, !use12HourClock);
    }

    public int cardIconRes(CreditCardType type) {
        // Only Visa, Mastercard and Amex have their own icons; null and every other type get
        // card_default.
        if (type == null)
            return DrawableIds.card_default;

        switch (type) {
            case VISA_DELTA:
                return DrawableIds.card_visa;
            case MASTERCARD:
                return DrawableIds.card_mastercard;
            case AMEX:
                return DrawableIds.card_amex;
            default:
                return DrawableIds.card_default;
        }
    }

    public String phoneText(int format) {
        return replacePhonePlaceholders(string(format));
    }

    public String replacePhonePlaceholders(String text) {
        // Only [phone_sales] takes the sales number; the other three placeholders all take the
        // operations number. Each number has its whitespace made non-breaking so it cannot wrap.
        text = text.replace("[phone_sales]", nonBreaking(string(StringResourceIds.phone_sales)));
        text = text.replace("[phone_operations]", nonBreaking(string(StringResourceIds.phone_operations)));
        text = text.replace("%tel%", nonBreaking(string(StringResourceIds.phone_operations)));
        text = text.replace("[phone]", nonBreaking(string(StringResourceIds.phone_operations)));
        return text;
    }

    public int paymentIconRes(PaymentType type) {
        // Only CASH has its own icon; null and every other type use card_default.
        if (type == PaymentType.CASH)
            return DrawableIds.payment_cash;
        return DrawableIds.card_default;
    }

    public String priceVisibilityText(PriceVisibleType type) {
        // A null type makes the enum switch throw a NullPointerException. Types other than the two
        // listed give an empty string.
        switch (type) {
            case SHOW_NET_ONLY:
                return string(StringResourceIds.price_net_only);
            case SHOW_TOTAL_ONLY:
                return string(StringResourceIds.price_total_only);
            default:
                return "";
        }
    }

    public String durationText(double hours) {
        // Written as !(hours > 0) so that NaN, zero and negative values all give duration_none.
        if (!(hours > 0))
            return resources.getString(StringResourceIds.duration_none);

        StringBuilder sb = new StringBuilder();
        // 2.5 hours splits into 2 whole hours and a fraction of 0.5, which floors to 30 minutes. A
        // fraction under one minute, such as 0.01, yields 0 minutes.
        int hoursInt = (int) Math.floor(hours);
        double frac = hours - hoursInt;
        if (frac != 0) {
            int mins = (int) Math.floor(frac * 60);
            sb.append(resources.getQuantityString(IntegerResourceIds.minutes, mins, mins));
        }

        if (hoursInt != 0
                ) {
            // Hours go in front of any minutes text, so 2.5 gives the hours text for 2 followed by
            // the minutes text for 30, while 3.0 gives only the hours text.
            sb.insert(0, resources.getQuantityString(IntegerResourceIds.hours, hoursInt, hoursInt) + " ");
        }

        return resources.getString(StringResourceIds.duration_format, sb.toString());
    }

    public String bookingDateText(BookingDate bookingDate) {
        if (bookingDate == null)
            return "";

        // ASAP bookings show the literal text ASAP, with no date.
        if (bookingDate.isAsap()) {
            return "ASAP";
        }
        Date date = bookingDate.getDate();

        // The zones are compared as whole zones here, not as offsets at this date, before shifting
        // to the configured zone's wall time.
        if (!AppConfig.getInstance().getTimeZone().equals(TimeZone.getDefault()))
            date = toTimeZone(date);

        return DateUtils.format(date, "dd/MM/yyyy HH:mm");
    }

    public String nonBreaking(String text) {
        return text.replaceAll("\\s", "\u00a0");
    }

    public String bookingTimeText(Booking b) {
        if (b.isAirportTransfer()) {
            // Airport transfers show the pickup window with a zone label. If the window end is
            // null, that text is empty.
            if (b.getPickupFrom() != null) {
                return pickupWindowText(b.getPickupFrom(), b.getPickupTo(), true);
            } else {
                return dateLabel(b.getBookingDate().getDate());
            }
        }

        Date scheduledArrivalDate = b.getBookingDate().getDate();
        // The booking's date must be set here, because equals is called on it. The result goes
        // through TimeUtils.addMinutes with hold-off time plus flight delay only when that date
        // equals the attached stop's scheduled arrival date.
        boolean changeAllowed = b.getBookingDate().getDate().equals(b.getAttachedStop().getScheduledArrivalDate());
        if (changeAllowed)
            scheduledArrivalDate = TimeUtils.addMinutes(b.getBookingDate().getDate(),
                    b.getHoldOffTime() + b.getAttachedStop().getFlightDelay());
        // Formats through dateTimeText with the zone label enabled.
        return dateTimeText(scheduledArrivalDate, true);
    }

    public String statusText(BookingStatus status) {
        if (status == null)
            return "";

        // BOOKED and ALLOCATED share the status_booked text. Null gives an empty string, and an
        // unlisted status throws IllegalArgumentException.
        switch (status) {
            case BOOKED:
                return resources.getString(StringResourceIds.status_booked);
            case ALLOCATED:
                return resources.getString(StringResourceIds.status_booked);
            case ON_ROUTE:
                return resources.getString(StringResourceIds.status_on_route);
            case ARRIVED:
                return resources.getString(StringResourceIds.status_arrived);
            case IN_PROGRESS:
                return resources.getString(StringResourceIds.status_in_progress);
            case COMPLETED:
                return resources.getString(StringResourceIds.status_completed);
            case CANCELLED:
                return resources.getString(StringResourceIds.status_cancelled);
            case COA:
                return resources.getString(StringResourceIds.status_coa);
            default:
                throw new IllegalArgumentException("unknown status");
        }
    }

    public Date parseDate(String date) {
        if (date == null)
            return null;
        try {
            // Expects the same dd/MM/yyyy HH:mm layout that bookingDateText prints. Any parse
            // failure is logged as a warning and returns null.
            return DateUtils.parseWithPattern(date, "dd/MM/yyyy HH:mm");
        } catch (Exception e) {
            ApplicationLog.warning(logTag, "Can't parse date from " + date, e);
        }
        return null;
    }

    public String cardExpiry(Date date) {
        if (date == null)
            return "";
        return DateUtils.format(date, "MM/yy");
    }

    public long parseTimeMillis(String date) {
        if (date == null)
            return 0;
        try {
            // DateUtils reads the text as an ISO time in UTC, and the result is epoch
            // milliseconds. Null or unparseable input returns 0, and failures are logged as
            // errors.
            return DateUtils.parseIsoUtc(date).getTime();
        } catch (Exception e) {
            ApplicationLog.error(logTag, "Can't parse date from " + date, e);
        }
        return 0;
    }

    public String maskedCardNumber(CreditCard card) {
        if (card == null)
            return string(StringResourceIds.card_not_set);
        // Masked groups depend on card type and number length; the last 4 digits stay visible
        String number = "•••• •••• •••• ";

        // A 16-digit Visa ending 1234 gives "•••• •••• •••• 1234", and a 13-digit one gives "••••
        // ••••• 1234". Amex always gives "•••• •••••• •1234". Other types keep the 16-digit mask.
        switch (card.getType()) {
            case VISA_DELTA:
                if (card.getNumber().length() == 13)
                    number = "•••• ••••• ";
                else if (card.getNumber().length() == 19)
                    number = "•••• •••• •••• ••• ";
                break;
            case AMEX:
                number = "•••• •••••• •";
                break;
            default:
                break;
        }
        number += StringUtils.right(card.getNumber(), 4);
        return number;
    }

    public String formatPrice(double price) {
        return formatAmount(price, moneyFormat);
    }

    public String formatAmount(double price, NumberFormat format) {
        // The two-decimal number goes into the money template read in init, so 12.5 becomes 12.50
        // placed where the template puts it.
        return String.format(voucherAmountFormat, format.format(price));
    }

    public String formatDecimal(double decimal) {
        return plainFormat.format(decimal);
    }

    /**
     * Yesterday, today and tomorrow get a day word before the time. Other dates use the long
     * weekday and month form when longRelative is set, and the short day-month form otherwise.
     */
    public String formatDateOrRelative(Date date, boolean use24hrClock, boolean longRelative) {
        if (TimeUtils.isToday(date)) {
            return appendLabel(StringResourceIds.today, formatTime(date, use24hrClock));
        } else if (TimeUtils.isTomorrow(date)) {
            return appendLabel(StringResourceIds.tomorrow, formatTime(date, use24hrClock));
        } else if (TimeUtils.isYesterday(date)) {
            return appendLabel(StringResourceIds.yesterday, formatTime(date, use24hrClock));
        } else if (longRelative) {
            return longDateTime(date, use24hrClock);
        } else {
            return formatDateTime(date, use24hrClock);
        }
    }

    public String formatLocalDate(Date date) {
        // Uses the same layout and zone check as bookingDateText but has no ASAP case. A null date
        // skips the shift and goes straight to DateUtils.format.
        if (date != null && !AppConfig.getInstance().getTimeZone().equals(TimeZone.getDefault()))
            date = toTimeZone(date);

        return DateUtils.format(date, "dd/MM/yyyy HH:mm");
    }

    /**
     * Null gives an empty string. Dates outside the three relative days use the short weekday,
     * month and day pattern.
     */
    public String dateOnlyLabel(Date date) {
        if (date == null) {
            return "";
        } else if (TimeUtils.isToday(date)) {
            return resources.getString(StringResourceIds.today);
        } else if (TimeUtils.isTomorrow(date)) {
            return resources.getString(StringResourceIds.tomorrow);
        } else if (TimeUtils.isYesterday(date)) {
            return resources.getString(StringResourceIds.yesterday);
        } else {
            return DateUtils.format(date, "EEE, MMM dd");
        }
    }

    public String pickupWindowText(Date pickupFrom, Date pickupTo, boolean appendTimeZone) {
        if (pickupFrom != null && pickupTo != null) {
            // Only pickupFrom's offset decides whether to shift; both ends are then shifted. The
            // zone label is appended only after a shift, so matching offsets never show it.
            if (BookingFormatter.timeZoneOffsetDiff(pickupFrom) != 0) {
                pickupFrom = toTimeZone(pickupFrom);
                pickupTo = toTimeZone(pickupTo);
                StringBuilder text =
                        new StringBuilder().append(dateRangeLabel(pickupFrom, pickupTo));
                if (appendTimeZone)
                    text.append(" ").append(timeZoneLabel());
                return text.toString();
            }

            return dateRangeLabel(pickupFrom, pickupTo);
        }
        return "";
    }

    public String dateTimeShort(Date date) {
        return dateTimeText(date, false);
    }

    public String dateTimeText(Date date, boolean appendTimeZone) {
        // Uses the clock preference from init and never the long date form.
        return localizedDateTime(date, !use12HourClock, appendTimeZone, false);
    }

    public String dateTimeWithSuffix(Date date, boolean appendTimeZone, boolean longRelative) {
        return localizedDateTime(date, !use12HourClock, appendTimeZone, longRelative);
    }

    public String localizedDateTime(Date date, boolean use24hrClock, boolean appendLabel, boolean longRelative) {

        if (date == null)
            return "";

        // Offsets are compared at this date, so a device zone whose offset matches the configured
        // one at that instant gets no shift and no label, even when the zone IDs differ.
        if (BookingFormatter.timeZoneOffsetDiff(date) != 0) {
            date = toTimeZone(date);
            StringBuilder labelBuilder = new StringBuilder();
            labelBuilder.append(formatDateOrRelative(date, use24hrClock, longRelative));
            // The appendLabel parameter controls only the time zone label, not the day words.
            if (appendLabel)
                labelBuilder.append(" ").append(timeZoneLabel());
            return labelBuilder.toString();
        }

        return formatDateOrRelative(date, use24hrClock, longRelative);
    }

    public String responseTimeText(Integer estimateResponse) {
        // A null estimate is reported with a stack trace and shown as 0 minutes.
        if (estimateResponse == null) {
            ApplicationLog.report(logTag, "Response time is unexpectedly null " + ApplicationLog.currentStackTrace());
            return resources.getString(StringResourceIds.minutes_format, 0);
        }

        String responseText = "";
        // 125 minutes gives the hours text for 2 and then 5 minutes, 120 gives only the hours
        // text, and 45 or 0 gives only minutes.
        int estimateResponseHour = estimateResponse / 60;
        if (estimateResponseHour > 0) {
            responseText += resources.getQuantityString(IntegerResourceIds.hours,
                    estimateResponseHour, estimateResponseHour);
        }

        if (estimateResponseHour == 0 || estimateResponse % 60 > 0) {
            if (estimateResponseHour > 0)
                responseText += " ";
            responseText += resources.getString(StringResourceIds.minutes_format, estimateResponse % 60);
        }

        return responseText;
    }

    public Spannable extrasText(List<BookingExtraValue> extras) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Sorts the caller's list in place by the extras' natural order, so the caller also sees
        // the reordered list.
        Collections.sort(extras);
        for (BookingExtraValue ex : extras)
            builder.append(extraValueSpan(ex));
        return builder;
    }

    /**
     * Prints the weekday, full month name and day, then 24-hour or 12-hour time.
     */
    public String longDateTime(Date date, boolean use24hrClock) {
        if (use24hrClock)
            return DateUtils.format(date, "EEE, MMMM dd, HH:mm");
        return DateUtils.format(date, "EEE, MMMM dd, hh:mm a");
    }

    // Names the callers use for the members above.

    public static String getString(int resId) {
        return string(resId);
    }

    /**
     * A call with only a resource id binds to the fixed-arity overload above, because Java prefers
     * it over varargs.
     */
    public static String getString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public String getText(int resId) {
        return string(resId);
    }

    public static String quantityString(int resId, int quantity, Object... args) {
        return formatQuantity(resId, quantity, args);
    }

    public static String formatQuantityString(int resId, int quantity, Object... args) {
        return formatQuantity(resId, quantity, args);
    }

    public static Double getCurrencyFromString(String text) throws ParseException {
        // Keeps the same UK-separator parsing and two-decimal limit as parseAmount.
        return parseAmount(text);
    }

    public String formatCurrency(double amount) {
        return formatPrice(amount);
    }

    public String formatCurrencyWithoutSymbol(double amount) {
        return formatDecimal(amount);
    }

    /**
     * Overloads formatPrice(double). This version passes the status, so active bookings with an
     * estimate get a price range.
     */
    public String formatPrice(Booking b, BookingStatus status) {
        return priceText(b, status);
    }

    public Spannable formatVoucherPrice(Booking b) {
        return priceWithStrike(b);
    }

    public Spannable formatExtras(List<BookingExtraValue> extras) {
        return extrasText(extras);
    }

    public String formatDate(Date date) {
        return formatLocalDate(date);
    }

    public String formatDate(Date date, boolean appendTimeZone) {
        return dateTimeText(date, appendTimeZone);
    }

    public static String formatVoucher(Voucher voucher) {
        return voucherDiscount(voucher);
    }

}
