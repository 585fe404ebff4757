/*
 * Shows the phone-number step of registration: a country flag and dial code beside a
 * national-number field, under a prompt whose text depends on whether the account is a business
 * one. The fragment only renders and forwards, while PhonePresenter holds the chosen country, runs
 * validation and calls back through the PhoneView methods. Tapping the country button asks the
 * presenter, which calls openCountryCodeSelector. The picked Country comes back in
 * onActivityResult and goes to the presenter, which pushes it out again through showCountryCode.
 * The keyboard's next action, or a call to submit, hands the typed digits to validatePhone.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.activities.account.countrycode.CountryCodeSelectorActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.ui.view.BorderBitmapTransformation;
import com.valmelia.booking.lib.ui.view.PhoneCodeView;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class PhoneFragment extends RegistrationFragment implements PhoneView {

    /**
     * Request code that onActivityResult matches to recognise the country picker's result.
     */
    private static final int REQUEST_CODE_SELECT_COUNTRY = 0;

    private EditText phoneEditText;
    private PhoneCodeView phoneCodeView;
    private ImageView flagView;
    private ViewGroup countryCodeContainer;
    private ViewGroup countryCodeButton;
    private TextView enterPhoneTextView;

    @Inject
    PhoneNumberHelper phoneFormatter;

    PhonePresenter phonePresenter;

    RegistrationInfoPresenter registrationInfoPresenter;

    /**
     * Stores the account kind under the "business" key, which onViewCreated reads back; the
     * fragment expects to be created here so that its arguments exist.
     */
    public static PhoneFragment newInstance(boolean businessAccount) {
        PhoneFragment fragment = new PhoneFragment();
        Bundle args = new Bundle();
        args.putBoolean("business", businessAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.fragmentPhone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enterPhoneTextView = view.findViewById(ResourceIds.enterPhoneLabel);
        phoneEditText = view.findViewById(ResourceIds.phoneInput);
        phoneCodeView = view.findViewById(ResourceIds.phoneCodeLabel);
        flagView = view.findViewById(ResourceIds.flagImage);
        countryCodeContainer = view.findViewById(ResourceIds.countryCodeLayout);
        countryCodeButton = view.findViewById(ResourceIds.countryCodeSelector);

        phoneEditText.setOnEditorActionListener(this::onEditorAction);

        // Runs after the widgets above are looked up, because setup at once pushes
        // showEnterPhoneText and, when the presenter holds no country yet, showCountryCode, and
        // both write into those widgets.
        phonePresenter.setup(phoneFormatter, getArguments().getBoolean("business"));
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Each click on the country button is delivered on the schedulers from defaultSchedulers
        // and forwarded to the presenter.
        RxView.clicks(countryCodeButton)
                .compose(RxTransformers.defaultSchedulers())
                .subscribe(this::onCountryCodeButtonClicked);
    }

    @Override
    public void showEnterPhoneText(String modeText) {
        enterPhoneTextView.setText(modeText);
    }

    @Override
    public void showInfo(String modeText, String note, String phone,  String image, String number) {
        // After the shared handling, the presenter splits the fifth value into a country and a
        // national part, which come back through showCountryCode and showNationalNumber.
        super.showInfo(modeText, note, phone, image, number);
        phonePresenter.parseNationalNumber(number);
    }

    private void onCountryCodeButtonClicked(Void click) {
        phonePresenter.onCountryCodeClicked();
    }

    /**
     * Only IME_ACTION_NEXT submits; returning true marks every editor action as handled, including
     * ones that do nothing here.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT)
            submit();
        return true;
    }

    @Override
    public void showNationalNumber(String number) {
        phoneEditText.setText(number);
        // Puts the cursor after the filled-in digits so further typing appends to them.
        ViewUtils.moveCursorToEnd(phoneEditText);
    }

    @Override
    public void showCountryCode(Country country) {
        // A null country leaves the flag and dial code as they are, but the field is still focused
        // and sized below.
        if (country != null) {
            // Loads the country's flag drawable through BorderBitmapTransformation, using the
            // flagBorder color.
            Glide.with(flagView.getContext())
                    .load(phoneFormatter.getFlagResId(country))
                    .transform(new BorderBitmapTransformation(getContext(), ContextCompat.getColor(flagView.getContext(), ColorIds.flagBorder)))
                    .into(flagView);
            phoneCodeView.setCountryCode(country);
        }
        phoneEditText.requestFocus();
        ViewUtils.matchSize(countryCodeContainer, countryCodeButton);
        // The keyboard opens only while this fragment is marked visible to the user.
        if (getUserVisibleHint())
            ViewUtils.showKeyboard(getBaseActivity());
    }

    @Override
    public void submit() {
        // Sends only the typed digits; the presenter prepends the selected dial code.
        phonePresenter.validatePhone(phoneEditText.getText().toString());
    }


    @Override
    public void openCountryCodeSelector(Country country) {
        startActivityForResult(CountryCodeSelectorActivity.createIntent(getActivity(), country), REQUEST_CODE_SELECT_COUNTRY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_COUNTRY:
                // A cancelled picker leaves the presenter's country unchanged; on success the
                // Country is read from the "data" extra.
                if (resultCode == Activity.RESULT_OK) {
                    Country country = data.getParcelableExtra("data");
                    phonePresenter.selectCountry(country);
                }
                break;
            // Any other request code is handled by the base class.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhoneChecked(String phone) {

    }
}
