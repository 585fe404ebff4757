/*
 * Three-wheel picker (day, hour, minute) for a date-time between minDate and an optional maxDate.
 * The day wheel lists days counted from minDate. The hour and minute wheels use numeric adapters
 * whose ranges narrow to minDate's hour and minute on the first day, and to maxDate's on the last
 * day. setup builds all three wheels from selectedDate and then attaches listeners that rebuild
 * the ranges as the wheels move. Each wheel change publishes get() on dateSubject. Callers set
 * dates with the setters, then call apply().
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import com.valmelia.booking.lib.ui.adapters.ArraySpinnerAdapter;
import com.valmelia.booking.lib.ui.adapters.SpinnerTextAdapter;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import rx.Observable;
import rx.subjects.PublishSubject;

public class TimePickerView extends LinearLayout implements DateTimeSelector {

    /**
     * Item layout for minute adapters; hour adapters are built without one.
     */
    final private static int labelLayout = ViewResourceIds.timeItem;

    private AbstractWheel dayWheel;

    private OnWheelChangedListener hourListener;

    private OnWheelChangedListener dayListener;

    private AbstractWheel hourWheel;

    private OnWheelChangedListener minuteListener;

    private AbstractWheel minuteWheel;

    /**
     * apply() clamps it into the range by reference, so afterwards it may be the same object as
     * minDate or maxDate.
     */
    private Calendar selectedDate;

    private Calendar minDate;

    /**
     * Null means no upper bound: 60 days are offered, hours run to 23 and minutes to 59.
     */
    private Calendar maxDate;

    /**
     * A PublishSubject, so subscribers get only the dates emitted after they subscribe.
     */
    private final PublishSubject<Date> dateSubject = PublishSubject.create();

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Both default to the current time in the configured zone until the setters and
            // apply() replace them.
            minDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
            selectedDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone());

            inflate(context, ViewResourceIds.timePicker, this);
            bindWheels();
            setup(context);
        }
    }

    private void setup(Context context) {
        // True when selectedDate is on minDate's calendar day; then the hour wheel, and possibly
        // the minute wheel, start at minDate's values.
        final boolean dayChanged = selectedDate.get(Calendar.DAY_OF_YEAR) == minDate.get(Calendar.DAY_OF_YEAR)
                && selectedDate.get(Calendar.YEAR) == minDate.get(Calendar.YEAR);
        final boolean maxDayChanged = maxDate != null && selectedDate.get(Calendar.DAY_OF_YEAR) == maxDate.get(Calendar.DAY_OF_YEAR)
                && selectedDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR);
        // Compares hours only. Combined with maxDayChanged, it means selectedDate is in maxDate's
        // final hour, which caps the minutes.
        final boolean maxHourChanged = maxDate != null && selectedDate.get(Calendar.HOUR_OF_DAY) == maxDate.get(Calendar.HOUR_OF_DAY);

        final int maxHour = maxHour(maxDayChanged);
        final int maxMinute = maxMinute(maxDayChanged && maxHourChanged);
        final int daysCount = countDays(minDate, maxDate);

        setupDays(context, daysCount);
        setupHours(context, dayChanged, maxHour);
        setupMinutes(context, dayChanged, maxMinute);
        // Needs the day adapter from setupDays to be in place already.
        syncDayToSelected();

        // Listeners are attached last, so the setCurrentItem calls above do not trigger them. Each
        // setupX call first detaches the listener from the previous setup, so repeated apply()
        // calls do not stack listeners.
        hourListener = (wheel, oldValue, newValue) -> onHourChanged(daysCount, context, wheel, oldValue, newValue);
        hourWheel.addChangingListener(hourListener);
        dayListener = (wheel, oldValue, newValue) -> onDayChanged(daysCount, context, wheel, oldValue, newValue);
        dayWheel.addChangingListener(dayListener);
        minuteListener = (wheel, oldValue, newValue) -> onMinuteChanged(wheel, oldValue, newValue);
        minuteWheel.addChangingListener(minuteListener);
    }

    private void setupDays(Context context, int daysCount) {
        dayWheel.removeChangingListener(dayListener);
        // Label i shows the date that is i days after minDate.
        String[] daysLabels = StringHelper.buildArray(daysCount, day -> formatDay(day));
        ArraySpinnerAdapter<String> dayAdapter = new ArraySpinnerAdapter<>(context, daysLabels, ViewResourceIds.dayItem);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(false);
    }

    private void setupHours(Context context, boolean dayChanged, int maxHour) {

        hourWheel.removeChangingListener(hourListener);
        if (dayChanged) {
            hourWheel.setViewAdapter(createHourAdapter(context,
                    minDate.get(Calendar.HOUR_OF_DAY),
                    maxHour));
            hourWheel.setCyclic(false);
            // The index is offset by minDate's hour: with a minimum of 14 and a selection of 16,
            // the wheel shows item 2.
            hourWheel.setCurrentItem(selectedDate.get(Calendar.HOUR_OF_DAY) - minDate.get(Calendar.HOUR_OF_DAY));
        } else {
            hourWheel.setViewAdapter(createHourAdapter(context, 0, maxHour));
            hourWheel.setCyclic(true);
            // The range starts at 0, so the index equals the hour.
            hourWheel.setCurrentItem(selectedDate.get(Calendar.HOUR_OF_DAY));
        }
    }
    
    private void setupMinutes(Context context, boolean dayChanged, int maxMinute) {
        minuteWheel.removeChangingListener(minuteListener);

        // Compares hours only, regardless of day; the day check is combined with it below.
        final boolean hourChanged = selectedDate.get(Calendar.HOUR_OF_DAY) == minDate.get(Calendar.HOUR_OF_DAY);
        final boolean maxHourChanged = maxDate != null && selectedDate.get(Calendar.HOUR_OF_DAY) == maxDate.get(Calendar.HOUR_OF_DAY);
        // The minute wheel wraps only when neither bound's hour is the selected hour.
        minuteWheel.setCyclic(!hourChanged && !maxHourChanged);

        // Minutes start at minDate's minute only when both the day and the hour match minDate.
        if (dayChanged && hourChanged) {
            minuteWheel.setViewAdapter(createMinuteAdapter(context,
                    minDate.get(Calendar.MINUTE),
                    maxMinute));
            minuteWheel.setCurrentItem(selectedDate.get(Calendar.MINUTE) - minDate.get(Calendar.MINUTE));
        } else {
            minuteWheel.setViewAdapter(createMinuteAdapter(context, 0, maxMinute));
            minuteWheel.setCurrentItem(selectedDate.get(Calendar.MINUTE));
        }
    }

    private static SpinnerTextAdapter createHourAdapter(Context context,
            int minHour,
            int maxHour) {
        // Labels use the format "%02d"; get() and onHourChanged parse them back with
        // Integer.parseInt, which accepts the leading zero.
        return new SpinnerTextAdapter(context, minHour, maxHour, "%02d");
    }

    private static SpinnerTextAdapter createMinuteAdapter(Context context,
            int minMinute,
            int maxMinute) {
        return new SpinnerTextAdapter(context, minMinute, maxMinute, "%02d", labelLayout);
    }

    /**
     * Counts days inclusively. In the same year, day 100 to day 102 gives 3. Across a year
     * boundary, it adds the days left in minDate's year, found from December 31's day-of-year, to
     * maxDate's day-of-year. For example, December 30 (day 364 of a 365-day year) to January 2
     * gives (365 - 364 + 1) + 2 = 4.
     */
    private int countDays(Calendar minDate, Calendar maxDate) {
        if (maxDate == null) {
            return 60;
        }
        if (minDate.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR)) {
            return maxDate.get(Calendar.DAY_OF_YEAR) - minDate.get(Calendar.DAY_OF_YEAR) + 1;
        } else {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
            day.set(Calendar.MONTH, Calendar.DECEMBER);
            day.set(Calendar.DAY_OF_MONTH, 31);
            return maxDate.get(Calendar.DAY_OF_YEAR) + (day.get(Calendar.DAY_OF_YEAR) - minDate.get(Calendar.DAY_OF_YEAR) + 1);
        }
    }

    private int maxHour(boolean maxDateOnSameDay) {
        if (maxDateOnSameDay) {
            return maxDate.get(Calendar.HOUR_OF_DAY);
        } else {
            return 23;
        }
    }

    private int maxMinute(boolean maxDateOnSameHour) {
        if (maxDateOnSameHour) {
            return maxDate.get(Calendar.MINUTE);
        } else {
            return 59;
        }
    }

    private void bindWheels() {
        dayWheel = findViewById(ResourceIds.dayWheel);
        hourWheel = findViewById(ResourceIds.hourWheel);
        minuteWheel = findViewById(ResourceIds.minuteWheel);
    }

    /**
     * Rebuilds the minute range for the new hour. On the first day, the hour index is offset by
     * minDate's hour, so newValue + minHour is the real hour. With minDate at 14:35, index 0 is
     * hour 14 and minutes start at 35. On the last day, at maxDate's hour, minutes stop at
     * maxDate's minute.
     */
    private void onHourChanged(int daysCount, Context context, AbstractWheel wheel, int oldValue, int newValue) {
        boolean lastDay = dayWheel.getCurrentItem() == (daysCount - 1);
        boolean firstDay = dayWheel.getCurrentItem() == 0;
        int minHour = firstDay ? minDate.get(Calendar.HOUR_OF_DAY) : 0;

        boolean maxHour = maxDate != null && newValue + minHour == maxDate.get(Calendar.HOUR_OF_DAY);
        boolean minHourFirstDay = newValue + minHour == minDate.get(Calendar.HOUR_OF_DAY);
        int maxMinute;
        if (maxHour && lastDay) {
            maxMinute = maxMinute(true);
        } else {
            maxMinute = maxMinute(false);
        }
        int minMinuteFirstDay = 0;
        if (firstDay && minHourFirstDay) {
            minMinuteFirstDay = minDate.get(Calendar.MINUTE);
        } else {
            minMinuteFirstDay = 0;
        }

        // Reads the minute as a label value before the adapter is swapped, because the meaning of
        // an index changes with the new start.
        int currentMinute = Integer.parseInt(((antistatic.spinnerwheel.adapters.NumericWheelAdapter) minuteWheel.getViewAdapter()).getItemText(minuteWheel.getCurrentItem()).toString());
        minuteWheel.setViewAdapter(createMinuteAdapter(context,
                minMinuteFirstDay,
                maxMinute));

        minuteWheel.setCyclic(!(firstDay && minHourFirstDay) && !(lastDay && maxHour));

        // Clamping is needed only on the first or last day; on other days the range is the full 0
        // to 59.
        if (firstDay || lastDay) {
            if (currentMinute < minMinuteFirstDay) {
                currentMinute = minMinuteFirstDay;
            } else if (currentMinute > maxMinute) {
                currentMinute = maxMinute;
            }
        }
        // Turns the minute value back into an index from the new start: minute 40 with a start of
        // 35 gives item 5.
        minuteWheel.setCurrentItem(Math.max(currentMinute - minMinuteFirstDay, 0));
        dateSubject.onNext(get());
    }

    /**
     * Only moves onto or off the first day change the hour wheel's offset. Moves onto or off the
     * last day clip or release the ranges at maxDate; other moves just publish the date.
     */
    private void onDayChanged(int daysCount, Context context, AbstractWheel wheel, int oldValue, int newValue) {
        boolean maxDay = maxDate != null && newValue == (daysCount - 1);
        // When leaving day 0, the hour index is offset by minDate's hour, so that hour is added
        // back to compare real hours.
        boolean maxHour = maxDate != null && hourWheel.getCurrentItem() + (oldValue == 0 ? minDate.get(Calendar.HOUR_OF_DAY) : 0) == maxDate.get(Calendar.HOUR_OF_DAY);
        int maxHourLast = maxHour(maxDay);
        int maxMinuteVale = maxMinute(maxDay && maxHour);

        // Moving onto the first day: hours now start at minDate's hour. An index above that hour
        // is reduced by it, so hour 16 with a minimum of 14 becomes item 2; otherwise the wheel
        // goes to item 0.
        if (newValue == 0 && oldValue > 0) {
            int minHourFirst = minDate.get(Calendar.HOUR_OF_DAY);
            hourWheel.setViewAdapter(createHourAdapter(context, minHourFirst, maxHourLast));
            if (hourWheel.getCurrentItem() > minHourFirst) {
                hourWheel.setCurrentItem(hourWheel.getCurrentItem() - minHourFirst);
            } else {
                hourWheel.setCurrentItem(0);
            }
            hourWheel.setCyclic(false);

            // Minutes are narrowed to start at minDate's minute only when the hour lands on
            // minDate's hour.
            if (hourWheel.getCurrentItem() == 0) {
                int minMinuteFirst = minDate.get(Calendar.MINUTE);

                minuteWheel.setViewAdapter(createMinuteAdapter(context, minMinuteFirst, maxMinuteVale));
                if (minuteWheel.getCurrentItem() > minMinuteFirst) {
                    minuteWheel.setCurrentItem(Math.max(minuteWheel.getCurrentItem() - minMinuteFirst, 0));
                } else {
                    minuteWheel.setCurrentItem(0);
                }
                minuteWheel.setCyclic(false);
            }
        } else if (newValue > 0 && oldValue == 0) {

            minuteWheel.setViewAdapter(createMinuteAdapter(context,
                    0,
                    maxMinuteVale));
            if (hourWheel.getCurrentItem() == 0) {
                minuteWheel.setCurrentItem(minuteWheel.getCurrentItem() + minDate.get(Calendar.MINUTE));
            }
            minuteWheel.setCyclic(!maxDay);

            hourWheel.setViewAdapter(createHourAdapter(context, 0, maxHourLast));
            hourWheel.setCurrentItem(hourWheel.getCurrentItem() + minDate.get(Calendar.HOUR_OF_DAY));
            hourWheel.setCyclic(!maxDay);
        } else if (maxDay || (maxDate != null && oldValue == (daysCount - 1))) {
            hourWheel.setViewAdapter(createHourAdapter(context, 0, maxHourLast));
            hourWheel.setCurrentItem(Math.min(hourWheel.getCurrentItem(), maxHourLast));
            hourWheel.setCyclic(!maxDay);

            // Comparing the index with maxHourLast works here because hours start at 0 in this
            // branch.
            int maxMinuteLast = maxMinute(maxDay && hourWheel.getCurrentItem() == maxHourLast);
            minuteWheel.setViewAdapter(createMinuteAdapter(context, 0, maxMinuteLast));
            minuteWheel.setCurrentItem(Math.min(minuteWheel.getCurrentItem(), maxMinuteLast));
            minuteWheel.setCyclic(!maxDay);
        }
        dateSubject.onNext(get());
    }

    private void onMinuteChanged(AbstractWheel wheel, int oldValue, int newValue) {
        dateSubject.onNext(get());
    }

    /**
     * Calendar is lenient by default, so a day-of-year past December 31 rolls into January of the
     * next year.
     */
    private String formatDay(int day) {
        Calendar calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        calendar.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
        calendar.set(Calendar.DAY_OF_YEAR, minDate.get(Calendar.DAY_OF_YEAR) + day);
        return BookingFormatterHolder.getInstance().getFormatter().dateOnlyLabel(calendar.getTime());
    }

    private void syncDayToSelected() {
        // when the selected date falls into the next year, count the days of the min date's year too
        int daysBefore = 0;
        // For example, minDate on day 364 of a 365-day year and a selection on January 2 give item
        // 2 + 365 - 364 = 3.
        if (selectedDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR) == 1) {
            daysBefore = ((GregorianCalendar) GregorianCalendar.getInstance(AppConfig.getInstance().getTimeZone())).isLeapYear(minDate.get(Calendar.YEAR)) ? 366 : 365;
        }
        dayWheel.setCurrentItem(selectedDate.get(Calendar.DAY_OF_YEAR) + daysBefore - minDate.get(Calendar.DAY_OF_YEAR));
        dateSubject.onNext(get());
    }

    @Override
    public DateTimeSelector apply() {
        // Clamps selectedDate into [minDate, maxDate], then rebuilds every wheel from it.
        if (selectedDate.before(minDate)) {
            selectedDate = minDate;
        }
        if (maxDate != null && selectedDate.after(maxDate)) {
            selectedDate = maxDate;
        }

        setup(getContext());
        return this;
    }

    @Override
    public DateTimeSelector setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
        return this;
    }

    public DateTimeSelector setMinDate(Calendar minDate) {
        this.minDate = minDate;
        return this;
    }

    @Override
    public DateTimeSelector setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    /**
     * Builds the date from minDate's year and day-of-year plus the day index. Hour and minute come
     * from the parsed adapter labels rather than the indices, so first-day offsets do not matter.
     * Seconds and milliseconds keep the values from Calendar.getInstance().
     */
    public Date get() {
        // The casts require the adapters this class sets to be NumericWheelAdapter instances.
        antistatic.spinnerwheel.adapters.NumericWheelAdapter hourAdapter = (antistatic.spinnerwheel.adapters.NumericWheelAdapter) hourWheel.getViewAdapter();
        antistatic.spinnerwheel.adapters.NumericWheelAdapter minuteAdapter = (antistatic.spinnerwheel.adapters.NumericWheelAdapter) minuteWheel.getViewAdapter();

        Calendar result = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        result.set(Calendar.YEAR, minDate.get(Calendar.YEAR));
        result.set(Calendar.DAY_OF_YEAR, minDate.get(Calendar.DAY_OF_YEAR) + dayWheel.getCurrentItem());
        result.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAdapter.getItemText(hourWheel.getCurrentItem()).toString()));
        result.set(Calendar.MINUTE, Integer.parseInt(minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString()));
        return result.getTime();
    }

    public Observable<Date> dateChanges() {
        return dateSubject;
    }
}
