/*
 * Shows the favorite-address editor form and relays user actions to FavoriteAddressPresenter,
 * which drives the form back through the FavoriteEditorView methods. onCreateView hands the
 * injected services to the presenter before inflating and binding the views, and onViewCreated
 * then passes the arguments from newInstance to restoreState, so the views are bound before
 * restoreState runs. Address search and note editing run as separate screens whose results come
 * back through onActivityResult under request codes 1 and 2. Dialogs are added under the tag
 * dialog_, the tag FavoriteEditorActivity checks on a back press.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.NavigationManager;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.ui.view.BookingNotes;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;

public class FavoriteEditorFragment extends BaseMvpFragment implements FavoriteEditorView, MessageDialogFragment.ClickListener {

    /**
     * Package-private so FavoriteEditorPresenterBinder can assign it; it must be set before
     * onCreateView uses it.
     */
    FavoriteAddressPresenter presenter;
    private TextView titleView;
    private TextView addNoteButton;
    private View saveButton;
    private TextView nameInput;
    private BookingNotes notesView;
    private ViewGroup contentContainer;
    private TextView errorView;

    /**
     * These four injected services are passed to presenter.inject in onCreateView, so they must be
     * filled in by then.
     */
    @Inject
    private WsClient wsClient;
    @Inject
    private SpecialAddressProvider addressProvider;
    @Inject
    private AppConfig settings;
    @Inject
    private NavigationManager analytics;

    /**
     * Sends the name text as it stands at the moment of the save click.
     */
    private void submitName(Void aVoid) {
        presenter.onSaveClicked(nameInput.getText().toString());
    }

    /**
     * Adding a note and tapping an existing note both lead to presenter.restoreNotes.
     */
    private void onAddNoteClicked(Void aVoid) {
        presenter.restoreNotes();
    }

    private void onNoteClicked(Void aVoid) {
        presenter.restoreNotes();
    }

    private void onNameEntered(String charSequence) {
        presenter.onAliasChanged(charSequence);
    }

    /**
     * Callback for the exception dialog's buttons; which is ignored and ViewUtils.showKeyboard is
     * called, as the activity also does when back closes that dialog.
     */
    private void hideKeyboard(int which) {
        ViewUtils.showKeyboard(getActivity());
    }

    /**
     * The second argument is stored as arg_title and later used as the search screen title; the
     * keys written here are read back in onViewCreated, openSearch and openMapSelection.
     */
    public static FavoriteEditorFragment newInstance(String message, String anInt, Place place, boolean fromProfile) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_default_name", message);
        bundle.putString("arg_title", anInt);
        bundle.putParcelable("arg_place", place);
        bundle.putBoolean("arg_from_profile", fromProfile);
        FavoriteEditorFragment fragment = new FavoriteEditorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void injectViews(View view) {
        titleView = (TextView) view.findViewById(ResourceIds.titleView);
        addNoteButton = (TextView) view.findViewById(ResourceIds.addNoteButton);
        notesView = (BookingNotes) view.findViewById(ResourceIds.notesView);
        saveButton = view.findViewById(ResourceIds.saveButton);
        nameInput = (TextView) view.findViewById(ResourceIds.nameInput);

        contentContainer = (ViewGroup) view.findViewById(ResourceIds.contentContainer);
        // errorView is looked up inside contentContainer, so expanding or collapsing the container
        // shows or hides the error.
        errorView = (TextView) contentContainer.findViewById(ResourceIds.errorView);

        // A title tap goes to presenter.onMapReady; the other three taps go to saving and note
        // handling.
        RxView.clicks(titleView).subscribe(aVoid -> onTitleClicked(aVoid));
        RxView.clicks(saveButton).subscribe(aVoid -> submitName(aVoid));
        RxView.clicks(addNoteButton).subscribe(aVoid -> onAddNoteClicked(aVoid));
        RxView.clicks(notesView).subscribe(aVoid -> onNoteClicked(aVoid));
    }

    private void onTitleClicked(Void aVoid) {
        presenter.onMapReady();
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
        titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.titleText));
    }

    @Override
    public void returnAddress(SpecialAddress selectedAddress) {
        ((FavoriteEditorActivity) getActivity()).returnAddress(selectedAddress);
    }

    @Override
    public void setNameEnabled(boolean enabled) {
        nameInput.setEnabled(enabled);
    }

    @Override
    public void openSearch() {
        // Returns without action when the fragment is detached, since building the intent needs a
        // context.
        if (getContext() == null)
            return;

        // Without arguments the search screen gets an empty title; request code 1 routes its
        // result to onAddressSelected.
        String title = getArguments() != null ? getArguments().getString("arg_title") : "";
        startActivityForResult(analytics.searchAddressIntent(getContext(), title), 1);
    }

    @Override
    public void openMapSelection(LatLng latLng) {
        if (getContext() == null)
            return;

        String title = getArguments() != null ? getArguments().getString("arg_title") : "";
        startActivityForResult(analytics.searchAddressIntentWithLocation(getContext(), title, latLng), 1);
    }

    @Override
    public void showNote(String text) {
        // showNote and hideNote keep exactly one of the add-note button and the note view visible.
        addNoteButton.setVisibility(View.GONE);
        notesView.setVisibility(View.VISIBLE);
        notesView.setNote(text);
    }

    @Override
    public void hideNote() {
        addNoteButton.setVisibility(View.VISIBLE);
        notesView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Collapses the container that showError expands, which hides the error text again.
        ViewAnimationsKt.collapse(contentContainer);
    }

    @Override
    public void showExceptionDialog(BookingException exception) {
        ViewUtils.hideKeyboard(getActivity());
        // The keyboard is hidden before the dialog appears and shown again from its button
        // callback.
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(DialogOptions.create().setException(exception), which -> hideKeyboard(which));
        // Replacing android.R.id.content under the tag dialog_ and adding to the back stack lets
        // the activity's back handling find and close it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content,
                        dialogFragment, "dialog_")
                .addToBackStack(dialogFragment.getClass().getName())
                .commit();
    }

    @Override
    public void cancel() {
        getActivity().finish();
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void setNameFocus(boolean focusable) {
        if (focusable) {
            // Each text change is mapped to a String and sent to presenter.onAliasChanged.
            com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(nameInput).map(textViewTextChangeEvent -> textViewTextChangeEvent.text().toString()).subscribe(charSequence -> onNameEntered(charSequence));
            nameInput.requestFocus();
        } else {
            // When the name may not be edited, the input is hidden and focus moves to the title.
            nameInput.setVisibility(View.GONE);
            titleView.requestFocus();
        }
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    public void setName(String name) {
        nameInput.setText(name);
    }

    @Override
    public void showCloseDialog() {
        // Nothing is shown when detached. The save button gets id 3, which onClick maps to
        // onSaveAlias, and this fragment is the listener.
        if (getActivity() == null)
            return;

        ((BaseActivity) getActivity()).showDialog(MessageDialogFragment.newInstance(DialogOptions.create()
                .setMessage(getString(StringResourceIds.saveChangesQuestion))
                .addButton(new ButtonItem(getString(StringResourceIds.save), 3))
                .setCloseButtonVisible(true), this), "dialog_");
    }

    @Override
    public void openInput(String text) {
        // Request code 2 routes the edited note text to onNotesChanged.
        startActivityForResult(InputActivity.newIntent(getActivity(), getString(StringResourceIds.notes), text), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled search, is dropped before the
        // switch, so the presenter sees no change.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 2:
                String input = data.getStringExtra("data");
                presenter.onNotesChanged(input);
                break;
            case 1:
                // The search result is read as a Serializable extra named data and cast to Place.
                Place address = (Place) data.getSerializableExtra("data");
                presenter.onAddressSelected(address);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(int button) {
        switch (button) {
            // -1 leads to onCancelClicked and 3 to onSaveAlias with the current name; any other id
            // does nothing.
            case -1:
                presenter.onCancelClicked();
                break;
            case 3:
                presenter.onSaveAlias(nameInput.getText().toString());
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must already be bound here, or this call throws NullPointerException; it
        // gets the services before any view exists.
        presenter.inject(wsClient, addressProvider, settings);
        View view = inflater.inflate(ViewResourceIds.fragmentFavoriteEditor, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        presenter.restoreState(getArguments().getString("arg_default_name"),
                (Place) getArguments().getParcelable("arg_place"),
                getArguments().getBoolean("arg_from_profile"));
    }

    @Override
    public void showError(BookingException exception) {
        // The exception message fills errorView and the container is expanded to reveal it.
        errorView.setText(exception.getMessage());
        ViewAnimationsKt.expand(contentContainer);
    }

    @Override
    public void showProgress() {
        showDialog(ProgressDialogFragment.newInstance());
    }
}
