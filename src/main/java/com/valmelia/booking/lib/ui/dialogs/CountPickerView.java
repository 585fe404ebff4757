/*
 * Wheel picker for an integer between minCount and maxCount. The wheel works in item indices
 * starting at 0, so setupWheel turns selectedCount into an offset from minCount and getCount adds
 * minCount back. The setters only store values; refresh must be called after them to rebuild the
 * wheel, because the constructor builds it while all three counts are still 0.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.AbstractWheel;

import com.valmelia.booking.lib.ui.adapters.SpinnerTextAdapter;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class CountPickerView extends LinearLayout {

    private int maxCount;

    private int minCount;

    private int selectedCount;

    private AbstractWheel wheel;

    public CountPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            inflate(context, ViewResourceIds.countPicker, this);
            setupWheel(context);
        }
    }

    private void setupWheel(Context context) {
        wheel = findViewById(ResourceIds.wheel);
        wheel.setViewAdapter(new SpinnerTextAdapter(context, minCount, maxCount, null, ViewResourceIds.wheelItem));
        // The index is relative to minCount: with a minimum of 1 and a selection of 3, the wheel
        // shows item 2.
        wheel.setCurrentItem(selectedCount - minCount);
        wheel.setCyclic(false);
    }

    public CountPickerView refresh() {
        setupWheel(getContext());
        return this;
    }

    public CountPickerView setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        return this;
    }

    public CountPickerView setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public CountPickerView setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public int getCount() {
        // Reverses the offset from setupWheel: item 2 with a minimum of 1 gives 3.
        return minCount + wheel.getCurrentItem();
    }
}
