/*
 * Lets list code ask whether the final row is a footer.
 */
package com.valmelia.booking.lib.ui.view;

/**
 * An adapter whose last row may be a footer.
 */
public interface FooterAdapter {

    boolean hasFooter();
}
