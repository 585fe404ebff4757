package com.valmelia.booking.lib.ui.activities.booking.notes;

/**
 * Each method here has a matching command class in NotesViewState.
 */
public interface NotesView extends d.a.a.g_2 {

	void setText(String text);

	void showAvailableSignCount(int count);

	void complete(String notes);

    void setSaveEnabled(boolean enabled);
}
