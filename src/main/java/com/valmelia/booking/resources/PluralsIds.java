/*
 * Exposes the countFormat plurals id, for Resources.getQuantityString to choose a form by count.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Plurals resource ids.
 */
@SuppressWarnings("unused")
public final class PluralsIds {
    public static final int countFormat = R.plurals.countFormat;
}
