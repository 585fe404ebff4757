/*
 * Shows the profile form, with name, country code and phone fields, and passes each user action to
 * ProfileEditorPresenter, which drives the form back through the ProfileEditorView methods. Views
 * are looked up and click streams wired when the layout is inflated. The profile is loaded once
 * the view exists, after onCreate has handed presenter.init the injected services. Tapping the
 * country row or the change password row starts another activity for a result, and a chosen
 * country comes back through onActivityResult. Validation messages appear in an expanding error
 * panel, and a successful save closes the hosting activity with RESULT_OK.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordActivity;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.ui.view.BorderBitmapTransformation;
import com.valmelia.booking.lib.ui.view.PhoneCodeView;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class ProfileEditorFragment extends BaseMvpFragment implements ProfileEditorView {

    // Request codes for the screens started from here
    private static final int RESULT_COUNTRY = 1;
    /**
     * Only RESULT_COUNTRY is handled in onActivityResult. The password screen's result goes to the
     * superclass.
     */
    private static final int RESULT_CHANGE_PASSWORD = 2;

    @Inject
    LoginManager loginManager;

    ProfileEditorPresenter presenter;

    @Inject
    PhoneNumberHelper countryFlagUrlProvider;

    @Inject
    private AppConfig appConfig;
    private InputMethodManager inputMethodManager;

    private TextView nameLabel;
    private EditText nameEditText;
    private View nameContainer;

    private ImageView countryFlagView;
    private ViewGroup countryContainer;
    private PhoneCodeView countryCodeView;

    private EditText phoneEditText;
    private View phoneContainer;

    private View changePasswordContainer;
    private TextView changePasswordLabel;

    private ViewGroup errorContainer;
    private TextView errorText;
    private FieldManager nameFieldManager;
    private FieldManager phoneFieldManager;
    private Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter needs these services before loadProfile runs in onViewCreated, which comes
        // later in the fragment lifecycle.
        presenter.init(loginManager, countryFlagUrlProvider, appConfig);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(ViewResourceIds.fragmentProfileEditor, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until onViewCreated, so every field it fills has already been looked up by
        // injectViews.
        presenter.loadProfile();

        EventLog.logEvent("booking_screen_view", new BundleBuilder()
                .putString("screen_name", "Edit_profile_screen")
                .getParams());

    }

    private void injectViews(View view) {
        nameLabel = view.findViewById(ResourceIds.nameLabel);
        changePasswordLabel = view.findViewById(ResourceIds.changePasswordLabel);
        nameEditText = view.findViewById(ResourceIds.nameInput);
        nameContainer = view.findViewById(ResourceIds.nameContainer);

        countryContainer = view.findViewById(ResourceIds.countryContainer);
        countryFlagView = view.findViewById(ResourceIds.countryFlag);
        countryCodeView = view.findViewById(ResourceIds.countryCode);

        phoneContainer = view.findViewById(ResourceIds.phoneContainer);
        phoneEditText = view.findViewById(ResourceIds.phoneInput);
        changePasswordContainer = view.findViewById(ResourceIds.changePasswordContainer);

        saveButton = view.findViewById(ResourceIds.saveButton);

        errorContainer = view.findViewById(ResourceIds.errorContainer);
        errorText = view.findViewById(ResourceIds.errorText);

        // setNameFieldHighlighted and setPhoneFieldHighlighted reach the views only through these
        // two managers, so both managers must exist before the presenter calls those methods. The
        // phone manager is also given the flag and country code views.
        nameFieldManager = FieldManager.create(nameEditText, true, null, nameContainer);
        phoneFieldManager = FieldManager.create(phoneEditText, true, countryFlagView, phoneContainer, countryCodeView);

        // All three tappable rows pass through RxTransformers.clickTransformer and then forward to
        // a handler that calls the presenter.
        RxView.clicks(countryContainer)
                .compose(RxTransformers.clickTransformer())
                .subscribe(this::onCountryClicked);

        RxView.clicks(changePasswordContainer)
                .compose(RxTransformers.clickTransformer())
                .subscribe(this::onChangePasswordClicked);

        RxView.clicks(saveButton)
                .compose(RxTransformers.clickTransformer())
                .subscribe(this::onSaveClicked);

    }

    @Override
    public void setTitleVisible(boolean visible) {
        nameLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onSaveClicked(Void aVoid) {
        // Sends the raw field texts. Joining the phone with the dial code and validating both
        // happen in the presenter.
        presenter.onSaveClicked(nameEditText.getText().toString(), phoneEditText.getText().toString());
    }

    private void onChangePasswordClicked(Void aVoid) {
        presenter.onChangePasswordClicked();
    }

    private void onCountryClicked(Void aVoid) {
        presenter.onCountryClicked();
    }

    @Override
    public void setName(String name) {
        nameEditText.setText(name);
    }

    @Override
    public void setPhone(String phone) {
        phoneEditText.setText(phone);
    }

    @Override
    public void showCountry(Country country) {
        // A null country leaves the flag and code views as they were.
        if (country != null) {
            // Glide loads the flag resource that PhoneNumberHelper gives for the country and draws
            // it with a border in the flag border color.
            Glide.with(countryFlagView.getContext())
                    .load(countryFlagUrlProvider.getFlagResId(country))
                    .transform(new BorderBitmapTransformation(getContext(), androidx.core.content.ContextCompat.getColor(countryFlagView.getContext(), ColorIds.flagBorderColor)))
                    .into(countryFlagView);
            // The code view is updated from the same Country, so the flag and the dial code stay
            // in step.
            countryCodeView.setCountryCode(country);
        }
    }

    public static ProfileEditorFragment newInstance() {
        return new ProfileEditorFragment();
    }

    /**
     * The host activity is cast, so this fragment must be shown inside ProfileEditorActivity,
     * which then finishes with RESULT_OK.
     */
    @Override
    public void closeScreen() {
        ((ProfileEditorActivity) getActivity()).finishWithSuccess();
    }

    @Override
    public void openChangePassword() {
        startActivityForResult(NewPasswordActivity.intent(getContext()), RESULT_CHANGE_PASSWORD);
    }

    @Override
    public void showValidationError(String text) {
        // The message is set before the panel expands.
        errorText.setText(text);
        ViewAnimationsKt.expand(errorContainer);
    }

    @Override
    public void hideValidationError() {
        ViewAnimationsKt.collapse(errorContainer);
    }

    @Override
    public void setNameFieldHighlighted(boolean highlight) {
        // true marks the field as an error through its FieldManager, and false clears the mark.
        nameFieldManager.setError(highlight);
    }

    @Override
    public void setPhoneFieldHighlighted(boolean highlight) {
        phoneFieldManager.setError(highlight);
    }

    @Override
    public void setNameLabel(String text) {
        nameLabel.setText(text);
    }

    @Override
    public void setNameEnabled(boolean enabled) {
        nameEditText.setEnabled(enabled);
    }

    @Override
    public void setTitleEnabled(boolean enabled) {
        nameLabel.setEnabled(enabled);
    }

    @Override
    public void setChangePasswordText(String text) {
        changePasswordLabel.setText(text);
    }

    @Override
    public void setChangePasswordEnabled(boolean enabled) {
        changePasswordLabel.setEnabled(enabled);
    }

    @Override
    public void focusPhoneField() {
        // SHOW_IMPLICIT makes an implicit keyboard request, which the system may decline. The
        // presenter calls this 300 ms after a country is chosen.
        phoneEditText.requestFocus();
        inputMethodManager.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void openCountrySelector(Country selectedCountry) {
        startActivityForResult(CountryCodeSelectorActivity.createIntent(getContext(), selectedCountry), RESULT_COUNTRY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a country result with RESULT_OK is acted on, so a cancelled pick keeps the previous
        // country. The Country is read from the "data" extra, which the selector must set.
        if (requestCode == RESULT_COUNTRY) {
            if (resultCode == Activity.RESULT_OK) {
                Country country = data.getParcelableExtra("data");
                presenter.onCountrySelected(country);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress() {
        // The progress indicator is a dialog fragment, and hideProgress dismisses it by its class.
        showDialog(ProgressDialogFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    public void showError(BookingException error) {
        // Intentionally left empty
    }

}
