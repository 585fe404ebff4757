/*
 * Presenter for choosing and managing payment methods. It decides which payment rows are visible
 * from BookingBusinessLogic's available types, marks the current default as selected, and loads,
 * deletes or sets the default credit card. Card lists are read from CreditCardManager on an IO
 * thread and delivered on the main thread, and server calls through WsClient come before local
 * changes. init must run first, because it stores every dependency and immediately calls
 * setMopVisible.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.resources.AppConfig;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentMethodsPresenter extends MvpPresenter<CreditCardBrowserView> {
    private CreditCardManager creditCardManager;
    private WsClient wsClient;
    private AppConfig userProfile;
    private BookingPropertiesProvider propertiesProvider;

    private void showProfile() {
        getViewState().setMopVisible(userProfile.isMopEnabled());
    }

    private void onCardFound(final CreditCard creditCard) {
        getViewState().editCreditCard(creditCard);
    }

    private CreditCard findCreditCard(final Long cardId) {
        return creditCardManager.getCreditCard(cardId);
    }

    private List<CreditCard> loadCreditCards() {
        return creditCardManager.getCreditCards();
    }

    /**
     * Receives the method chosen in applyPaymentSelection. A card is marked selected only for a
     * CREDIT method; for any other method, no card is marked.
     */
    private void onPaymentMethodsLoaded(final PaymentMethod paymentMethod, final List result) {

        getViewState().showCreditCards(result);

        if (paymentMethod != null && paymentMethod.getPaymentType() == PaymentType.CREDIT) {
            getViewState().setCreditCardSelected(paymentMethod.getCreditCard());
        }
    }

    /**
     * Ignores the server response. The local delete runs only after the server call emits, and its
     * row count is passed to reloadCreditCards.
     */
    private Observable<Integer> removeCreditCardLocally(final CreditCard creditCard, final WsResponse response) {
        return creditCardManager.deleteCreditCard(creditCard);
    }

    private Observable<List<CreditCard>> reloadCreditCards(final Integer rowsAffected) {
        return loadCreditCardsAsync();
    }

    private void onCardsLoaded(final List creditCards) {
        getViewState().showCreditCards(creditCards);
    }

    private void onDeleteError(final Throwable exception) {
        getViewState().showMopError(new BookingException(exception));
    }

    /**
     * Runs on the main thread after the server accepts the card. The default card and the default
     * type CREDIT are saved before any view call.
     */
    private void onDefaultCardSet(final CreditCard creditCard, final WsResponse response) {
        creditCardManager.setDefaultCreditCard(creditCard);
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.CREDIT);

        EventLog.logEvent("ChangeMOPinProfile", new BundleBuilder().putString("mop",
                "Credit Card").getParams());

        getViewState().hideMopProgress();
        getViewState().setCreditCardSelected(creditCard);
        getViewState().onCreditCardSelected(creditCard);
    }

    /**
     * Passes the throwable on with a cast instead of wrapping it as onDeleteError does, and the
     * error is shown before progress is hidden.
     */
    private void onSetDefaultError(final Throwable exception) {
        getViewState().showMopError((BookingException) exception);
        getViewState().hideMopProgress();
    }

    /**
     * Reads the cards on an IO thread and emits them on the main thread. It is protected, and it
     * also serves as the reload step of deleteCard.
     */
    protected Observable<List<CreditCard>> loadCreditCardsAsync() {
        return Observable.fromCallable(() -> loadCreditCards())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns the stored default type into a PaymentMethod: CREDIT pairs with the manager's default
     * card, any other type pairs with a null card, and no stored type gives a null method.
     */
    public void applyDefaultPayment() {
        final PaymentType defaultPayment = BookingBusinessLogic.getDefaultPaymentType();

        PaymentMethod paymentMethod = null;

        if (defaultPayment != null) {
            switch (defaultPayment) {
                case CREDIT:
                    paymentMethod = new PaymentMethod(PaymentType.CREDIT, creditCardManager.getDefaultCreditCard());
                    break;
                default:
                    paymentMethod = new PaymentMethod(defaultPayment, null);
                    break;
            }
        }

        applyPaymentSelection(paymentMethod);
    }

    /**
     * Example: with available payments [CASH, CREDIT] and a CASH method, cards load in the
     * background and cash is marked selected at once. Then the cash, card and add-card rows are
     * shown and the account row is hidden.
     */
    public void applyPaymentSelection(final PaymentMethod paymentMethod) {
        List<PaymentType> availablePayments = BookingBusinessLogic.getAvailablePayments();
        // Cards appear only when the available list is not empty and contains CREDIT.
        boolean showCards = CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CREDIT);

        // Cards are fetched only when they will be shown. The selection below runs before they
        // arrive, so a CREDIT card is marked later, in onPaymentMethodsLoaded.
        if(showCards) {
            loadCreditCardsAsync().subscribe(result -> onPaymentMethodsLoaded(paymentMethod, result));
        }

        if (paymentMethod != null) {
            if (paymentMethod.getPaymentType() == PaymentType.CASH) {
                getViewState().setCashSelected();
            }
            else if(paymentMethod.getPaymentType() == PaymentType.ACCOUNT_TYPE) {
                getViewState().setAccountSelected();
            }
        }

        updatePaymentOptions(availablePayments, showCards);
    }

    /**
     * Stores ACCOUNT_TYPE as the shared default before updating the view, then hands the manager's
     * default account card to onAccountSelected.
     */
    public void selectAccountPayment() {
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.ACCOUNT_TYPE);
        getViewState().setAccountSelected();
        getViewState().onAccountSelected(creditCardManager.getDefaultAccountCreditCard());
    }

    /**
     * An empty register id opens the plain new-card editor, and any other value opens the secure
     * one.
     */
    public void checkRegistration() {
        if (propertiesProvider.getRegisterId().isEmpty()) {
            getViewState().openNewCreditCardEditor();
        } else {
            getViewState().openSecureNewCreditCardEditor();
        }
    }

    public void selectCashPayment() {
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.CASH);
        getViewState().setCashSelected();
        getViewState().onCashSelected();
    }

    public void refreshDefaultPayment() {
        applyDefaultPayment();
    }

    /**
     * Server delete, local delete and reload run as one chain. A failure at any step skips the
     * rest and goes to onDeleteError, which wraps it in BookingException. No progress is shown for
     * this flow.
     */
    public void deleteCard(final CreditCard creditCard) {
        wsClient.deleteCreditCard(creditCard)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> removeCreditCardLocally(creditCard, response))
                .flatMap(rowsAffected -> reloadCreditCards(rowsAffected))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCardsLoaded(result), exception -> onDeleteError(exception));
    }

    /**
     * Progress is shown before the request and hidden by whichever of the two handlers runs.
     */
    public void setDefaultCard(final CreditCard creditCard) {
        getViewState().showMopProgress();

        wsClient.setDefaultCreditCard(creditCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDefaultCardSet(creditCard, response), exception -> onSetDefaultError(exception));
    }

    /**
     * Example: a null or empty list hides the account and cash rows, and with showCards false all
     * four rows are hidden.
     */
    public void updatePaymentOptions(final List<PaymentType> availablePayments, boolean showCards){
        // Account and cash rows use the same non-empty check as the card rows, and the add-card row
        // follows card visibility.
        getViewState().setAccountPaymentTypeVisible(CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.ACCOUNT_TYPE));
        getViewState().setCashPaymentTypeVisible(CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CASH));
        getViewState().setCardPaymentTypeVisible(showCards);
        getViewState().setAddCardVisible(showCards);
    }

    public void openCreditCard(final String cardId) {
        // Once cardId passes StringUtils.isNotBlank it must hold a whole number, or Long.valueOf throws. An unknown
        // id yields null and is filtered out, so nothing opens.
        if (StringUtils.isNotBlank(cardId)) {
            final Long id = Long.valueOf(cardId);

            Observable.fromCallable(() -> findCreditCard(id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(creditCard -> creditCard != null)
                    .subscribe(creditCard -> onCardFound(creditCard));
        }
    }

    public void init(final CreditCardManager creditCardManager, final WsClient wsClient, final BookingPropertiesProvider propertiesProvider, final AppConfig userProfile) {
        this.creditCardManager = creditCardManager;
        this.wsClient = wsClient;
        this.propertiesProvider = propertiesProvider;
        this.userProfile = userProfile;

        showProfile();
    }
}
