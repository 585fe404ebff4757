/*
 * Validates the add-card form and saves the card for the AddCreditCardActivity view. A field's own
 * error is shown live only after that field is "touched": its focus was lost, or, for the card
 * number and expiry, it reached full length. Before that, edits to the field are not validated.
 * Separately, whole-form validation runs on every edit and only toggles the save button. submit
 * validates again, then calls wsClient.addCreditCard on the io scheduler and handles the result on
 * the main thread. init must be called before loadInitialState or submit, since both use the
 * services it stores.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import android.text.Editable;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardBusinessLogic;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.format.BookingFormatter;

import com.arellomobile.mvp.MvpPresenter;

import io.card.payment.CardType;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddCreditCardPresenter extends MvpPresenter<AddCreditCardView> {

    private BookingPropertiesProvider propertiesProvider;
    private WsClient wsClient;
    private LoginManager loginManager;
    private CreditCardManager creditCardManager;

    /**
     * Set by onScanResult and never cleared; saveCard events report it as way_of_input.
     */
    private boolean scanned;

    public void init(LoginManager loginManager, BookingPropertiesProvider propertiesProvider, WsClient wsClient,
                     CreditCardManager creditCardManager, boolean showCreditCardRequiredWarning) {
        this.loginManager = loginManager;
        this.propertiesProvider = propertiesProvider;
        this.wsClient = wsClient;
        this.creditCardManager = creditCardManager;

        if (showCreditCardRequiredWarning) {
            // The warning goes through showNameError, which shows it in the screen's general error
            // container.
            getViewState().showNameError(BookingFormatter.string(R.string.credit_card_required_warning));
        }
    }

    public void loadInitialState() {
        // Visibility is set before clearForm, because clearForm picks the last visible field for
        // the Done action.
        getViewState().setNameValid(propertiesProvider.isPostcodeForCCEnabled());
        getViewState().setFormEnabled(propertiesProvider.isBillingAddressForCCEnabled());
        // Prefills the holder name field with the logged-in user's name.
        getViewState().showSecurityCodeError(loginManager.getCurrentUser().getName());
        getViewState().clearForm();
    }

    /**
     * Sets the field's maximum length and card type icon from the number's detected type. For
     * example, a Visa with max 16 gets spacing 16/4 - 1 + 0 = 3, so the limit is 19. Once the
     * number is complete, every later change is validated.
     */
    public void onCardNumberChanged(CharSequence cardNumber) {
        CardType type = CardType.fromCardNumber(cardNumber.toString());
        int max = CreditCardBusinessLogic.maxLengthForType(CreditCard.fromCardIOType(type));

        int spacing = computeSpacing(max, type);

        int maxWithSpacing = max + spacing;

        getViewState().showMessage(maxWithSpacing);
        updateCardType(type);

        // Only an exact match sets the flag, and nothing in this class resets it, so deleting
        // digits afterwards still triggers validation.
        if (cardNumber.length() == max) {
            cardNumberComplete = true;
        }
        if (cardNumberComplete) {
            validateCardNumber(cardNumber.toString());
        }
    }

    // Number of separators the formatted card number contains for the given length and type.
    private int computeSpacing(int maxLength, CardType cardType) {
        // Example: a non-Amex max of 15 gives 15/4 - 1 + 1 = 3 separators; Amex always gives 2.
        if (cardType == CardType.AMEX
                ) {
            return 2;
        } else {
            return maxLength / 4 - 1 + (maxLength % 4 == 0 ? 0 : 1);
        }
    }

    private void updateCardType(CardType type) {
        // Only these three brands are passed through; any other detected type is reported as
        // UNKNOWN, which clears the icon.
        if (type.equals(CardType.AMEX)
                || type.equals(CardType.VISA)
                || type.equals(CardType.MASTERCARD)) {
            getViewState().showCardType(type);
        } else {
            getViewState().showCardType(CardType.UNKNOWN);
        }
    }

    private boolean cardNumberComplete;

    public void onHolderNameChanged(CharSequence holderName) {
        if (holderNameTouched) {
            validateHolderName(holderName.toString());
        }
    }

    private boolean holderNameTouched;

    public void onCvvChanged(Editable cvv) {
        if (cvvTouched) {
            validateCvv(cvv.toString());
        }
    }

    private boolean cvvTouched;

    public void onExpiryChanged(Editable expiry) {
        // 5 is the length of "MM/YY", so a full expiry starts live validation even before the
        // field loses focus.
        if (expiry.length() == 5) {
            expiryTouched = true;
        }
        if (expiryTouched) {
            validateExpiry(expiry.toString());
        }
    }

    private boolean expiryTouched;

    public void onPostcodeChanged(Editable postcode) {
        if (postcodeTouched) {
            validatePostcode(postcode.toString());
        }
    }

    private boolean postcodeTouched;

    public void onBillingAddressChanged(Editable address) {
        if (billingAddressTouched) {
            validateBillingAddress(address.toString());
        }
    }

    private boolean billingAddressTouched;

    /**
     * Uses the same build as submit but passes false as the last validateCreditCard flag, where
     * submit passes true. Any ValidationException, including a malformed expiry from buildCard,
     * disables Save instead of showing an error.
     */
    public void validateForm(String cardNumber, String holderName, String expiry, String cvv, String postcode, String address) {
        try {
            CreditCard card = buildCard(cardNumber, holderName, expiry, cvv, postcode, address);
            CreditCardBusinessLogic.validateCreditCard(card, true, false);
            getViewState().setProgressVisible(true);
        } catch (ValidationException e) {
            getViewState().setProgressVisible(false);
        }
    }

    public void onCardNumberEntered(String cardNumber) {
        cardNumberComplete = true;
        validateCardNumber(cardNumber);
    }

    private void validateCardNumber(String cardNumber) {
        // The error is shown only when ccNumberIsValid fails and isNotEmpty also holds for the number.
        boolean invalidInput = !CreditCardBusinessLogic.ccNumberIsValid(cardNumber) && org.apache.commons.lang3.StringUtils.isNotEmpty(cardNumber);
        getViewState().setExpiryValid(invalidInput);
    }

    public void onExpiryEntered(String expiry) {
        expiryTouched = true;
        validateExpiry(expiry);
    }

    private void validateExpiry(String expiry) {
        try {
            // parseExpiryDate throws ValidationException for a wrong length, a misplaced slash or
            // a month outside 01-12.
            boolean invalidInput = !CreditCardBusinessLogic.ccExpiryDateIsValid(parseExpiryDate(expiry).getTime());
            getViewState().setCardNumberValid(invalidInput);
        } catch (ValidationException e) {
            // When the date cannot be parsed, the error depends only on isNotEmpty(expiry).
            boolean invalidInput = org.apache.commons.lang3.StringUtils.isNotEmpty(expiry);
            getViewState().setCardNumberValid(invalidInput);
        }
    }

    public void onCvvEntered(String cvv) {
        cvvTouched = true;
        validateCvv(cvv);
    }

    private void validateCvv(String cvv) {
        boolean invalidInput = !CreditCardBusinessLogic.cvvIsValid(cvv) && org.apache.commons.lang3.StringUtils.isNotEmpty(cvv);
        getViewState().setLoading(invalidInput);
    }

    public void onHolderNameEntered(String holderName) {
        holderNameTouched = true;
        validateHolderName(holderName);
    }

    private void validateHolderName(String holderName) {
        boolean invalidInput = !CreditCardBusinessLogic.ccHolderNameIsValid(holderName) && org.apache.commons.lang3.StringUtils.isNotEmpty(holderName);
        getViewState().setSecurityCodeValid(invalidInput);
    }

    public void onPostcodeTouched(String postcode) {
        postcodeTouched = true;
        validatePostcode(postcode);
    }

    private void validatePostcode(String postcode) {
        boolean invalidInput = !CreditCardBusinessLogic.ccPostcodeIsValid(postcode) && org.apache.commons.lang3.StringUtils.isNotEmpty(postcode);
        getViewState().setSaveButtonEnabled(invalidInput);
    }

    public void onBillingAddressTouched(String address) {
        billingAddressTouched = true;
        validateBillingAddress(address);
    }

    private void validateBillingAddress(String address) {
        // Unlike the other fields, there is no business-logic check. The error flag is
        // isEmpty(address) directly.
        getViewState().setPostcodeValid(org.apache.commons.lang3.StringUtils.isEmpty(address));
    }

    /**
     * Example: month 3 and year 2027 produce "03/27". Writing both fields fires their watchers, so
     * the scanned values are validated like typed ones.
     */
    public void onScanResult(io.card.payment.CreditCard scanResult) {
        scanned = true;
        getViewState().showCardNumberError(scanResult.cardNumber);
        getViewState().showExpiryError(String.format("%02d/%s", scanResult.expiryMonth, String.valueOf(scanResult.expiryYear % 100)));
    }

    /**
     * A validation failure is shown through showError without contacting the server. On success,
     * the progress dialog stays up until onSaveSuccess or onSaveFailure hides it.
     */
    public void submit(String cardNumber, String holderName, String expiry,
                       String cvv, String postcode, String billingAddress) {
        try {
            CreditCard card = buildCard(cardNumber, holderName, expiry, cvv, postcode, billingAddress);
            CreditCardBusinessLogic.validateCreditCard(card, true, true);
            getViewState().showProgress();
            wsClient.addCreditCard(card)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(c -> onSaveSuccess(card, c), e -> onSaveFailure(card, e));
        } catch (ValidationException e) {
            getViewState().showError(e);
        }
    }

    /**
     * The expiry is parsed first, so a malformed expiry throws before any card is built. The type
     * is detected from the unformatted number.
     */
    private CreditCard buildCard(String cardNumber, String holderName, String expiry,
                                 String cvv, String postcode, String billingAddress) throws ValidationException {
        Calendar expirationDate = parseExpiryDate(expiry);
        CreditCard card = new CreditCard();
        card.setType(CardType.fromCardNumber(cardNumber));
        card.setNumber(cardNumber);
        card.setHolderName(holderName);
        card.setSecureCode(cvv);
        card.setPostcode(postcode);
        card.setBillingAddress(billingAddress);
        card.setExpirationDate(expirationDate.getTime());
        return card;
    }

    /**
     * Length is checked before format, so charAt(2) in validateDateFormat is always in range. Day
     * is set to 1 before the month so the current day cannot roll the date into the next month.
     * For example, setting February on the 31st would otherwise land in March. "03/27" gives 1
     * March 2027, with the time of day left as it is now.
     */
    private Calendar parseExpiryDate(String dateString) throws ValidationException {
        validateDateLength(dateString);
        validateDateFormat(dateString);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, parseExpiryMonth(dateString));
        calendar.set(Calendar.YEAR, parseExpiryYear(dateString));
        return calendar;
    }

    private int parseExpiryMonth(String dateString) throws ValidationException {
        int expiryMonth = Integer.valueOf(dateString.substring(0, 2)) - 1;
        // Month 00 and months above 12 are rejected with code 1053, the same code as the length and
        // format failures.
        if (expiryMonth < 0 || expiryMonth > 11) {
            throw (ValidationException) new ValidationException.Builder().setCode(1053).build();
        }
        return expiryMonth;
    }

    private int parseExpiryYear(String dateString) {
        // Characters 3-4 are the two-digit year, so "27" becomes 2027.
        return Integer.valueOf(dateString.substring(3, 5)) + 2000;
    }

    private void validateDateFormat(String dateString) throws ValidationException {
        int matches = 0;
        for (char c : dateString.toCharArray()) {
            if (c == '/') {
                matches++;
            }
        }
        // Requires exactly one slash, and it must be at index 2, so "1/234" and "12//4" are both
        // rejected with code 1053.
        if (matches != 1 || dateString.charAt(2) != '/') {
            throw (ValidationException) new ValidationException.Builder()
                    .setCode(1053)
                    .build();
        }
    }

    private void validateDateLength(String dateString) throws ValidationException {
        if (dateString.length() != 5) {
            throw (ValidationException) new ValidationException.Builder()
                    .setCode(1053)
                    .build();
        }
    }

    private void onSaveSuccess(CreditCard creditCard, CreditCard responseCreditCard) {
        // The server's returned card, not the locally built one, becomes the default and is handed
        // to the view. Credit is also made the default payment type.
        creditCardManager.setDefaultCreditCard(responseCreditCard);
        BookingBusinessLogic.setDefaultPaymentType(PaymentType.CREDIT);
        getViewState().hideProgress();
        getViewState().showCard(responseCreditCard);

        // The logged type comes from the locally built card, which was detected from the entered
        // number.
        EventLog.logEvent("saveCard", new BundleBuilder()
                .putString("type", BookingFormatter.cardTypeName(creditCard.getType()))
                .putString("way_of_input", scanned ? "scanCard" : "byHand")
                .putString("success", "true")
                .getParams());
    }

    private void onSaveFailure(CreditCard card, Throwable err) {
        // Hides the progress dialog before showing the error so the error is not covered. The
        // attempt is then logged with success "false".
        getViewState().hideProgress();
        getViewState().showError((BookingException) err);

        EventLog.logEvent("saveCard", new BundleBuilder()
                .putString("type", BookingFormatter.cardTypeName(card.getType()))
                .putString("way_of_input", scanned ? "scanCard" : "byHand")
                .putString("success", "false")
                .getParams());
    }

}
