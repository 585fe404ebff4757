/*
 * Exposes the profile_menu menu resource id as profileMenu, for MenuInflater.inflate.
 */
package com.valmelia.booking.resources;

import com.valmelia.booking.R;

/**
 * Menu resource ids.
 */
@SuppressWarnings("unused")
public final class MenuResourceIds {
    public static final int profileMenu = R.menu.profile_menu;
}
