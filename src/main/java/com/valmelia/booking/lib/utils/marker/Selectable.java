/*
 * Implemented by marker tags whose selected state can be set and read back.
 */
package com.valmelia.booking.lib.utils.marker;

/**
 * A map marker tag that can be selected.
 */
public interface Selectable {

    void setSelected(boolean selected);

    boolean isSelected();
}
