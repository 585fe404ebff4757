/*
 * Runs the multi-step account sign-up as a pager of form fragments. The pages are chosen from the
 * business flag in the launch intent and from the verification-code setting. onCreate binds the
 * views, wires the presenters to each other and to the shared services, and routes both the Next
 * button and the keyboard "next" action to the current page's submit. Each page reports its
 * checked value through the view callbacks below, which pass it to the main registration
 * presenter. That presenter then drives paging, progress, errors and the final navigation through
 * these same view interfaces. Google hint pickers fill the email and phone fields, an SMS
 * retriever fills the confirmation code, and screen results come back under request codes 10 to
 * 12.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.resources.view.BaseView;
import com.valmelia.booking.ui.common.ActivityComponent;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SmsReceiver;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.ResendCodeView;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckView;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeView;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameView;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailView;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordView;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneView;
import com.valmelia.booking.lib.ui.adapters.FragmentPagerBase;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.InkPageIndicator;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.ui.view.SwitchViewPager;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;

import com.jakewharton.rxbinding.support.v4.view.RxViewPager;

import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends ViewCacheBase implements AccountNumberCheckView, RegistrationView2,
        ContactNameView, RegistrationView, BaseView, EmailView, PhoneView, PasswordView, ConfirmationCodeView,
        ActivityComponent, GoogleApiClient.OnConnectionFailedListener, ResendCodeView {
    @Inject
    SyncProcessor syncProcessor;

    /**
     * Gets its services in onCreate and is then handed to the main presenter as its registration
     * storage.
     */
    RegistrationFinishPresenter registrationInjector;

    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    @Inject
    WsClient wsClient;

    @Inject
    AppConfig bookingConfig;

    @Inject
    BookingPropertiesProvider propertiesProvider;
    /**
     * Read from the "mode" intent extra. It picks the pager pages, the toolbar title and the
     * business or customer variant of each logged event.
     */
    private boolean isBusinessAccount;

    ConfirmationCodePresenter confirmationCodePresenter;
    ContactNamePresenter contactNamePresenter;
    AccountNumberCheckPresenter accountNumberCheckPresenter;
    EmailPresenter emailPresenter;
    PhonePresenter phonePresenter;
    PasswordPresenter passwordPresenter;
    ResendCodePresenter resendCodePresenter;
    RegistrationInfoPresenter profileFields;
    RegistrationPresenter presenter;

    private SwitchViewPager viewPager;
    private InkPageIndicator pageIndicator;
    private Button nextButton;
    /**
     * Bound to the resend view id. It is the secondary button that re-sends the code, and it is
     * shown only while the confirmation-code page is selected.
     */
    private StateButton backButton;
    private TextView progressLabel;
    private TextView nameText;
    private TextView emailText;
    private TextView phoneText;
    private TextView companyText;
    private ViewGroup errorContainer;
    private TextView errorText;
    private View progressView;
    private ViewGroup contentContainer;
    /**
     * Created in setupPager. Every page lookup in this class goes through it, so it must exist
     * before the page-selection subscriptions start.
     */
    private RegistrationPagerAdapter pagerAdapter;
    private GoogleApiClient googleApiClient;
    /**
     * Stays null until registerSmsReceiver runs.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * The business flag travels under the "mode" extra, which onCreate reads back with false as
     * the default.
     */
    public static Intent intent(Context context, boolean isBusiness) {
        return new Intent(context, RegistrationActivity.class)
                .putExtra("mode", isBusiness);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activityRegistration);
        isBusinessAccount = getIntent().getBooleanExtra("mode", false);
        bind();

        // The storage presenter receives its services here, before the main presenter takes it as
        // storage on the next statement.
        registrationInjector.withDependencies(wsClient, loginManager, syncProcessor, syncNotificator, bookingConfig);

        // Connects the main presenter to its collaborators: the storage presenter, the resend
        // presenter as account navigator and the confirmation-code presenter as registration
        // callback.
        presenter
                .withRegistrationStorage(registrationInjector)
                .withAccountNavigator(resendCodePresenter)
                .withRegistrationCallback(confirmationCodePresenter)
                .withDependencies(wsClient, loginManager, propertiesProvider, syncProcessor, syncNotificator, bookingConfig);

        confirmationCodePresenter.init(wsClient, propertiesProvider);
        resendCodePresenter.loadResendDelay(propertiesProvider);
        // The email presenter is registered as a listener of the account-number check before that
        // presenter is initialised.
        accountNumberCheckPresenter.addListener(emailPresenter).init(wsClient, false);

        emailPresenter.init(wsClient);
        phonePresenter.init(wsClient);

        setupToolbar();

        // The business flag reaches the presenter before the pager exists, so it is already set
        // when the first page-selection callbacks fire.
        presenter.setBusinessProfile(isBusinessAccount);

        // Must come before the subscriptions below. RxViewPager.pageSelections emits the current
        // page as soon as it is subscribed, and the mapping needs pagerAdapter.
        setupPager();

        // Next submits whatever page is current. Moving forward is left to the page's presenter.
        nextButton.setOnClickListener(v -> onNextClicked(v));
        // The secondary button is the resend control, so tapping it registers again and restarts
        // the resend countdown.
        backButton.setOnClickListener(v -> onSecondaryClicked(v));


        // The keyboard "next" action acts exactly like the Next button.
        viewPager.setKeyboardNextListener(page -> onPageNextRequested(page));
        // Each selected index is mapped to its stored fragment. Because of the emission on
        // subscribe, the first page is logged and handled right away.
        RxViewPager.pageSelections(viewPager).map(index -> getFragmentAt(index)).subscribe(fragment -> onPageSelected(fragment));
        // A second subscription keeps the button label in step with the selected page.
        RxViewPager.pageSelections(viewPager).subscribe(page -> updateNextButtonLabel(page));

        // enableAutoManage ties the client to this activity and reports failures to
        // onConnectionFailed. The client is needed later for the email and phone hint pickers.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder = builder.enableAutoManage(this, this);
        builder = builder.addApi(Auth.CREDENTIALS_API);
        googleApiClient = builder.build();
        googleApiClient.connect();

        // After recreation the presenter repopulates the restored views from the state it already
        // holds.
        if (savedInstanceState != null) {
            presenter.refreshView();
        }
    }

    /**
     * The last page shows "done" and every other page shows "next". With 5 pages, indexes 0 to 3
     * get "next" and index 4 gets "done".
     */
    private void updateNextButtonLabel(Integer page) {
        if (page < pagerAdapter.getCount() - 1) {
            nextButton.setText(StringResourceIds.nextButtonText);
        } else {
            nextButton.setText(StringResourceIds.doneButtonText);
        }
    }

    /**
     * Returns the instance kept by the adapter for that position, not a new fragment.
     */
    private RegistrationFragment getFragmentAt(Integer index) {
        return pagerAdapter.createFragment(index);
    }

    private void onNextClicked(View v) {
        currentFragment().submit();
    }

    private void onSecondaryClicked(View view) {
        presenter.register();

        resendCodePresenter.startTimer();
    }

    private void onPageNextRequested(int page) {
        currentFragment().submit();
    }

    /**
     * Passed as the dialog's close callback so that typing can continue once the modal error is
     * dismissed.
     */
    private void onDialogClosed(int which) {
        ViewUtils.showKeyboard(RegistrationActivity.this);
    }

    /**
     * Names the page being left by its fragment type. A page matching none of the types is logged
     * with an empty screen name.
     */
    private void logBackNavigation() {
        RegistrationFragment currentFragment = pagerAdapter.createFragment(viewPager.getCurrentItem());
        String screenName = "";
        if (currentFragment instanceof AccountNumberCheckFragment) {
            screenName = "accountNumber";
        } else if (currentFragment instanceof ConfirmationCodeFragment) {
            screenName = "confirmationCode";
        } else if (currentFragment instanceof ContactNameFragment) {
            screenName = "name";
        } else if (currentFragment instanceof EmailFragment) {
            screenName = "email";
        } else if (currentFragment instanceof PasswordFragment) {
            screenName = "password";
        } else if (currentFragment instanceof PhoneFragment) {
            screenName = "phone";
        }
        // The event name depends on the account type, for example "RegistrationBABack" for
        // business accounts.
        EventLog.logEvent(isBusinessAccount ? "RegistrationBABack" : "RegistrationCABack", new BundleBuilder()
                .putString("screen_name", screenName)
                .getParams());
    }

    /**
     * Logs one event per page shown. The account-number and confirmation-code pages use a fixed
     * name, and the other pages pick a business or customer name from the flag.
     */
    private void logStepScreen(RegistrationFragment registrationFragment) {
        String screenName = "";
        if (registrationFragment instanceof AccountNumberCheckFragment) {
            screenName = "RegistrationBANumber";
        } else if (registrationFragment instanceof ConfirmationCodeFragment) {
            screenName = "RegistrationCACode";
        } else if (registrationFragment instanceof ContactNameFragment) {
            screenName = isBusinessAccount ? "RegistrationBAName" : "RegistrationCAName";
        } else if (registrationFragment instanceof EmailFragment) {
            screenName = isBusinessAccount ? "RegistrationBAEmail" : "RegistrationCAEmail";
        } else if (registrationFragment instanceof PasswordFragment) {
            screenName = isBusinessAccount ? "RegistrationBAPassword" : "RegistrationCAPassword";
        } else if (registrationFragment instanceof PhoneFragment) {
            screenName = isBusinessAccount ? "RegistrationBAPhone" : "RegistrationCAPhone";
        }
        EventLog.logEvent(screenName, null);
    }

    private void setupPager() {
        pagerAdapter = new RegistrationPagerAdapter(this, isBusinessAccount);
        viewPager.setAdapter(pagerAdapter);
        // A limit of count minus one keeps every page attached. For example, 5 pages give a limit
        // of 4, so entered values survive paging back and forth.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        pageIndicator.setViewPager(viewPager);
    }

    private void setupToolbar() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(isBusinessAccount ? StringResourceIds.businessSetupTitle : StringResourceIds.personalSetupTitle));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bind() {
        progressLabel = (TextView) findViewById(ResourceIds.timerLabel);
        viewPager = (SwitchViewPager) findViewById(ResourceIds.viewPager);
        // Paging is switched off on the pager. In this class, pages change only through nextPage
        // and previousPage.
        viewPager.setPagingEnabled(false);
        pageIndicator = (InkPageIndicator) findViewById(ResourceIds.pageIndicator);
        nextButton = (Button) findViewById(ResourceIds.nextButton);
        // The resend view is stored as backButton, and the secondary-button logic works through
        // this field.
        backButton = (StateButton) findViewById(ResourceIds.resendButton);
        nameText = (TextView) findViewById(ResourceIds.nameText);
        emailText = (TextView) findViewById(ResourceIds.emailText);
        phoneText = (TextView) findViewById(ResourceIds.phoneText);
        companyText = (TextView) findViewById(ResourceIds.companyText);
        errorContainer = (ViewGroup) findViewById(ResourceIds.errorContainer);
        errorText = (TextView) findViewById(ResourceIds.errorText);
        progressView = findViewById(ResourceIds.progressView);
        contentContainer = (ViewGroup) findViewById(ResourceIds.contentContainer);
    }

    @Override
    public void showProgress() {
        // Besides showing the overlay, all child views of the content container stop taking clicks
        // until hideProgress restores them.
        progressView.setVisibility(View.VISIBLE);
        ViewUtils.setChildrenClickable(contentContainer, false);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        ViewUtils.setChildrenClickable(contentContainer, true);
    }

    @Override
    public void showError(BookingException e) {
        // The exception is turned into user-facing text by ErrorMessageResolver, and the inline
        // error area is then expanded.
        errorText.setText(new ErrorMessageResolver().getErrorMessage(e));
        ViewAnimationsKt.expand(errorContainer);
    }

    @Override
    public void hideError() {
        ViewAnimationsKt.collapse(errorContainer);
    }

    @Override
    public void showModalError(BookingException e, String details) {
        // The keyboard is hidden while the dialog is up, and onDialogClosed brings it back when
        // the dialog closes.
        ViewUtils.hideKeyboard(this);
        showDialogFragment(MessageDialogFragment.newInstance(DialogOptions.create().setException(e).setTitle(details), this::onDialogClosed));
    }

    private void showDialogFragment(Fragment dialogFragment) {
        // The dialog covers the whole content under the tag "dialog_", which onBackPressed looks
        // up. It is also named on the back stack by its class so it can be popped by that name.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dialogFragment, "dialog_")
                .addToBackStack(dialogFragment.getClass().getName()).commit();
    }

    @Override
    public void hideBackArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 is the account activation screen. Only a successful activation closes
        // registration, and a cancel leaves the user on the current page.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {

                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                presenter.setEmail(credential.getId());
            }
            ViewUtils.showKeyboard(this);
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {

                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                presenter.setPhone(credential.getId());
            }
            ViewUtils.showKeyboard(this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateInfo(String zipCode, String companyName, String name, String email, String phone) {
        // The values go to the info presenter, and each summary line below is then set or hidden
        // through TextViewHelper.setTextOrHide.
        profileFields.showInfo(zipCode, companyName, name, email, phone);

        TextViewHelper.setTextOrHide(nameText, name);
        TextViewHelper.setTextOrHide(emailText, email);
        TextViewHelper.setTextOrHide(phoneText, phone);
        TextViewHelper.setTextOrHide(companyText, companyName);
    }

    @Override
    public void showInfo(String zipCode, String name, String email, String phone, String companyName) {
        // Do nothing
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An open modal error takes priority over page navigation, so Back closes it first.
        final Fragment existingResult = fragmentManager.findFragmentByTag("dialog_");
        if (existingResult != null) {
            fragmentManager.beginTransaction().remove(existingResult).commitNow();
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, which pops the dialog's named
            // entry as well as anything above it.
            fragmentManager.popBackStack(existingResult.getClass().getName(), 1);
            ViewUtils.showKeyboard(this);
        } else {
            logBackNavigation();
            // On any page after the first, Back is given to the presenter and the activity stays
            // open. Only the first page leaves the activity, using the custom transition.
            if (viewPager.getCurrentItem() != 0) {
                presenter.showFormLayout();
            } else {
                super.onBackPressed();
                overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
            }
        }
    }

    @Override
    public void setConfirmationCode(String code) {
        // Do nothing
    }

    @Override
    public void registerSmsReceiver() {
        // The retriever is started before the receiver is registered for SMS_RETRIEVED_ACTION.
        // Each code it delivers goes to the confirmation-code presenter for formatting.
        SmsRetriever.getClient(this).startSmsRetriever();
        smsReceiver = new SmsReceiver() {
            @Override
            public void onSmsReceived(String code) {
                confirmationCodePresenter.formatCode(code);
            }
        };
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
    }

    @Override
    public void readDefaultEmail() {
        // Runs only while the Google client is connected; otherwise the call does nothing and the
        // user types the email by hand.
        if (googleApiClient.isConnected()) {
            HintRequest hintRequest = new HintRequest.Builder()
                    .setEmailAddressIdentifierSupported(true)
                    .build();
            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
            ViewUtils.hideKeyboard(this);
            try {
                // The picker result returns under code 11. A failure to launch the picker is only
                // printed, and the form stays as it was.
                startIntentSenderForResult(intent.getIntentSender(), 11, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void readDefaultPhone() {
        if (googleApiClient.isConnected()) {
            // Email identifiers are turned off, so the picker offers phone numbers only. Its
            // result returns under code 12.
            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .setEmailAddressIdentifierSupported(false)
                    .build();
            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
            ViewUtils.hideKeyboard(this);
            try {
                startIntentSenderForResult(intent.getIntentSender(), 12, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void unregisterSmsReceiver() {
        // The null check covers a call made before any receiver was registered.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void showMessage(String message) {
        // Do nothing
    }

    @Override
    public void nextPage() {
        viewPager.nextPage();
    }

    @Override
    public void previousPage() {
        viewPager.previousPage();
    }

    @Override
    public void setNextButtonAvailability(boolean available) {
        // Field validity is reported to the presenter rather than to the button directly.
        presenter.setValidationPassed(available);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Do nothing
    }

    /**
     * Resolves the page under the pager's current index. Both Next and the keyboard action submit
     * this page.
     */
    private RegistrationFragment currentFragment() {
        return pagerAdapter.createFragment(viewPager.getCurrentItem());
    }

    private void onPageSelected(RegistrationFragment fragment) {
        logStepScreen(fragment);
        // The resend button is hidden on every page except confirmation code, where the resend
        // presenter controls it.
        boolean isVerificationCode = fragment instanceof ConfirmationCodeFragment;
        if (!isVerificationCode) {
            setLeftButtonVisible(false);
        }
        if (fragment instanceof EmailFragment) {
            // The email and phone pages each ask the presenter whether their field is required.
            presenter.checkEmailRequired();
        } else if (fragment instanceof PhoneFragment) {
            presenter.checkPhoneRequired();
        } else if (isVerificationCode) {
            // Entering the verification step also restarts the resend countdown.
            presenter.onEnterVerificationStep();
            resendCodePresenter.startTimer();
        }

        // Every selection is reported to the presenter last, after the page-specific checks above.
        presenter.onFragmentChanged(fragment);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Override
    public void setHidePasswordButtonEnabled(boolean enabled) {
        // Do nothing
    }

    @Override
    public void setLeftButtonVisible(boolean isEnabled) {
        backButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTimerValue(String display) {
        progressLabel.setText(display);
    }

    @Override
    public void setTimerVisibility(boolean visible) {
        progressLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setResendButtonAvailability(boolean available) {
        // An available resend button gets state 0; otherwise it gets state 2.
        backButton.setState(available ? 0 : 2);
    }

    @Override
    public void onNameChecked(String name) {
        presenter.onCompanyNameEntered(name);
    }

    @Override
    public void openCountryCodeSelector(Country country) {
        // Do nothing
    }

    @Override
    public void onEmailChecked(String email) {
        presenter.onEmailEntered(email);
    }

    @Override
    public void onCodeChecked(String code) {
        // The resend button and the inline error are hidden before the presenter completes
        // registration with the code.
        backButton.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);

        presenter.completeRegistration(code);
    }

    @Override
    public void showNationalNumber(String number) {
        // Do nothing
    }

    @Override
    public void onPhoneChecked(String phone) {
        presenter.onPhoneEntered(phone);
    }

    @Override
    public void onAccountNumberChecked(String accountNumber, String accountGuid) {
        presenter.setName(accountNumber, accountGuid);
    }

    @Override
    public void showEnterPhoneText(String phoneEnter) {
        // Do nothing
    }

    @Override
    public void showCountryCode(Country country) {
        // Do nothing
    }

    @Override
    public void onPasswordSet(String password) {
        // The entered password is passed to presenter.onVerificationCodeEntered.
        presenter.onVerificationCodeEntered(password);
    }

    @Override
    public void openAccountActivationScreen(String email) {
        // Request code 10 routes the activation result back to onActivityResult, where RESULT_OK
        // finishes registration.
        startActivityForResult(AccountActivationActivity.intentForEmail(this, email), 10);
    }

    @Override
    public void openPickupScreen() {
        ViewUtils.hideKeyboard(this);
        // NEW_TASK together with CLEAR_TASK clears the task, so Back from the pickup screen does
        // not return to registration.
        startActivity(navigationManager.defaultPickupIntent(this).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void openSuggestCreditCardScreen() {
        ViewUtils.hideKeyboard(this);
        // The card offer is started on top of registration without clearing the task.
        startActivity(SuggestCreditCardActivity.intent(this));
    }

    /**
     * Holds the page list in a fixed order. A business account gets 5 pages: account number, name,
     * email, phone and password. A customer account gets name, email, phone, then password and
     * code when verification codes are enabled (5 pages), or just code otherwise (4 pages).
     */
    public class RegistrationPagerAdapter extends FragmentPagerBase {
        List<RegistrationFragment> pages = new ArrayList<>();

        public RegistrationPagerAdapter(FragmentActivity activity, boolean isBusiness) {
            super(activity.getSupportFragmentManager());

            final FragmentManager fm = activity.getSupportFragmentManager();

            if (isBusiness) {
                // The account-number check comes first, so for business accounts every later page
                // sits one index further on.
                addPage(fm, AccountNumberCheckFragment.newInstance("", false));
            }
            addPage(fm, ContactNameFragment.newInstance());
            addPage(fm, EmailFragment.newInstance());
            addPage(fm, PhoneFragment.newInstance(isBusiness));

            if (isBusiness) {
                addPage(fm, PasswordFragment.newInstance());
            } else if (propertiesProvider.isVerificationCodeEnabled()) {
                addPage(fm, PasswordFragment.newInstance());
                addPage(fm, ConfirmationCodeFragment.newInstance());
            } else {
                addPage(fm, ConfirmationCodeFragment.newInstance());
            }
        }

        // Reuses a fragment restored by the fragment manager for this position, if any
        private void addPage(FragmentManager fm, RegistrationFragment newFragmentInstance) {
            // The tag is the page's position, taken before it is added. For example, the third
            // page looks up tagFor(2).
            RegistrationFragment exists = (RegistrationFragment) fm.findFragmentByTag(StringHelper.tagFor(pages.size()));
            pages.add(exists != null ? exists : newFragmentInstance);
        }

        @Override
        public RegistrationFragment createFragment(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }
}
