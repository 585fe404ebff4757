/*
 * Keeps the trimmed notes text and decides whether saving is allowed. onTextChanged reports the
 * characters left out of 512 and toggles save. onSave sends the last trimmed text to the view.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.MvpPresenter;

public class NotesPresenter extends MvpPresenter<NotesView> {

	private String initialText;
	private String text;

	public void onSave() {
		getViewState().complete(text);
	}

	public void onTextChanged(String text) {
		this.text = text.trim();

		// Characters left out of the 512 allowed
		int i = 512 - this.text.length();
		getViewState().showAvailableSignCount(i);

        // Empty text is allowed, which clears the notes; otherwise the text must fit. For example,
        // "   " trims to "" and is enabled, while 513 characters give i = -1 and disable save.
        boolean saveEnabled = org.apache.commons.lang3.StringUtils.isEmpty(this.text)
                || (org.apache.commons.lang3.StringUtils.isNotBlank(this.text) && i >= 0);
        getViewState().setSaveEnabled(saveEnabled);
	}

    @Override
    protected void onFirstViewAttach() {
        getViewState().setText(initialText);

        getViewState().setSaveEnabled(true);
    }

    public void setInitialText(String text) {
		this.initialText = text;
	}
}
