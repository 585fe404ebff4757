/*
 * Collects a new payment card (number, holder name, expiry, CVV, postcode and billing address) on
 * an Android screen and hands every edit and focus loss to AddCreditCardPresenter. The presenter
 * answers through the AddCreditCardView callbacks, which this activity turns into field errors,
 * visibility, prefilled text and the save button's enabled state. onCreate must run injectViews
 * before presenter.init and loadInitialState, because those callbacks touch the views and field
 * managers created there. A camera scan through card.io can prefill the number and expiry. A
 * successful save returns the stored card to the caller as the "data" extra, while Skip returns
 * RESULT_OK with no data.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.dialogs.ProgressDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.SimpleTextWatcher;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.format.CardNumberFormatter;
import com.valmelia.booking.lib.utils.format.ExpiryDateFormatter;

import androidx.core.app.ActivityCompat;

import io.card.payment.CardIOActivity;
import io.card.payment.CardType;

/**
 * Most AddCreditCardView methods are one-line setters: the presenter decides every validity flag
 * and visibility, and the activity only applies them to a specific widget.
 */
public class AddCreditCardActivity extends ViewCacheBase
        implements AddCreditCardView {

    /**
     * Read only in injectViews; when the extra is absent the default is false, so the skip button
     * is hidden.
     */
    private static final String EXTRA_SKIP_BUTTON_VISIBLE = "extra_skip_button_visible";
    /**
     * Read in onCreate and passed to presenter.init, which puts the warning text into the error
     * container when the flag is true.
     */
    public static final String EXTRA_SHOW_CREDIT_CARD_REQUIRED_WARNING = "showCreditCardRequiredWarning";
    /**
     * Both request codes must stay distinct: onActivityResult only reacts to REQUEST_CODE_SCAN,
     * and onRequestPermissionsResult only reacts to REQUEST_CODE_CAMERA_PERMISSION.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1;

    @Inject
    BookingPropertiesProvider propertiesProvider;

    @Inject
    private WsClient wsClient;

    @Inject
    LoginManager loginManager;

    @Inject
    CreditCardManager creditCardManager;

    private EditText postcodeField;
    private EditText holderNameField;
    private EditText billingAddressField;
    private TextView errorText;
    private Button saveButton;
    private EditText cardNumberField;
    private EditText cvvField;
    private EditText expiryField;
    private LinearLayout errorContainer;
    private Button scanButton;
    private Button skipButton;

    private FieldManager cardNumberFieldManager;
    private FieldManager holderNameFieldManager;
    private FieldManager expiryFieldManager;
    private FieldManager cvvFieldManager;
    private FieldManager postcodeFieldManager;
    private FieldManager billingAddressFieldManager;

    /**
     * Every text watcher and focus listener dereferences this field, so it must be set before any
     * field text changes or any field loses focus.
     */
    AddCreditCardPresenter presenter;

    /**
     * Callers should build the launch intent here so that both flags are always present under the
     * keys this activity reads.
     */
    public static Intent newIntent(Context context, boolean skipButtonVisible, boolean showCreditCardRequiredWarning) {
        return new Intent(context, AddCreditCardActivity.class)
                .putExtra(AddCreditCardActivity.EXTRA_SKIP_BUTTON_VISIBLE, skipButtonVisible)
                .putExtra(EXTRA_SHOW_CREDIT_CARD_REQUIRED_WARNING, showCreditCardRequiredWarning);
    }

    /**
     * Looks up every view first, because the watcher, listener and field-manager setup below all
     * dereference these fields.
     */
    private void injectViews() {
        scanButton = (Button) findViewById(R.id.scanButton);
        saveButton = (Button) findViewById(R.id.saveButton);
        cardNumberField = (EditText) findViewById(R.id.cardNumberField);
        holderNameField = (EditText) findViewById(R.id.holderNameField);
        cvvField = (EditText) findViewById(R.id.cvvField);
        postcodeField = (EditText) findViewById(R.id.postcodeField);
        expiryField = (EditText) findViewById(R.id.expiryField);
        errorText = (TextView) findViewById(R.id.error_text);
        errorContainer = (LinearLayout) findViewById(R.id.errorContainer);
        skipButton = (Button) findViewById(R.id.skipButton);
        billingAddressField = (EditText) findViewById(R.id.billingAddressField);

        skipButton.setVisibility(getIntent().getBooleanExtra(EXTRA_SKIP_BUTTON_VISIBLE, false) ? View.VISIBLE : View.GONE);

        addTextWatchers();
        bindFocusListeners();
        initFieldManagers();

        scanButton.setOnClickListener(this::onScanClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        skipButton.setOnClickListener(this::onSkipClicked);
    }

    /**
     * The presenter's validity callbacks route through these managers via setError, so they must
     * exist before loadInitialState runs in onCreate.
     */
    private void initFieldManagers() {
        cardNumberFieldManager = FieldManager.create(cardNumberField, false, null, null);
        holderNameFieldManager = FieldManager.create(holderNameField, false, null, null);
        expiryFieldManager = FieldManager.create(expiryField, false, null, null);
        cvvFieldManager = FieldManager.create(cvvField, false, null, null);
        postcodeFieldManager = FieldManager.create(postcodeField, false, null, null);
        billingAddressFieldManager = FieldManager.create(billingAddressField, false, null, null);
    }

    private void addTextWatchers() {
        // Registered before the presenter watcher, so it runs first on each change. The presenter
        // watcher then reads the field text and removes the formatting, so the presenter always
        // receives unformatted digits.
        cardNumberField.addTextChangedListener(new CardNumberFormatter());

        cardNumberField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onCardNumberChanged(CardNumberFormatter.removeFormatting(cardNumberField.getText().toString()));
            }
        });

        holderNameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onHolderNameChanged(s);
            }
        });

        cvvField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onCvvChanged(s);
            }
        });

        expiryField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onExpiryChanged(s);
            }
        });

        postcodeField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPostcodeChanged(s);
            }
        });

        // Added after the presenter's expiry watcher, so on each change onExpiryChanged sees the
        // text before this formatter runs.
        expiryField.addTextChangedListener(new ExpiryDateFormatter());

        billingAddressField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.onBillingAddressChanged(s);
            }
        });

        // Added last, so full-form validation runs after each field's own watchers on every
        // change.
        bindTextWatcher();
    }

    /**
     * A single watcher shared by all six fields re-runs whole-form validation on any edit. It
     * reads every field directly, not the Editable, so it does not matter which field changed. The
     * outcome reaches setProgressVisible, which enables or disables Save.
     */
    private void bindTextWatcher() {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                presenter.validateForm(CardNumberFormatter.removeFormatting(cardNumberField.getText().toString()),
                        holderNameField.getText().toString(), expiryField.getText().toString(),
                        cvvField.getText().toString(), postcodeField.getText().toString(),
                        billingAddressField.getText().toString());
            }
        };
        cardNumberField.addTextChangedListener(watcher);
        cvvField.addTextChangedListener(watcher);
        expiryField.addTextChangedListener(watcher);
        holderNameField.addTextChangedListener(watcher);
        postcodeField.addTextChangedListener(watcher);
        billingAddressField.addTextChangedListener(watcher);
    }

    /**
     * Losing focus reports the field's current text to the presenter, which marks that field
     * touched. From then on, its per-field watcher validates it live on every edit.
     */
    private void bindFocusListeners() {
        cardNumberField.setOnFocusChangeListener((v, hasFocus) -> onCardNumberFocusChanged(v, hasFocus));
        holderNameField.setOnFocusChangeListener((v, hasFocus) -> onHolderNameFocusChanged(v, hasFocus));
        cvvField.setOnFocusChangeListener((v, hasFocus) -> onCvvFocusChanged(v, hasFocus));
        expiryField.setOnFocusChangeListener((v, hasFocus) -> onExpiryFocusChanged(v, hasFocus));
        postcodeField.setOnFocusChangeListener((v, hasFocus) -> onPostcodeFocusChanged(v, hasFocus));
        billingAddressField.setOnFocusChangeListener((v, hasFocus) -> onBillingAddressFocusChanged(v, hasFocus));
    }

    private void onBillingAddressFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            presenter.onBillingAddressTouched(billingAddressField.getText().toString());
        }
    }

    private void onExpiryFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            presenter.onExpiryEntered(expiryField.getText().toString());
        }
    }

    private void onCvvFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            presenter.onCvvEntered(cvvField.getText().toString());
        }
    }

    private void onHolderNameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            presenter.onHolderNameEntered(holderNameField.getText().toString());
        }
    }

    private void onCardNumberFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            presenter.onCardNumberEntered(CardNumberFormatter.removeFormatting(cardNumberField.getText().toString()));
        }
    }

    private void onPostcodeFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            presenter.onPostcodeTouched(postcodeField.getText().toString());
        }
    }

    /**
     * Returns RESULT_OK with no intent, unlike showCard, which attaches the "data" extra. The
     * caller can tell a skip from a save only by that missing extra.
     */
    private void onSkipClicked(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onSaveClicked(View view) {
        submitForm();
    }

    private void onScanClicked(View view) {
        checkCameraPermissionAndScan();
    }

    /**
     * Shared by the Save button and the keyboard Done action. The presenter either shows a
     * validation error or starts the network save.
     */
    private void submitForm() {
        presenter.submit(CardNumberFormatter.removeFormatting(cardNumberField.getText().toString()),
                holderNameField.getText().toString(), expiryField.getText().toString(),
                cvvField.getText().toString(), postcodeField.getText().toString(),
                billingAddressField.getText().toString());
    }

    /**
     * Scans immediately if the camera permission is already granted. Otherwise the scan resumes
     * from onRequestPermissionsResult once the user grants it.
     */
    private void checkCameraPermissionAndScan() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCardScan();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    /**
     * Asks card.io to require and scan the expiry, skip the CVV and postal code, and suppress
     * manual entry, so the result carries only a number and an expiry.
     */
    private void startCardScan() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        startActivityForResult(scanIntent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // Only index 0 is checked, because exactly one permission was requested; a denial or
            // an empty result leaves the screen unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCardScan();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // A cancelled scan may return null data or no scan result extra; both cases are logged
            // as an unsuccessful scan.
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                io.card.payment.CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                // The presenter writes the scanned number and expiry into the fields, which fires
                // their text watchers and validation.
                presenter.onScanResult(scanResult);

                EventLog.logEvent("setScanCard", new BundleBuilder()
                        .putString("success", "true")
                        .getParams());

            } else {

                EventLog.logEvent("setScanCard", new BundleBuilder()
                        .putString("success", "false")
                        .getParams());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);

        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_credit_card));

        setSupportActionBar(toolbar.getToolbar());
        // The toolbar's Up arrow is enabled on the wrapped toolbar set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        injectViews();

        // Hides the scan button while the soft keyboard is visible and shows it again when the
        // keyboard closes.
        net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, visible -> setScanButtonVisible(visible));

        boolean showCreditCardRequiredWarning = getIntent().getBooleanExtra(EXTRA_SHOW_CREDIT_CARD_REQUIRED_WARNING, false);

        // init must come first, because loadInitialState reads the properties provider and login
        // manager that init stores.
        presenter.init(loginManager, propertiesProvider, wsClient, creditCardManager, showCreditCardRequiredWarning);
        presenter.loadInitialState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventLog.logEvent("booking_screen_view", new BundleBuilder()
                .putString("screen_name", "Add_card_screen")
                .getParams());
    }

    private void setScanButtonVisible(boolean visible) {
        // The flag is inverted: a visible keyboard hides the button.
        scanButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Only Amex, Visa and Mastercard have icons. Any other type uses 0, which removes the
     * right-hand drawable.
     */
    @Override
    public void showCardType(CardType type) {
        int icon;
        switch (type) {
            case AMEX:
                icon = R.drawable.ic_card_amex;
                break;
            case VISA:
                icon = R.drawable.ic_card_visa;
                break;
            case MASTERCARD:
                icon = R.drawable.ic_card_mastercard;
                break;
            default:
                icon = 0;
        }
        cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    /**
     * The presenter passes the digit limit plus the separator count, for example 16 + 3 = 19 for a
     * Visa, so the formatted text fits.
     */
    @Override
    public void showMessage(int max) {
        ViewUtils.setMaxLength(cardNumberField, max);
    }

    /**
     * Overwrites the expiry field with the given text; the presenter uses this to put a scanned
     * expiry such as "03/27" in the field.
     */
    @Override
    public void showExpiryError(String lengthMessage) {
        expiryField.setText(lengthMessage);
    }

    @Override
    public void showSecurityCodeError(String f) {
        holderNameField.setText(f);
    }

    /**
     * Gives the keyboard Done action to the last visible field and makes it submit, choosing
     * billing address, then postcode, then CVV. It depends on current visibility, so it must run
     * after setNameValid and setFormEnabled have applied visibility.
     */
    @Override
    public void clearForm() {
        TextView.OnEditorActionListener changeLastTextEditTextOptions = (v, actionId, event) -> onEditorAction(v, actionId, event);

        if (billingAddressField.getVisibility() == View.VISIBLE) {
            cvvField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            postcodeField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            billingAddressField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            billingAddressField.setOnEditorActionListener(changeLastTextEditTextOptions);
        } else if (postcodeField.getVisibility() == View.VISIBLE) {
            cvvField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            postcodeField.setOnEditorActionListener(changeLastTextEditTextOptions);
        } else {
            cvvField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            cvvField.setOnEditorActionListener(changeLastTextEditTextOptions);
        }
    }

    /**
     * Returns true to consume Done after submitting; other actions return false so the default
     * handling, such as moving to the next field, still happens.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitForm();
            return true;
        }
        return false;
    }

    @Override
    public void setNameValid(boolean nameValid) {
        // Shows the postcode field only when the presenter passes true, which on load is the
        // postcode-for-card setting.
        postcodeField.setVisibility(nameValid ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPostcodeValid(boolean postcodeValid) {
        // true marks the billing address field as in error; the presenter passes true when the
        // address is empty.
        billingAddressFieldManager.setError(postcodeValid);
    }

    @Override
    public void setSaveButtonEnabled(boolean saveButtonEnabled) {
        // true marks the postcode field as in error.
        postcodeFieldManager.setError(saveButtonEnabled);
    }

    @Override
    public void setCardNumberValid(boolean ccExpiryDateInvalid) {
        // true marks the expiry field as in error.
        expiryFieldManager.setError(ccExpiryDateInvalid);
    }

    @Override
    public void setExpiryValid(boolean ccNumberInvalid) {
        // true marks the card number field as in error.
        cardNumberFieldManager.setError(ccNumberInvalid);
    }

    @Override
    public void setSecurityCodeValid(boolean ccHolderNameInvalid) {
        // true marks the holder name field as in error.
        holderNameFieldManager.setError(ccHolderNameInvalid);
    }

    @Override
    public void setLoading(boolean ccCvvInvalid) {
        // true marks the CVV field as in error.
        cvvFieldManager.setError(ccCvvInvalid);
    }

    @Override
    public void setFormEnabled(boolean billingAddressVisible) {
        // Shows the billing address field only when the presenter passes true, which on load is
        // the billing-address-for-card setting.
        billingAddressField.setVisibility(billingAddressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCardNumberError(String cardNumber) {
        // Overwrites the card number field; the card number watchers then reformat it and update
        // the card type and maximum length.
        cardNumberField.setText(cardNumber);
    }

    @Override
    public void showError(BookingException error) {
        // Turns the exception into display text through ErrorMessageResolver and reveals the error
        // container, which stays visible afterwards.
        errorText.setText(new ErrorMessageResolver().getErrorMessage(error));
        errorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNameError(String text) {
        // Shows raw text in the same error container; the presenter uses it for the card-required
        // warning.
        errorText.setText(text);
        errorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressVisible(boolean enabled) {
        // Enables the Save button; validateForm passes true only when the whole form currently
        // validates.
        saveButton.setEnabled(enabled);
    }

    @Override
    public void showProgress() {
        // Shown just before the network save and dismissed by hideProgress on both success and
        // failure.
        showDialog(ProgressDialogFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressDialogFragment.class);
    }

    @Override
    public void showCard(CreditCard card) {
        ViewUtils.hideKeyboard(this);
        // The cast requires the model CreditCard to implement Parcelable at runtime.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Parcelable) card));
        finish();
    }
}
