/*
 * Presenter for the payment provider's checkout outcome. init must be called with its four
 * collaborators before any callback, since the fields start out null. onCardRegistered builds a
 * CreditCard from the provider's details and sends it through wsClient on the io scheduler,
 * handling the answer on the main thread. onCardSaved then stores it as the default card and sets
 * credit as the default payment type, while onSaveError turns the failure into a message. Every
 * outcome reaches the screen through the view state.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.payment.model.PaymentCardDetails;
import com.valmelia.booking.payment.model.PaymentSuccess;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Outcome of a card registered through the payment provider's checkout. A registered card is
 * saved to the account and becomes the default card; a decline or a failed checkout is reported.
 */
public class AddCreditCardPresenter2 extends MvpPresenter<AddCreditCardResultView> {

    private WsClient wsClient;
    private CreditCardManager creditCardManager;
    private BookingPropertiesProvider propertiesProvider;
    private LoginManager loginManager;

    public void init(WsClient wsClient, CreditCardManager creditCardManager,
                     BookingPropertiesProvider propertiesProvider, LoginManager loginManager) {
        this.wsClient = wsClient;
        this.creditCardManager = creditCardManager;
        this.propertiesProvider = propertiesProvider;
        this.loginManager = loginManager;
    }

    /**
     * A null message makes the view fall back to its generic declined text.
     */
    public void onCardDeclined(String message) {
        getViewState().showError2(message);
    }

    /**
     * The checkout ended without a registration or a decline.
     */
    public void onCardError() {
        getViewState().showCancelled();
    }

    /**
     * Saves the registered card to the account: its last digits, expiry and the user's name, as
     * the provider reported them. The saved card becomes the default card and credit the default
     * payment type.
     */
    public void onCardRegistered(PaymentSuccess paymentSuccess) {
        CreditCard card = new CreditCard();
        PaymentCardDetails details = paymentSuccess.getCardDetails();
        // Without card details, the card is sent with no number and no expiry.
        if (details != null) {
            card.setNumber(details.getLastFour());
            card.setExpirationDate(parseEndDate(details.getEndDate()));
        }
        // The holder name always comes from the signed-in user, not from the provider's details.
        card.setHolderName(loginManager.getCurrentUser().getName());
        // The default flag is set on the card sent to the server, before the save.
        card.setUseAsDefault(true);
        wsClient.addCreditCard(card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardSaved, this::onSaveError);
    }

    private void onCardSaved(CreditCard savedCard) {
        // Local state changes only after the server confirms the save; the view learns of success
        // last.
        creditCardManager.setDefaultCreditCard(savedCard);
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.CREDIT);
        getViewState().onSuccess();
    }

    private void onSaveError(Throwable error) {
        // The raw error is wrapped so that the shared resolver can turn it into a user message,
        // shown through the same path as a decline.
        getViewState().showError2(new ErrorMessageResolver().getErrorMessage(new BookingException(error)));
    }

    /**
     * The provider's end date, "MMYY" or "MM/YY", as the first day of that month; null when it
     * has another form.
     */
    private static java.util.Date parseEndDate(String endDate) {
        // Non-digits are stripped, so "0527" and "05/27" both give "0527"; a null date becomes
        // empty and fails the length check.
        String digits = endDate == null ? "" : endDate.replaceAll("[^0-9]", "");
        if (digits.length() != 4) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so the result is midnight on the first of the month in the
        // default time zone.
        calendar.clear();
        // Two-digit years are read as 20YY and the month is made 0-based, so "0527" gives index 4
        // of 2027, that is May 1. The default lenient Calendar rolls a month of 13 into January of
        // the following year.
        calendar.set(2000 + Integer.parseInt(digits.substring(2, 4)), Integer.parseInt(digits.substring(0, 2)) - 1, 1);
        return calendar.getTime();
    }
}
