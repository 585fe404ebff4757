/*
 * Wheel picker over values in steps of 10, from 0 up to the maximum hold-off time given by the
 * injected BookingPropertiesProvider. fillValues builds the int values, formatLabels turns each
 * one into text with the shared BookingFormatter, and the wheel shows those labels. Values and
 * wheel items share positions, so getCurrentValue and setCurrentValue convert between a value and
 * a wheel index.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.adapters.ArraySpinnerAdapter;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class ExtraTimePickerView extends LinearLayout {

    private StringWheelAdapter adapter;

    /**
     * Fetched from the holder once per view, when the field is initialised.
     */
    private BookingFormatter formatter = BookingFormatterHolder.getInstance().getFormatter();

    private int[] values;

    private AbstractWheel wheel;

    public ExtraTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            inflate(context, ViewResourceIds.extraTimePicker, this);
            fillValues();
            setupWheel(context);
        }
    }

    private void setupWheel(Context context) {
        wheel = findViewById(ResourceIds.wheel);
        adapter = new StringWheelAdapter(context, formatLabels(values));
        wheel.setViewAdapter(adapter);
        wheel.setCyclic(false);
    }

    private void fillValues() {
        BookingPropertiesProvider provider = Injector.getInstance().inject(BookingPropertiesProvider.class);
        // Integer division drops any remainder: a maximum of 45 gives 45 / 10 + 1 = 5 entries, 0
        // through 40.
        values = new int[provider.getMaxHoldOffTime() / 10 + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = i * 10;

        }
    }

    private String[] formatLabels(int[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each label is the formatter's response-time text for the value at the same index.
            result[i] = formatter.responseTimeText(values[i]);
        }
        return result;
    }

    private int valueAt(int index) {
        return values[index];
    }

    public int getCurrentValue() {
        return valueAt(wheel.getCurrentItem());
    }

    /**
     * Only an exact match moves the wheel, so a value that is not on the 10-step grid leaves the
     * selection where it was.
     */
    public void setCurrentValue(int currentValue) {
        // The adapter was built from formatLabels(values), so its item count equals values.length
        // and valueAt stays in range.
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            int value = valueAt(i);
            if (value == currentValue) {
                wheel.setCurrentItem(i);
            }
        }
    }

    /**
     * Shows the formatted label strings using the wheelItem layout.
     */
    private static class StringWheelAdapter extends ArraySpinnerAdapter<String> {

        StringWheelAdapter(Context context, String[] objects) {
            super(context, objects, ViewResourceIds.wheelItem);
        }
    }
}
