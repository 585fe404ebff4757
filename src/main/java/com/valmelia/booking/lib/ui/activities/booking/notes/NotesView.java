/*
 * Commands the notes presenter sends to its screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpView;

public interface NotesView extends MvpView {

	void setText(String text);

	void showAvailableSignCount(int count);

	void complete(String notes);

    void setSaveEnabled(boolean enabled);
}
