package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Layout resource ids.
 */
@SuppressWarnings("unused")
public final class LayoutResourceIds {
}
