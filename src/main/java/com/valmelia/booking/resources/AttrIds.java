/*
 * Gives two animation ids from R.anim, enter_animation and exit_animation, camel-case field names.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Animation resource ids.
 */
@SuppressWarnings("unused")
public final class AttrIds {
    public static final int enterAnimation = R.anim.enter_animation;
    public static final int exitAnimation = R.anim.exit_animation;
}
