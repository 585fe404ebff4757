package com.valmelia.booking.lib.ui.activities.booking.notes;

public class NotesPresenter extends d.a.a.d_2<NotesView> {

	private String initialText;
	private String text;

	public void onSave() {
		getViewState().complete(text);
	}

	public void onTextChanged(String text) {
		// Stored trimmed, so the length check and the saved value ignore surrounding whitespace.
		// Example: 520 characters after trimming give a count of -8.
		this.text = text.trim();

		// Characters left out of the 512 allowed
		int i = 512 - this.text.length();
		getViewState().showAvailableSignCount(i);

        boolean saveEnabled = org.apache.commons.lang3.d_2.i(this.text)
                || (org.apache.commons.lang3.d_2.j(this.text) && i >= 0);
        getViewState().setSaveEnabled(saveEnabled);
	}

    @Override
    protected void onFirstViewAttach() {
        // Save starts enabled before any text change has been checked.
        getViewState().setText(initialText);

        getViewState().setSaveEnabled(true);
    }

    public void setInitialText(String text) {
		this.initialText = text;
	}
}
