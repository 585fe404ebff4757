/*
 * Holds constant resource ids: three written as integer literals and three copied from the integer
 * resource ids in R.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

// Resource ids, each named by its hexadecimal value.
public final class ExtraResourceIds {
    /**
     * These decimal literals equal the hexadecimal values in their names.
     */
    public static final int ID_7F0A0017 = 2131361815;
    public static final int ID_7F0A0018 = 2131361816;
    public static final int ID_7F0A0019 = 2131361817;
    /**
     * Each holds the id of an integer resource, not the number it stores, which must be read from
     * resources at runtime.
     */
    public static final int animDelay = R.integer.animDelay;
    public static final int animDuration = R.integer.animDuration;
    public static final int fadeDuration = R.integer.fadeDuration;
}
