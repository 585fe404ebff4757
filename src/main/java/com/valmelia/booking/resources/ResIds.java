/*
 * Exposes the resTwo attribute id, which a Theme resolves, as attribute ids take no direct
 * Resources lookup.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Attribute resource ids.
 */
@SuppressWarnings("unused")
public final class ResIds {
    public static final int resTwo = R.attr.resTwo;
}
