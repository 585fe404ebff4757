/*
 * Passive view of an editor for a booker's name, phone with country code, passport and email,
 * driven by BookerEditorPresenter. onCreateView inflates the layout, binds the widgets and Rx
 * click and editor-action streams, wraps each field in a FieldManager and gives the injected
 * helpers to the presenter. onViewCreated then passes the argument passenger to the presenter,
 * which fills the fields through the BookerEditorView setters. The submit button or Done on the
 * email field sends the four raw strings to the presenter, which answers with error flags and a
 * message or with returnPassenger. Country picking leaves through startActivityForResult and
 * returns through onActivityResult to presenter.setCountry.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;
import com.valmelia.booking.lib.ui.view.BorderBitmapTransformation;
import com.valmelia.booking.lib.ui.view.PhoneCodeView;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;

public class BookerEditorFragment extends BaseMvpFragment implements BookerEditorView {

    /**
     * Request code that lets onActivityResult tell the country selector's result from any other.
     */
    private static final int REQUEST_COUNTRY = 1;
    private static final String ARG_PASSENGER = "arg_passenger";

    private FieldManager nameFieldManager;
    private FieldManager phoneFieldManager;
    private FieldManager passportFieldManager;
    private FieldManager emailFieldManager;

    private EditText nameField;
    private View nameLabel;
    private View nameHelper;
    private EditText phoneField;
    private EditText passportField;
    private View passportLabel;
    private View passportHelper;
    private EditText emailField;
    private View emailLabel;
    private View emailHelper;
    private Button submitButton;
    private ViewGroup passportContainer;
    private ViewGroup errorContainer;
    private TextView errorText;
    private ViewGroup countryContainer;
    private View phoneHint;
    private ImageView flagImage;
    private PhoneCodeView countryCodeView;

    /**
     * The same helper provides the flag image in showCountry and is handed to the presenter as its
     * phone number parser.
     */
    @Inject
    PhoneNumberHelper flagUrlBuilder;

    @Inject
    BookingPropertiesProvider propertiesProvider;

    /**
     * Not assigned in this class, yet onCreateView calls it, so it must be set before the view is
     * created.
     */
    BookerEditorPresenter presenter;

    /**
     * Obtained in onCreate; focusPhone relies on it to open the keyboard.
     */
    private InputMethodManager inputMethodManager;

    private void onCountryClicked(Void aVoid) {
        presenter.openCountrySelector();
    }

    private void onEmailEditorAction(com.jakewharton.rxbinding.widget.TextViewEditorActionEvent e) {
        submit();
    }

    /**
     * The passenger goes into the arguments bundle, which outlives recreation, so onViewCreated
     * can read it again each time.
     */
    public static BookerEditorFragment newInstance(Passenger passenger) {

        Bundle args = new Bundle();
        args.putParcelable(ARG_PASSENGER, passenger);
        BookerEditorFragment fragment = new BookerEditorFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void injectViews(View v) {
        nameField = (EditText) v.findViewById(ResourceIds.booker_name);
        nameLabel = v.findViewById(ResourceIds.booker_name_label);
        nameHelper = v.findViewById(ResourceIds.booker_name_helper);

        emailField = (EditText) v.findViewById(ResourceIds.booker_email);
        emailLabel = v.findViewById(ResourceIds.booker_email_label);
        emailHelper = v.findViewById(ResourceIds.booker_email_helper);

        passportContainer = (ViewGroup) v.findViewById(ResourceIds.booker_passport_container);
        passportField = (EditText) v.findViewById(ResourceIds.booker_passport);
        passportLabel = v.findViewById(ResourceIds.booker_passport_label);
        passportHelper = v.findViewById(ResourceIds.booker_passport_helper);

        countryContainer = (ViewGroup) v.findViewById(ResourceIds.booker_country_container);
        phoneHint = v.findViewById(ResourceIds.booker_phone_hint);
        flagImage = (ImageView) v.findViewById(ResourceIds.booker_flag);
        countryCodeView = (PhoneCodeView) v.findViewById(ResourceIds.booker_phone_code);
        phoneField = (EditText) v.findViewById(ResourceIds.booker_phone);
        submitButton = (Button) v.findViewById(ResourceIds.booker_submit);
        errorContainer = (ViewGroup) v.findViewById(ResourceIds.booker_error_container);
        errorText = (TextView) v.findViewById(ResourceIds.booker_error_text);

        // Submit and country clicks go through the shared transformers before reaching their
        // handlers; the submit stream is also bound to the button itself.
        com.jakewharton.rxbinding.view.RxView.clicks(submitButton).compose(RxTransformers.eventTransformer()).compose(RxTransformers.viewTransformer(submitButton)).subscribe(aVoid -> BookerEditorFragment.this.onSubmitClicked(aVoid));
        com.jakewharton.rxbinding.view.RxView.clicks(countryContainer).compose(RxTransformers.eventTransformer()).subscribe(aVoid -> onCountryClicked(aVoid));

        // Only the Done action on the email field submits; any other IME action is filtered out.
        com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(emailField).filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE).compose(RxTransformers.eventTransformer()).subscribe(e -> onEmailEditorAction(e));

        // The phone manager takes the flag, hint and code views where the other three fields take
        // a label and a helper.
        nameFieldManager = FieldManager.create(nameField, true, nameLabel, nameHelper);
        phoneFieldManager = FieldManager.create(phoneField, true, flagImage, phoneHint, countryCodeView);
        passportFieldManager = FieldManager.create(passportField, true, passportLabel, passportHelper);
        emailFieldManager = FieldManager.create(emailField, true, emailLabel, emailHelper);
    }

    /**
     * Text is passed as typed, untrimmed; the presenter adds the dial code in front of the phone
     * part.
     */
    private void submit() {
        presenter.submit(nameField.getText().toString(),
                phoneField.getText().toString(),
                passportField.getText().toString(),
                emailField.getText().toString());
    }

    private void onSubmitClicked(Void aVoid) {
        submit();
    }

    @Override
    public void setNameError(boolean show) {
        nameFieldManager.setError(show);
    }

    @Override
    public void setPassport(String passport) {
        passportField.setText(passport);
    }

    @Override
    public void setPhone(String phone) {
        phoneField.setText(phone);
    }

    @Override
    public void setPassportVisible(boolean visible) {
        passportContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setName(String fullName) {
        nameField.setText(fullName);
    }

    /**
     * Focus is requested first so the keyboard opens for the phone field; SHOW_IMPLICIT only asks
     * for it, so the system may decline.
     */
    @Override
    public void focusPhone() {
        phoneField.requestFocus();
        inputMethodManager.showSoftInput(phoneField, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void showCountry(Country country) {
        // A null country leaves the flag and code views as they were, e.g. when a passenger with
        // no phone is bound; otherwise the flag resource gets a border in the flag_border colour
        // and the code view shows the country's code.
        if (country != null) {
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(flagImage.getContext()).load(flagUrlBuilder.getFlagResId(country))
                    .transform(new BorderBitmapTransformation(getContext(), androidx.core.content.ContextCompat.getColor(flagImage.getContext(), ColorIds.flag_border))))
                    .into(flagImage);
            countryCodeView.setCountryCode(country);
        }
    }

    @Override
    public void showError(String error) {
        // The message is set before expanding so the container opens at the size of the new text.
        errorText.setText(error);
        ViewAnimationsKt.expand(errorContainer);
    }

    @Override
    public void setPassportError(boolean show) {
        passportFieldManager.setError(show);
    }

    @Override
    public void setPhoneError(boolean show) {
        phoneFieldManager.setError(show);
    }

    @Override
    public void setEmailError(boolean show) {
        emailFieldManager.setError(show);
    }

    @Override
    public void openCountrySelector(Country country) {
        // Passes the presenter's current country, which is null until one is bound or picked.
        startActivityForResult(CountryCodeSelectorActivity.createIntent(getActivity(), country), REQUEST_COUNTRY);
    }

    @Override
    public void setEmail(String email) {
        emailField.setText(email);
    }

    /**
     * The cast means this fragment only works when hosted by BookerEditorActivity; any other host
     * makes it fail at runtime.
     */
    @Override
    public void returnPassenger(Passenger passenger) {
        ((BookerEditorActivity) getActivity()).returnPassenger(passenger);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the country unchanged, and any other request code goes to the
        // superclass.
        switch (requestCode) {
            case REQUEST_COUNTRY:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the "data" extra, the key the country selector's result is expected to
                    // carry.
                    presenter.setCountry((Country) data.getParcelableExtra("data"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate because it needs a context, and it is ready before any view callback
        // can call focusPhone.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ViewResourceIds.fragment_booker_editor, container, false);
        injectViews(v);
        // Must come before onViewCreated, since bindPassenger uses both dependencies.
        presenter.setDependencies(propertiesProvider, flagUrlBuilder);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the passenger stored by newInstance and lets the presenter fill every field from
        // it.
        Passenger passenger = getArguments().getParcelable(ARG_PASSENGER);
        presenter.bindPassenger(passenger);
    }
}
