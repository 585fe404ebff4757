/*
 * Static credit-card validation: single checks for number, expiry month, holder name, CVV and
 * postcode, per-type length tables, and validateCreditCard, which runs the checks on a card and
 * throws one ValidationException listing an error code for each failure. The prepayment and
 * address rules read a BookingPropertiesProvider from a static @Inject field, so Guice static
 * injection must have run before those methods are called.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.CreditCardType;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.utils.StringHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CreditCardBusinessLogic {

    /**
     * Only a digit-count pre-filter; the lengths accepted for each card type come from
     * possibleLengthsForType.
     */
    private static Pattern CC_NUMBER_REGEXP = Pattern.compile("^\\d{12,19}$");
    private static Pattern CC_CVV_REGEXP = Pattern.compile("^\\d{3,4}$");
    @Inject private static BookingPropertiesProvider propertiesProvider;

    /**
     * Compares calendar year and month only, in the default time zone, so any day in the current
     * month passes and any earlier month fails.
     */
    public static boolean ccExpiryDateIsValid(Date date) {
        GregorianCalendar gDate = new GregorianCalendar();
        gDate.setTime(date);

        int enteredYear = gDate.get(Calendar.YEAR);
        int enteredMonth = gDate.get(Calendar.MONTH);

        gDate.setTime(new Date());
        int currentYear = gDate.get(Calendar.YEAR);
        int currentMonth = gDate.get(Calendar.MONTH);

        return (enteredYear >= currentYear &&
                !((enteredYear == currentYear) && (enteredMonth < currentMonth)));
    }

    public static boolean ccHolderNameIsValid(String holderName) {
        return !StringHelper.isBlank(holderName);
    }

    /**
     * Requires all of the following: digits only, 12 to 19 of them, a passing Luhn check, and a
     * length listed for the type detected from the number. Types that fall to the default branch
     * list no lengths, so their numbers always fail; a 16-digit number detected as AMEX passes the
     * regex but fails on length.
     */
    public static boolean ccNumberIsValid(String number) {
        CreditCardType type = CreditCard.fromCardNumber(number);
        return (number != null &&
                CC_NUMBER_REGEXP.matcher(number).matches() &&
                BookingBusinessLogic.isCreditCardNumberValidByLuhnAlgorithm(number) &&
                ArrayUtils.contains(possibleLengthsForType(type), number.length()));
    }

    public static boolean ccPostcodeIsValid(String postcode) {
        return (!StringHelper.isBlank(postcode));
    }

    private static boolean ccTypeIsValid(CreditCard card) {
        return card.getType() != CreditCardType.UNKNOWN;
    }

    public static boolean cvvIsValid(String cvv) {
        return cvv != null &&
                CC_CVV_REGEXP.matcher(cvv).matches();
    }

    /**
     * && binds tighter than ||, so a 4-digit code passes only for AMEX, while a 3-digit code
     * passes for any non-null type, AMEX included; "1234" with VISA_DELTA fails.
     */
    public static boolean cvvMatchesType(String cvv, CreditCardType type) {
        return cvv != null &&
                type != null &&
                (type.equals(CreditCardType.AMEX) && cvv.length() == 4 ||
                cvv.length() == 3);
    }

    /**
     * Creates the builder only at the first failed check and returns the existing one after that,
     * so codes accumulate and nothing is allocated when all checks pass.
     */
    private static ExceptionBuilder<ValidationException> initIfNeed(ExceptionBuilder<ValidationException> exceptionBuilder) {
        return (exceptionBuilder == null) ? new ValidationException.Builder() : exceptionBuilder;
    }

    public static boolean isAccountPrepayment(PaymentType type) {
        return type == PaymentType.ACCOUNT_TYPE && propertiesProvider.isAccountCCPrePaymentEnabled();
    }

    public static boolean isCreditPrepayment(PaymentType type) {
        return type == PaymentType.CREDIT && propertiesProvider.isIndividualCCPrePaymentEnabled();
    }

    /**
     * Returns 16 for every type other than AMEX and VISA_DELTA, including the types for which
     * possibleLengthsForType lists no length.
     */
    public static int maxLengthForType(CreditCardType type) {
        switch (type) {
            case AMEX:
                return 15;
            case VISA_DELTA:
                return 19;
            default:
                return 16;
        }
    }

    public static int[] possibleLengthsForType(CreditCardType type) {
        switch (type) {
            case AMEX:
                return new int[]{15};
            case VISA_DELTA:
                return new int[]{13, 16, 19};
            case MASTERCARD:
                return new int[]{16};
            default:
                return new int[0];
        }
    }

    /**
     * A null card passes without any check. Every check runs even after a failure, so the thrown
     * exception carries all failing codes at once, and nothing is thrown when none fail.
     */
    public static void validateCreditCard(CreditCard card, boolean isRequiredCVV, boolean isCheckCvvLength) throws ValidationException {
        if (card != null) {
            ExceptionBuilder<ValidationException> exceptionBuilder = null;

            // The number is checked only for a card without a remote id.
            if (card.getRemoteId() == null && !ccNumberIsValid(card.getNumber())) {
                exceptionBuilder = initIfNeed(null);
                exceptionBuilder.addErrorCode(1008);
            }

            if (!ccTypeIsValid(card)) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1044);
            }

            if (!ccHolderNameIsValid(card.getHolderName())) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1009);
            }

            if (!ccExpiryDateIsValid(card.getExpirationDate())) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1010);
            }

            // isRequiredCVV checks the code's format and isCheckCvvLength checks its length
            // against the card type; either can run without the other.
            if (isRequiredCVV && !cvvIsValid(card.getSecureCode())) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1011);
            }

            if (isCheckCvvLength && !cvvMatchesType(card.getSecureCode(), card.getType())) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1045);
            }

            // Both address checks depend on stored properties and are off when those rows are
            // absent.
            if (propertiesProvider.getBooleanProperty(BookingPropertiesProvider.CHECK_POSTCODE_FOR_CREDIT_CARD, false) && !ccPostcodeIsValid(card.getPostcode())) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1040);
            }

            if (propertiesProvider.isBillingAddressForCCEnabled() && StringUtils.isBlank(card.getBillingAddress())) {
                exceptionBuilder = initIfNeed(exceptionBuilder);
                exceptionBuilder.addErrorCode(1057);
            }

            if (exceptionBuilder != null) {
                throw exceptionBuilder.build();
            }
        }
    }
}
