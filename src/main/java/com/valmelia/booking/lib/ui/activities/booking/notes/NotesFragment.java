/*
 * Lets the user edit notes in an EditText, with a save button and a counter in the options menu,
 * and passes every event to NotesPresenter. Each text change goes to presenter.onTextChanged,
 * which answers through setSaveEnabled and showAvailableSignCount. A save click calls
 * presenter.onSave, which answers with complete, and complete passes the text on to the hosting
 * InputActivity. The starting notes travel as a fragment argument from newInstance and reach the
 * presenter in onCreate.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.core.MenuResourceIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class NotesFragment extends BaseMvpFragment implements NotesView {

	private static final String ARG_NOTES = "arg_notes";
	private EditText editText;
    private Button saveButton;
	/**
	 * Stays null until onPrepareOptionsMenu finds the counter item's action view, which is why
	 * showAvailableSignCount checks it first.
	 */
	private TextView counterView;

	/**
	 * Used directly in onCreate, so it must be set before then.
	 */
	NotesPresenter presenter;

	public NotesFragment() {
	}

	private void notifyTextChanged(String text) {
		presenter.onTextChanged(text);
	}

	public static NotesFragment newInstance(String notes) {
		Bundle args = new Bundle();
		args.putString(ARG_NOTES, notes);

		NotesFragment fragment = new NotesFragment();
		fragment.setArguments(args);

		return fragment;
	}

	private void injectViews(View view) {

		editText = (EditText) view.findViewById(ResourceIds.notesInput);
		saveButton = (Button) view.findViewById(ResourceIds.saveButton);
		RxView.clicks(saveButton)
				.compose(RxTransformers.uiTransformer())
                .subscribe(v -> onSaveClicked(v));
		// Also fires for programmatic setText calls, so the presenter's initial text gets the same
		// length and save checks as typed input.
		com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(editText)
				.map(textViewTextChangeEvent -> textViewTextChangeEvent.text().toString())
				.subscribe(text -> notifyTextChanged(text));
	}

	private void onSaveClicked(Void v) {
		presenter.onSave();
	}

	@Override
	public void setText(String text) {
		editText.setText(text);
		editText.requestFocus();
	}

	/**
	 * count is 512 minus the trimmed length, as computed by the presenter: 515 characters give -3
	 * and the counter shows "-3", while 500 give 12 and the counter is cleared.
	 */
	@Override
	public void showAvailableSignCount(int count) {
		if (counterView != null) {
			// The counter is only shown once the limit is exceeded
			counterView.setText(count < 0 ? String.valueOf(count) : null);
		}
	}

	@Override
	public void complete(String notes) {
		((InputActivity) getActivity()).complete(notes);
	}

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this the menu callbacks below never run, and counterView stays null.
		setHasOptionsMenu(true);

		// Stored before the view attaches, so the presenter's onFirstViewAttach can push it into
		// the EditText.
		presenter.setInitialText(getArguments().getString(ARG_NOTES));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuResourceIds.notesMenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ViewResourceIds.notesFragmentLayout, container, false);

		injectViews(view);

		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem counterItem = menu.findItem(ResourceIds.counterItem);
		if (counterItem != null) {
			counterView = (TextView) counterItem.getActionView();
		}
	}
}
