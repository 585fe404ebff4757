/*
 * A single query for list adapters to implement; the interface holds no state.
 */
package com.valmelia.booking.lib.ui.view;

/**
 * An adapter that tells LastItemSpaceDecoration whether it holds enough items for the space
 * above its last item to be filled.
 */
public interface LastItemSpaceAdapter {

    boolean hasEnoughItems();
}
