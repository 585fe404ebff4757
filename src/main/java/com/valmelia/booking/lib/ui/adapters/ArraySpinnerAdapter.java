/*
 * Lets a spinner wheel show array items through a row layout chosen by the caller.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * Wheel adapter over an array, each item drawn with the given item layout (a TextView).
 */
public class ArraySpinnerAdapter<T> extends ArrayWheelAdapter<T> {

    public ArraySpinnerAdapter(Context context, T[] items, int itemLayout) {
        super(context, items);
        // Set right after construction, before any item view is created.
        setItemResource(itemLayout);
    }
}
