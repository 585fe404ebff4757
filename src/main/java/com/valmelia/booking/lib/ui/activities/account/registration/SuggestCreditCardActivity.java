/*
 * Offers a newly registered customer the chance to add a payment card before moving on to the
 * pickup screen. Add card chooses between the in-app add-card screen (request code 0), used when
 * no register id is stored, and the payment service checkout (request code 19999), used otherwise.
 * Results come back through onActivityResult, which sorts them into registered, declined or error
 * outcomes. Card outcomes go to the base add-card activity first and then to the presenter. A
 * successful card, a saved card, the later button and Back all leave through onLaterClicked, which
 * opens the default pickup screen.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.addcard.AddCardActivity;
import com.valmelia.booking.payment.PaymentService;
import com.valmelia.booking.payment.model.PaymentRequest;
import com.valmelia.booking.payment.model.PaymentResult;
import com.valmelia.booking.payment.model.PaymentSuccess;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardResultView;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.errors.ErrorActions;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class SuggestCreditCardActivity extends AddCardActivity implements AddCreditCardResultView, PaymentRequest {

    @Inject
    WsClient wsClient;

    @Inject
    CreditCardManager creditCardManager;

    @Inject
    BookingPropertiesProvider propertiesProvider;

    @Inject
    PaymentService paymentManager;

    @Inject
    MoneyBackService moneyBackService;

    @Inject
    LoginManager loginManager;

    AddCreditCardPresenter2 presenter;
    private View addCardButton;
    private View laterButton;
    private EchoToolbar toolbar;

    public static Intent intent(Context context) {
        return new Intent(context, SuggestCreditCardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewResourceIds.activitySuggestCreditCard);
        // The presenter needs its services before any card outcome can reach it.
        presenter.init(wsClient, creditCardManager, propertiesProvider, loginManager);

        toolbar = (EchoToolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(StringResourceIds.suggestCardTitle));
        setSupportActionBar(toolbar.getToolbar());
        // The up arrow is turned off, so the only ways on are adding a card, later, or Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The end-of-registration event is logged on every resume, including a return from the
        // card screens.
        EventLog.logEvent("RegistrationCAEnd", null);
    }

    @Override
    public void onCardDeclined(String message) {
        // The base add-card activity handles the decline first, and then the presenter is told.
        super.onCardDeclined(message);
        presenter.onCardDeclined(message);
    }

    @Override
    public void onCardError() {
        super.onCardError();
        presenter.onCardError();
    }

    private void findViews() {
        laterButton = findViewById(ResourceIds.laterButton);
        addCardButton = findViewById(ResourceIds.addCardButton);


        // A click error on Add card goes to the default error handler.
        RxView.clicks(addCardButton).compose(RxTransformers.defaultTransformer())
                .subscribe(click -> onAddCardClicked(click),
                        ErrorActions.defaultHandler());
        RxView.clicks(laterButton).compose(RxTransformers.defaultTransformer())
                .subscribe(click -> onLaterButtonClicked(click));
    }

    private void onAddCardClicked(Void view) {
        // An empty register id selects the in-app add-card screen; any stored id selects the
        // payment service checkout.
        if (propertiesProvider.getRegisterId().isEmpty()) {
            openAddCardScreen();
        } else {
            startAddCardFlow();
        }

    }

    private void onLaterButtonClicked(Void view) {
        onLaterClicked();
    }

    private void openAddCardScreen() {
        // Opened with request code 0, which onActivityResult handles before any payment parsing.
        startActivityForResult(AddCreditCardActivity.newIntent(this, true, false), 0);
        EventLog.logEvent("RegistrationCACardAdd", new BundleBuilder()
                .putString("action", "add")
                .getParams());
    }

    @Override
    public void onCardRegistered(PaymentSuccess paymentSuccess) {
        super.onCardRegistered(paymentSuccess);
        presenter.onCardRegistered(paymentSuccess);
    }

    private void startAddCardFlow() {
        // Request code 19999 is passed to the payment service. Its result is parsed in
        // onActivityResult.
        paymentManager.launchCheckout(this, 19999);
        // This path logs through ApplicationLog, while the add-card screen path logs through
        // EventLog.
        ApplicationLog.trackEvent("RegistrationCACardAdd", new BundleBuilder()
                .putString("action", "add")
                .getParams());
    }

    @Override
    public void launchForResult(Intent data, int requestCode) {
        startActivityForResult(data, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add-card screen (request code 0) returns no payment result: a saved card ends the
        // offer like the other success paths, and a cancel leaves the offer open.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                onLaterClicked();
            }
            return;
        }
        // Payment screen results are parsed by the payment manager. A null parse is reported as a
        // card error.
        PaymentResult paymentResult = paymentManager.parsePaymentResult(data);
        if (paymentResult == null) {
            onCardError();
        } else {
            // A successful registration is passed on as a card outcome and then leaves the offer
            // screen.
            if (paymentResult.getPaymentSuccess().getResultSuccess()) {
                onCardRegistered(paymentResult.getPaymentSuccess());
                onLaterClicked();
                return;
            }
            // A result code matching the payment service's own result code counts as a decline,
            // and so does a parsed decline.
            if (resultCode == paymentManager.getResultCode() || paymentResult.isDeclined()) {
                onCardDeclined(paymentResult.getMessage());
            } else {
                if (resultCode == paymentManager.getRequestCode()) {
                    onCardError();
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public PaymentService getResultHandler() {
        return paymentManager;
    }

    /**
     * The shared exit for success, later and Back. Each call opens the pickup screen and logs the
     * action "later".
     */
    private void onLaterClicked() {
        startActivity(navigationManager.defaultPickupIntent(this));
        EventLog.logEvent("RegistrationCACardAdd", new BundleBuilder()
                .putString("action", "later")
                .getParams());
    }

    @Override
    public void onBackPressed() {
        // The base class handles Back first, and then the pickup screen is opened.
        super.onBackPressed();
        onLaterClicked();
    }

    @Override
    public void onSuccess() {
        onLaterClicked();
    }

    @Override
    public void showError2(String message) {
        // The raw message is shaped by getDeclinedMessage before it appears in the error dialog.
        showErrorDialog(getDeclinedMessage(message));
    }

    private void showErrorDialog(String message) {
        showDialogFragment(MessageDialogFragment.newInstance(
                DialogOptions.create().setException(new BookingException(message))
                        .setTitle(getString(StringResourceIds.errorTitle)), null));
    }

    @Override
    public void showCancelled() {
        showErrorDialog(getString(StringResourceIds.cancelledMessage));
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }

    private void showDialogFragment(Fragment dialogFragment) {
        // The dialog is added inside the dialog container under the tag "dialog_", not as a
        // replacement of the whole content. It is named on the back stack by its class.
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIds.dialogContainer, dialogFragment,
                        "dialog_")
                .addToBackStack(dialogFragment.getClass().getName())
                .commit();
    }

}
