/*
 * Exposes the notes menu's generated resource id as one static constant.
 */
package com.valmelia.booking.core;

import com.valmelia.booking.R;

/**
 * Menu resource ids.
 */
@SuppressWarnings("unused")
public final class MenuResourceIds {
    public static final int notesMenu = R.menu.notes_menu;
}
