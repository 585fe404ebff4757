/*
 * Keeps one process-wide holder for the formatter class registered through setFormatterClass, and
 * lazily creates that class's formatter through its public no-argument constructor.
 * setFormatterClass must run before the first getInstance, because the class is captured when the
 * holder is built and later registrations do not reach the existing holder.
 */
package com.valmelia.booking.lib.utils.format;

public class BookingFormatterHolder {
    private static BookingFormatterHolder instance;
    private static Class<? extends BookingFormatter> formatterClass;

    private Class<? extends BookingFormatter> formatterType;
    private BookingFormatter formatter;

    public BookingFormatterHolder(Class<? extends BookingFormatter> type) {
        this.formatterType = type;
    }

    private BookingFormatter createFormatter() {
        try {
            return formatterType.newInstance();
        } catch (Exception e) {
            // Reflection failures, including a missing or inaccessible no-argument constructor,
            // are rethrown unchecked with the cause attached.
            throw new RuntimeException(e);
        }
    }

    public static BookingFormatterHolder getInstance() {
        if (instance == null)
            instance = new BookingFormatterHolder(formatterClass);
        return instance;
    }

    public static void setFormatterClass(Class<? extends BookingFormatter> type) {
        formatterClass = type;
    }

    public BookingFormatter getFormatter() {
        if (formatter == null)
            formatter = createFormatter();
        return formatter;
    }

    public BookingFormatter getFormatUtilities() {
        return getFormatter();
    }
}
