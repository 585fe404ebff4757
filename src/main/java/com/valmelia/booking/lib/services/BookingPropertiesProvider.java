/*
 * Serves booking settings from four places: key/value BookingProperty rows in the local database,
 * a RemoteConfig object, bundled boolean resources, and shared preferences holding each profile's
 * chosen payment type. Most getters call getProperty, which queries rows by key and returns the
 * first row's value or the caller's default. getIntProperty, getLongProperty and
 * getBooleanProperty parse that string and fall back to their own default when the row is missing
 * or does not parse. setProperty writes back by updating the row for the key or creating one for
 * the current account. As a PaymentPropertiesProvider it also supplies payment and registration
 * ids, secrets and tokens.
 */
package com.valmelia.booking.lib.services;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.inject.Inject;
import com.valmelia.booking.payment.model.PaymentPropertiesProvider;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.BookerConnectSettingType;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.FlightCheckType;
import com.valmelia.booking.lib.model.GratuitiesSettings;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.utils.EnumUtilsKt;
import com.valmelia.booking.lib.utils.ModelAnnotations.JsonSerializer;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.Bool;
import com.valmelia.booking.resources.StringResourceIds;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public class BookingPropertiesProvider implements PaymentPropertiesProvider {
    /**
     * Each prefix is joined to the same three suffixes below, giving three key families; for
     * example PREFIX_PAYMENT + "token" is "paymenttoken". The payment getters try the 3DS family
     * first and the payment family second, while the registration getters read only their own
     * family.
     */
    private static final String PREFIX_REGISTRATION = "registration";
    private static final String PREFIX_PAYMENT = "payment";
    private static final String PREFIX_OLD_REGISTRATION = "3DS";

    private static final String OLD_PAYMENT_TOKEN = PREFIX_OLD_REGISTRATION + "token";
    private static final String PAYMENT_TOKEN = PREFIX_PAYMENT + "token";
    private static final String TOKEN_REGISTRATION = PREFIX_REGISTRATION + "token";

    private static final String OLD_PAYMENT_SECRET = PREFIX_OLD_REGISTRATION + "secret";
    private static final String PAYMENT_SECRET = PREFIX_PAYMENT + "secret";
    private static final String REGISTRATION_SECRET = PREFIX_REGISTRATION + "secret";

    private static final String OLD_PAYMENT_ID = PREFIX_OLD_REGISTRATION + "judoId";
    private static final String PAYMENT_ID = PREFIX_PAYMENT + "judoId";
    private static final String REGISTRATION_ID = PREFIX_REGISTRATION + "judoId";

    /**
     * Public so callers can pass these keys to getBooleanProperty directly;
     * CreditCardBusinessLogic does so with CHECK_POSTCODE_FOR_CREDIT_CARD.
     */
    public static final String CHECK_POSTCODE_FOR_CREDIT_CARD = "checkPostcodeForCreditCard";
    public static final String CHECK_BILLING_ADDRESS_FOR_CREDIT_CARD = "checkBillingAddressForCreditCard";
    public static final String ACCOUNT_CC_PREPAYMENT_ENABLED = "accountCCPrePaymentEnabled";
    public static final String INDIVIDUAL_CC_PREPAYMENT_ENABLED = "individualCCPrePaymentEnabled";
    public static final String IS_CREDIT_CARD_REQUIRED = "isCreditCardRequired";
    public static final String INDIVIDUAL_CC_PRE_AUTH_ENABLED = "individualCCPreAuthEnabled";
    public static final String ALLOW_DRIVER_PHOTO = "allowDriverPhotoOnBookingApp";
    public static final String GOOGLE_PLACES_SEARCH_ON_FRONTEND_ENABLED = "googlePlacesSearchOnFrontEnd";
    public static final String FLIGHT_CHECK_ENABLED = "flightCheckEnabled";
    public static final String SHOW_ADDITIONAL_CHARGE_WARNING = "showAdditionalChargeWarning";
    public static final String DRIVER_RATING_ENABLED = "jobRatingEnabled";
    public static final String DRIVER_RATING_MANDATORY = "jobRatingQuestionsMandatory";
    public static final String DEFAULT_SERVICE = "defaultService";
    /**
     * Read through getIntProperty, with the defaults 120, 5 and 20 in afterPUWarningTime,
     * beforePUWarningTime and beforePURequestDuration used when no row holds a number.
     */
    private static final String MINUTES_WARNING_AFTER_PU = "suggestedDriverAfterPuWarning";
    private static final String MINUTES_WARNING_BEFORE_PU = "suggestedDriverBeforePuWarning";
    private static final String MINUTES_DURATION_BEFORE_PU = "showSuggestedDriverBeforePuDurationMin";
    private static final String DEFAULT_PAYMENT_TYPE_PROPERTY = "defaultMOP";
    /**
     * Stored as a bracketed, comma-separated list of payment type codes; getAvailablePayments
     * shows how it is parsed.
     */
    private static final String AVAILABLE_PAYMENT_TYPES = "availableMops";
    private static final String COMPANY_PHONE = "companyPhone";
    private static final String PAYPAL_CLIENT_ID_PROPERTY = "payPalClientId";
    /**
     * Returned by getVehicleInfoInterval as stored, with no unit conversion.
     */
    private static final String VEHICLE_INFO_INTERVAL = "vehicleInfoIntervalForPUInSec";
    private static final String SHOW_HOLD_OFF_TIME_PROPERTY = "showHoldOffTime";
    private static final String DEFAULT_HOLD_OFF_TIME = "defaultHoldOffTimeMinutes";
    private static final String SHOW_MEET_WILL_CALL_PROPERTY = "showMeetWillCall";
    private static final String MAX_HOLD_OFF_TIME = "maxHoldOffTime";
    private static final String CANCEL_AVAILABILITY_TIME = "minutesForCancelling";
    private static final String PROMO_IS_DISPLAYED = "vouchersFunctionDisplayed";
    private static final String PHONE_REGEXP_PROPERTY = "phoneRegexp";
    private static final String PHONE_ERROR_MESSAGE_PROPERTY = "phoneErrorMessage";
    private static final String PAYMENT_CONSUMER_REFERENCE = "paymentConsumerReference";
    private static final String CASH_RECEIPT_EMAIL_SEND_ENABLED = "cashReceiptEmailSendEnabled";
    private static final String INVOICE_RECEIPT_EMAIL_SEND_ENABLED = "invoiceReceiptEmailSendEnabled";
    private static final String GRATUITIES_SETTINGS = "gratuitiesSettings";
    private static final String COUNT_FOR_BOOKING_REQUEST = "countForBookingRequest";
    private static final String SUGGESTED_REQUEST_PERIOD = "suggestedDriverRequestPeriodSec";
    private static final String DRIVER_LATE_THRESHOLD = "suggestedDriverLateWarningThreshold";
    private static final String ENABLED_3DS = "enabled3DS";
    /**
     * Same key string as CHECK_POSTCODE_FOR_CREDIT_CARD, so isEnabledCheckAvs and
     * isPostcodeForCCEnabled read the same row and differ only in the default used when the row is
     * absent (true versus false).
     */
    private static final String ENABLED_AVS = "checkPostcodeForCreditCard";
    private static final String PASSPORT_ID_ENABLED = "passportIdEnabled";
    private static final String DRIVER_CONNECT_PHONE = "driverConnectPhone";
    private static final String DRIVER_CONNECT_STATUS = "driverConnectStatus";
    private static final String FLIGHT_CHECK_TYPE = "flightCheckType";
    private static final String DISPLAY_ROUTE = "displayRoute";

    private static final String TAG = StringHelper.classNameOf(BookingPropertiesProvider.class);
    private BookingDatabaseHelper dataBaseHelper;
    /**
     * Cached by getDao on first use; every read and write of a property goes through it.
     */
    private MagentaBaseDao<BookingProperty, Long> propertiesDao;
    /**
     * Used only for the per-profile default payment type, keyed by Profile.getDefaultMopKey(), not
     * for the stored properties.
     */
    private SharedPreferences sharedPreferences;
    private RemoteConfig remoteConfig;
    /**
     * Supplies the build-time boolean flags (Bool.*), which are read independently of the database
     * rows.
     */
    private Resources resources;
    private JsonSerializer jsonSerializer;

    @Inject
    public BookingPropertiesProvider(BookingDatabaseHelper bookingDatabaseHelper, SharedPreferences sharedPreferences, RemoteConfig remoteConfig, Resources resources) {
        dataBaseHelper = bookingDatabaseHelper;
        this.sharedPreferences = sharedPreferences;
        this.remoteConfig = remoteConfig;
        this.resources = resources;
        // Used only by setSerializableProperty, to turn objects into strings before they are
        // stored.
        jsonSerializer = new JsonSerializer();
    }

    /**
     * Creates the DAO on the first property access rather than in the constructor, and reuses it
     * afterwards.
     */
    private MagentaBaseDao<BookingProperty, Long> getDao() {
        if (propertiesDao == null) {
            propertiesDao = dataBaseHelper.getDao(BookingProperty.class);
        }
        return propertiesDao;
    }

    public int afterPUWarningTime() {
        return getIntProperty(MINUTES_WARNING_AFTER_PU, 120);
    }

    public int beforePURequestDuration() {
        return getIntProperty(MINUTES_DURATION_BEFORE_PU, 20);
    }

    public int beforePUWarningTime() {
        return getIntProperty(MINUTES_WARNING_BEFORE_PU, 5);
    }

    public int driverLateThreshold() {
        return getIntProperty(DRIVER_LATE_THRESHOLD, 5);
    }

    /**
     * getProperty is called with a null default, so a missing row makes parseInt throw
     * NumberFormatException, which is swallowed like any unparsable value; a stored "abc" or no
     * row both give defaultValue, while "45" gives 45.
     */
    private int getIntProperty(String propertyKey, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(getProperty(propertyKey, null));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Same scheme as getIntProperty, using Long.parseLong; the int default is widened, as in
     * getDefaultService returning -1.
     */
    private long getLongProperty(String propertyKey, int defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(getProperty(propertyKey, null));
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Filters only on property_key and takes the first matching row. No rows leaves the default in
     * place, and a SQLException is logged at debug level and also yields the default. A row whose
     * value is null returns null, not the default.
     */
    private String getProperty(String propertyKey, String defaultValue) {
        String value = defaultValue;
        try {
            List<BookingProperty> properties = getDao().createSelectHelper().addArg("property_key", propertyKey).query();

            if (!ViewUtils.isEmptyCollection(properties)) {
                value = properties.get(0).getValue();
            }
        } catch (SQLException e) {
            ApplicationLog.d(TAG, "sql error", e);
        }
        return value;
    }

    /**
     * Throws NumberFormatException for a blank or non-numeric code, and callers catch it; a
     * numeric code goes to PaymentType.lookup, whose null result getAvailablePayments skips.
     */
    private PaymentType lookupPaymentType(String code) {
        return PaymentType.lookup(Integer.parseInt(code));
    }

    /**
     * Updates the value of the existing row for the key, or builds a new row stamped with the
     * DAO's current account id; createOrUpdate then inserts or updates it. A SQLException is
     * logged and the write is dropped without telling the caller.
     */
    private void setProperty(String propertyKey, String value) {
        try {
            BookingProperty property = ViewUtils.firstOrNull(getDao().createSelectHelper().addArg("property_key", propertyKey).query());
            if (property == null) {
                property = new BookingProperty();
                property.setKey(propertyKey);
                property.setAccountId(getDao().getCurrentAccountId());
            }
            property.setValue(value);
            getDao().createOrUpdate(property);
        } catch (SQLException e) {
            ApplicationLog.error(TAG, e);
        }
    }

    /**
     * A null value is ignored, leaving any stored value in place; otherwise the serialized string
     * replaces the row's value.
     */
    private void setSerializableProperty(String propertyKey, Object propertyValue) {
        if (propertyValue != null) {
            String value;
            value = jsonSerializer.serialize(propertyValue);
            setProperty(propertyKey, value);
        }
    }

    /**
     * Strips the brackets and splits on commas, so "[1,3]" becomes "1" and "3", and each is looked
     * up as a payment type. Integer.parseInt does not trim, so in "[1, 3]" the " 3" throws, the
     * loop stops, and only the types added before it are kept. An absent property gives "", which
     * fails to parse and leaves an empty list.
     */
    public List<PaymentType> getAvailablePayments() {
        List<PaymentType> paymentTypes = new ArrayList<>();
        try {
            String paymentsProperty = getProperty(AVAILABLE_PAYMENT_TYPES, "");
            String[] payments = paymentsProperty.replaceAll("[\\[\\]]", "").split(",");
            for (String code : payments) {
                PaymentType type = lookupPaymentType(code);
                if (type != null && (type != PaymentType.PAYPAL || !StringHelper.isBlank(getPaypalClientId()))) {
                    paymentTypes.add(type);
                }
            }
        } catch (NumberFormatException e) {
            ApplicationLog.warn(TAG, "Can't parse available payment types", e);
        }
        // Whatever was parsed is then narrowed to ACCOUNT_TYPE, CREDIT and CASH, keeping the
        // stored order and any repeats.
        paymentTypes.retainAll(CollectionsKt.listOf(new PaymentType[]{
                PaymentType.ACCOUNT_TYPE,
                PaymentType.CREDIT,
                PaymentType.CASH}));
        return paymentTypes;
    }

    /**
     * The default is passed as the string "true" or "false" so a missing row parses back to it; a
     * stored value parses as true only if it equals "true" ignoring case, and any other text reads
     * as false.
     */
    public boolean getBooleanProperty(String key, boolean defValue) {
        return Boolean.parseBoolean(getProperty(key, Boolean.valueOf(defValue).toString()));
    }

    public int getCancelAvailableMinutes() {
        return getIntProperty(CANCEL_AVAILABILITY_TIME, 720);
    }

    public String getCompanyPhone() {
        return getProperty(COMPANY_PHONE, BookingFormatter.string(StringResourceIds.DEFAULT_PHONE));
    }

    public int getCountForBookingRequest() {
        return getIntProperty(COUNT_FOR_BOOKING_REQUEST, 10);
    }

    public Double getCustomCarIconMinAngle() {
        return remoteConfig.getCustomCarIconMinAngle();
    }

    /**
     * An absent property looks up "", which throws NumberFormatException; that is logged at info
     * level and null is returned.
     */
    public PaymentType getCustomerAccountDefaultPaymentType() {
        PaymentType value = null;
        try {
            value = lookupPaymentType(getProperty(DEFAULT_PAYMENT_TYPE_PROPERTY, ""));
        } catch (NumberFormatException e) {
            ApplicationLog.info(TAG, "failed to lookup", e);
        }
        return value;
    }

    public int getDefaultHoldOffTime() {
        return getIntProperty(DEFAULT_HOLD_OFF_TIME, 0);
    }

    /**
     * Prefers the code saved in shared preferences for this profile, reading -1 when none is
     * saved. Only when that code resolves to null does it fall back to the stored property via
     * getCustomerAccountDefaultPaymentType, which may itself return null.
     */
    public PaymentType getDefaultPaymentType(Profile profile) {
        PaymentType paymentType = PaymentType.lookup(
                sharedPreferences.getInt(
                        profile.getDefaultMopKey(),
                        -1
                )
        );
        if (paymentType == null) {
            paymentType = getCustomerAccountDefaultPaymentType();
        }
        return paymentType;
    }

    /**
     * Returns -1 when the row is missing or not a number.
     */
    public long getDefaultService() {
        return getLongProperty(DEFAULT_SERVICE, -1);
    }

    public String getDriverConnectPhone() {
        return getProperty(DRIVER_CONNECT_PHONE, BookingFormatter.string(StringResourceIds.DEFAULT_PHONE));
    }

    /**
     * OPERATOR's value is used as the default string when no row exists, and OPERATOR is also
     * passed as valueOfOrDefault's fallback argument.
     */
    public BookerConnectSettingType getDriverConnectStatus() {
        return EnumUtilsKt.valueOfOrDefault(
                BookerConnectSettingType.class,
                getProperty(DRIVER_CONNECT_STATUS, BookerConnectSettingType.OPERATOR.getValue()),
                BookerConnectSettingType.OPERATOR
        );
    }

    public FlightCheckType getFlightCheckStatus() {
        return FlightCheckType.lookup(
                getProperty(
                        FLIGHT_CHECK_TYPE,
                        ""
                )
        );
    }

    /**
     * The remote value is treated as seconds and returned in milliseconds, so 30 becomes 30000.
     */
    public long getFollowUserDuration() {
        return TimeUnit.SECONDS.toMillis(remoteConfig.getFollowUserDuration().longValue());
    }

    public String getInvalidPhoneMsg(String defaultMessage) {
        return getProperty(PHONE_ERROR_MESSAGE_PROPERTY, defaultMessage);
    }

    public int getMaxHoldOffTime() {
        return getIntProperty(MAX_HOLD_OFF_TIME, 180);
    }

    @Override
    public String getPaymentConsumerReference() {
        return getProperty(PAYMENT_CONSUMER_REFERENCE, "");
    }

    // The 3DS-prefixed value wins; an empty one falls back to the payment-prefixed value.
    @Override
    public String getPaymentId() {
        String paymentId = getProperty(OLD_PAYMENT_ID, "");
        return paymentId.isEmpty() ? getProperty(PAYMENT_ID, "") : paymentId;
    }

    @Override
    public String getPaymentSecret() {
        String paymentSecret = getProperty(OLD_PAYMENT_SECRET, "");
        return paymentSecret.isEmpty() ? getProperty(PAYMENT_SECRET, "") : paymentSecret;
    }

    @Override
    public String getPaymentToken() {
        // Same fallback order again for the token; both lookups default to "", so with neither row
        // present the result is "".
        String paymentToken = getProperty(OLD_PAYMENT_TOKEN, "");
        return paymentToken.isEmpty() ? getProperty(PAYMENT_TOKEN, "") : paymentToken;
    }

    public String getPaypalClientId() {
        return getProperty(PAYPAL_CLIENT_ID_PROPERTY, "");
    }

    public String getPhoneRegExp(String defaultRegExp) {
        return getProperty(PHONE_REGEXP_PROPERTY, defaultRegExp);
    }

    public PriceVisibleType getPriceVisibleType() {
        // The key is written inline rather than held in a constant; a missing or non-numeric row
        // passes mode 0 to PriceVisibleType.lookup.
        return PriceVisibleType.lookup(getIntProperty("priceVisibilityMode", 0));
    }

    @Override
    public String getRegisterId() {
        // Registration values have no fallback family and return "" when absent.
        return getProperty(REGISTRATION_ID, "");
    }

    @Override
    public String getRegisterSecret() {
        return getProperty(REGISTRATION_SECRET, "");
    }

    @Override
    public String getRegisterToken() {
        return getProperty(TOKEN_REGISTRATION, "");
    }

    public long getRequestCoordinatesMinDelay() {
        // Converted from seconds to milliseconds, like getFollowUserDuration.
        return TimeUnit.SECONDS.toMillis(remoteConfig.getRequestCoordinatesMinDelay().longValue());
    }

    public Double getRequestCoordinatesMinDistance() {
        return remoteConfig.getRequestCoordinatesMinDistance();
    }

    public int getResendCodeDelay() {
        return remoteConfig.getResendCodeDelay().intValue();
    }

    public int getSuggestedRequestPeriod() {
        return getIntProperty(SUGGESTED_REQUEST_PERIOD, 30);
    }

    public long getVehicleInfoInterval() {
        // Unlike the remote-config delays, this value is not converted to milliseconds; 15 is
        // returned when no numeric row exists.
        return getLongProperty(VEHICLE_INFO_INTERVAL, 15);
    }

    public boolean is3dSecureEnabled() {
        return getBooleanProperty(ENABLED_3DS, false);
    }

    public boolean isAccountCCPrePaymentEnabled() {
        return getBooleanProperty(ACCOUNT_CC_PREPAYMENT_ENABLED, false);
    }

    public boolean isAdditionalChargeWarningShown() {
        return getBooleanProperty(SHOW_ADDITIONAL_CHARGE_WARNING, false);
    }

    public boolean isBillingAddressForCCEnabled() {
        return getBooleanProperty(CHECK_BILLING_ADDRESS_FOR_CREDIT_CARD, false);
    }

    public boolean isCallUsEnabled() {
        // Build-time resource flag, unaffected by the stored properties;
        // isDriverSearchWorkflowEnabled, isLinkToFlight, isPickupLaterEnabled and
        // isShowCancelledBookings work the same way.
        return resources.getBoolean(Bool.CALL_US);
    }

    public boolean isCashReceiptEmailSendEnabled() {
        return getBooleanProperty(CASH_RECEIPT_EMAIL_SEND_ENABLED, false);
    }

    public boolean isConfirmationLinkInPrivateResetEnabled() {
        return remoteConfig.isConfirmationLinkInPrivateResetEnabled();
    }

    public boolean isCreditCardRequired() {
        return getBooleanProperty(IS_CREDIT_CARD_REQUIRED, false);
    }

    public boolean isDisplayRoute() {
        return getBooleanProperty(DISPLAY_ROUTE, false);
    }

    public boolean isDriverPhotoAllowed() {
        return getBooleanProperty(ALLOW_DRIVER_PHOTO, false);
    }

    public boolean isDriverRatingEnabled() {
        return getBooleanProperty(DRIVER_RATING_ENABLED, false);
    }

    public boolean isDriverRatingMandatory() {
        return getBooleanProperty(DRIVER_RATING_MANDATORY, false);
    }

    public boolean isDriverSearchWorkflowEnabled() {
        return resources.getBoolean(Bool.DRIVER_SEARCH_WORKFLOW);
    }

    @Override
    public boolean isEnabledCheckAvs() {
        // Defaults to true, unlike every other boolean property read here, so an absent row
        // enables the check.
        return getBooleanProperty(ENABLED_AVS, true);
    }

    /**
     * Flight check is enabled only if the property is set and linking to a flight is enabled.
     */
    public boolean isFlightCheckEnabled() {
        return getBooleanProperty(FLIGHT_CHECK_ENABLED, false) && isLinkToFlight();
    }

    public boolean isGoogleSearchEnabled() {
        return getBooleanProperty(GOOGLE_PLACES_SEARCH_ON_FRONTEND_ENABLED, false);
    }

    public boolean isHoldOffEnabled() {
        return getBooleanProperty(SHOW_HOLD_OFF_TIME_PROPERTY, false);
    }

    public boolean isIndividualCCPreAuthEnabled() {
        return getBooleanProperty(INDIVIDUAL_CC_PRE_AUTH_ENABLED, false);
    }

    public boolean isIndividualCCPrePaymentEnabled() {
        return getBooleanProperty(INDIVIDUAL_CC_PREPAYMENT_ENABLED, false);
    }

    public boolean isInvoiceReceiptEmailSendEnabled() {
        return getBooleanProperty(INVOICE_RECEIPT_EMAIL_SEND_ENABLED, false);
    }

    public boolean isLinkToFlight() {
        return resources.getBoolean(Bool.LINK_TO_FLIGHT);
    }

    public boolean isMeetWillCallEnabled() {
        return getBooleanProperty(SHOW_MEET_WILL_CALL_PROPERTY, false);
    }

    public boolean isPassportRequired() {
        return getBooleanProperty(PASSPORT_ID_ENABLED, false);
    }

    public boolean isPickupLaterEnabled() {
        return resources.getBoolean(Bool.PICKUP_LATER);
    }

    public boolean isPostcodeForCCEnabled() {
        return getBooleanProperty(CHECK_POSTCODE_FOR_CREDIT_CARD, false);
    }

    public boolean isPromoDisplayed() {
        return getBooleanProperty(PROMO_IS_DISPLAYED, false);
    }

    @Override
    public boolean isSandbox() {
        // Taken from the global AppConfig instance rather than from the stored properties.
        return AppConfig.getInstance().isJudoSandbox();
    }

    public boolean isShowCancelledBookings() {
        return resources.getBoolean(Bool.SHOW_CANCELLED_BOOKINGS);
    }

    public boolean isVerificationCodeEnabled() {
        // The registration-flow switches come straight from RemoteConfig, with no database row
        // consulted.
        return remoteConfig.isVerificationCodeEnabled();
    }

    public boolean readCodeFromSmsDuringRegistration() {
        return remoteConfig.readCodeFromSmsDuringRegistration();
    }

    public boolean requestEmailDuringRegistration() {
        return remoteConfig.requestEmailDuringRegistration();
    }

    public boolean requestPhoneDuringRegistration() {
        return remoteConfig.requestPhoneDuringRegistration();
    }

    public void setDefaultPaymentType(PaymentType paymentType, Profile profile) {
        // Stores the type's code under the profile's key, which getDefaultPaymentType reads back.
        // apply() writes to disk asynchronously, but later reads through the same
        // SharedPreferences see the new value at once.
        sharedPreferences.edit().putInt(profile.getDefaultMopKey(), paymentType.code()).apply();
    }

    public void setGratuitiesSettings(GratuitiesSettings settings) {
        // A null settings object is skipped, so this cannot clear the stored value.
        setSerializableProperty(GRATUITIES_SETTINGS, settings);
    }
}
