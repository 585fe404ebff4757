/*
 * Runs the payment-method screen: it decides which payment types (account, cash, card) and the
 * add-card entry are visible, restores a saved choice, loads saved cards and forwards user picks
 * to the view state. init must run before the other calls, because most of them read the card
 * manager or properties provider it stores. Cards are read on an io thread by
 * creditCardsObservable and delivered on the Android main thread, and setupPaymentOptions combines
 * this load with the visibility and fee-warning setup.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import com.arellomobile.mvp.MvpPresenter;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MethodOfPaymentPresenter extends MvpPresenter<MethodOfPaymentView> {

    /**
     * Both fields stay null until init assigns them, and selectDefaultAccount,
     * onAddNewCardClicked, setupPaymentOptions and the card load all read one of them.
     */
    private CreditCardManager creditCardManager;
    private BookingPropertiesProvider propertiesProvider;

    private List<CreditCard> loadCreditCards() {
        return creditCardManager.getCreditCards();
    }

    /**
     * The list is shown before the default card is marked, so the selection applies to cards
     * already on screen.
     */
    private void onCreditCardsLoaded(List<CreditCard> creditCards) {
        getViewState().showCreditCards(creditCards);
        getViewState().setCreditCardSelected(creditCardManager.getDefaultCreditCard());
    }

    /**
     * A card is marked only when the saved method is CREDIT; for CASH, ACCOUNT_TYPE or null the
     * list is shown and this path marks no card.
     */
    private void onCreditCardsLoadedForPayment(PaymentMethod paymentMethod, List<CreditCard> creditCards) {
        getViewState().showCreditCards(creditCards);
        if (paymentMethod != null && paymentMethod.getPaymentType() == PaymentType.CREDIT) {
            getViewState().setCreditCardSelected(paymentMethod.getCreditCard());
        }
    }

    public void init(CreditCardManager creditCardManager,
                     BookingPropertiesProvider propertiesProvider) {
        this.creditCardManager = creditCardManager;
        this.propertiesProvider = propertiesProvider;
    }

    /**
     * fromCallable defers the work, so every subscribe calls loadCreditCards again, and
     * loadCreditCards2 and setupPaymentOptions each start their own read.
     */
    protected Observable<List<CreditCard>> creditCardsObservable() {
        return Observable
                .fromCallable(this::loadCreditCards)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void selectDefaultAccount() {
        getViewState().setAccountSelected();
        getViewState().onAccountSelected(creditCardManager.getDefaultAccountCreditCard());
    }

    public void onAddNewCardClicked() {
        // An empty register id opens the plain editor and any other value opens the secure one;
        // the event is logged after either branch.
        if (propertiesProvider.getRegisterId().isEmpty()) {
           getViewState().openNewCreditCardEditor();
        } else {
           getViewState().openSecureNewCreditCardEditor();
        }
        EventLog.logEvent("openAddNewCardScreen", new BundleBuilder()
                .putString("parent", "bookingScreen")
                .getParams());
    }

    public void selectCash() {
        getViewState().setCashSelected();
        getViewState().onCashSelected();
    }

    public void loadCreditCards2() {
        creditCardsObservable()
                .subscribe(this::onCreditCardsLoaded);
    }

    public void onCreditCardSelected(CreditCard creditCard) {
        getViewState().setCreditCardSelected(creditCard);
        getViewState().onCreditCardSelected(creditCard);
    }

    public void setupPaymentOptions(PaymentMethod paymentMethod) {
        List<PaymentType> availablePayments = BookingBusinessLogic.getAvailablePayments();
        // Credit counts as available only for a non-empty list containing CREDIT; a null or empty
        // list gives false without calling contains.
        boolean isCreditAvailable = CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CREDIT);
        if (isCreditAvailable) {
           // The load is asynchronous, so the cash or account marking and the visibility updates
           // below run before the cards arrive; a saved CREDIT choice is marked later in the
           // callback.
           creditCardsObservable().subscribe(creditCards -> onCreditCardsLoadedForPayment(paymentMethod, creditCards));
        }
        if (paymentMethod != null) {
            if (paymentMethod.getPaymentType() == PaymentType.CASH) {
                getViewState().setCashSelected();
            } else if (paymentMethod.getPaymentType() == PaymentType.ACCOUNT_TYPE) {
                getViewState().setAccountSelected();
            }
        }
        // Example: availablePayments [CASH, CREDIT] with a saved CASH method marks cash now, shows
        // cash, card and add-card, and hides account.
        updatePaymentVisibility(availablePayments, isCreditAvailable);

        // The fee line is shown only when the flag is on and the formatted warning is non-empty;
        // each other case hides it.
        if (propertiesProvider.isAdditionalChargeWarningShown()) {
            String feeInformationText = BookingFormatter.string(StringResourceIds.ADDITIONAL_CHARGE_WARNING);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(feeInformationText)) {
                getViewState().setFeeInformationText(feeInformationText);
                getViewState().setFeeInformationVisible(true);
            } else {
                getViewState().setFeeInformationVisible(false);
            }
        } else {
            getViewState().setFeeInformationVisible(false);
        }
    }

    /**
     * Card and add-card visibility both follow the caller's isCreditAvailable instead of a fresh
     * check of the list, so they always match.
     */
    public void updatePaymentVisibility(List<PaymentType> availablePayments, boolean isCreditAvailable) {
        getViewState().setAccountPaymentTypeVisible(CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.ACCOUNT_TYPE));
        getViewState().setCashPaymentTypeVisible(CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CASH));
        getViewState().setCardPaymentTypeVisible(isCreditAvailable);
        getViewState().setAddCardVisible(isCreditAvailable);
    }
}
