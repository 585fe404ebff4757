/*
 * Exposes the pickup_screen menu id under the resource's own name, for MenuInflater.inflate.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Menu resource ids.
 */
@SuppressWarnings("unused")
public final class MenuRes {
    public static final int pickup_screen = R.menu.pickup_screen;
}
