/*
 * Holds three lookup tables that are keyed by Class: presenter class to a view state provider,
 * view class to the list of binders for the presenters it holds, and strategy class to one shared
 * instance of that strategy. One static initializer builds every entry eagerly, so the first use
 * of any member constructs every provider, binder and strategy listed here. After that the tables
 * are only read. getPresenterBinders and getStrategy return the stored object directly, while
 * getViewState casts the stored provider and asks it for a view state on each call. Keys match by
 * exact class identity, so these registrations alone decide what each class receives, however its
 * names line up. No instance state exists and callers need no setup call first.
 */
package com.arellomobile.mvp;

import com.valmelia.booking.lib.ui.activities.AirportBookingPresenter;
import com.valmelia.booking.lib.ui.activities.AirportHomeActivity;
import com.valmelia.booking.lib.ui.activities.AirportHomePresenterProvider;
import com.valmelia.booking.lib.ui.activities.BookingSelectViewStateProvider;
import com.valmelia.booking.lib.ui.activities.FlightDatesViewStateProvider;
import com.valmelia.booking.lib.ui.activities.FlightTripPresenter;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsActivity;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsPresenterProvider;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.ResendCodeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthPresenter;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthViewStateHost;
import com.valmelia.booking.lib.ui.activities.account.auth.CredentialsFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetConfirmActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.SmsCodeFragmentPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.SmsCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetPresenter;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.EmailFragmentPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.EmailFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordReminderViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordReminderPresenter;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragmentPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenters;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetConfirmPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragment2PresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragment2;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.SuggestCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.SuggestCreditCardPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckModule;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheck.AccountNumberCheckViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub.AccountNumberCheckStubPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumbercheckstub.AccountNumberCheckStubViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeModule;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNamePresenterProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.contactname.ContactNameViewStateFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.email.EmailViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhonePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneViewPresenterFields;
import com.valmelia.booking.lib.ui.activities.account.registration.phone.PhoneViewStateHolder;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationActivityPresenterBinder;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFormViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationFormPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationViewStateProvider;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationPresenter;
import com.valmelia.booking.lib.ui.activities.availability.presenter.CheckBookingAvailabilityPresenter;
import com.valmelia.booking.lib.ui.activities.availability.presenter.AvailabilityPresenterBase;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.correction.AddressCorrectionViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteAddressPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteEditorFragment;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteEditorPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.favorite.FavoriteEditorViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.map.Navigator;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapPresenter2ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchPresenter;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressPresenter;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingActivity;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingPresenter;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.addressgeocoding.AddressGeocodingViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorFragment;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorPresenter;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingAnalyticsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmBookingFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmPriceViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.ConfirmSummaryViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.PricePresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.photo.PresenterFieldsProvider;
import com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.photo.BookingDetailsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasFragment;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasPresenter;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerFragment;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerPresenter;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.CountPickerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardPresenter;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.LoyaltyCardViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PaymentAmountPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.BookingPickupAnalyticsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.BookingPickupAnalyticsPresenter$$ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment$$PresentersBinder;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenPresenter$$ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.map.VehiclesPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.VehiclesPresenter$$ViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentFragment;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentPresenter;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentPresenters;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesFragment;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesPresenter;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.notes.NotesViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersFragment;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersPresenter;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoActivity;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoPresenter;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.rating.DriverPhotoPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RatePresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateBookingPresenter;
import com.valmelia.booking.lib.ui.activities.booking.rating.RatingViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptFragment;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptPresenter;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.receipt.ReceiptViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesFragment;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesPresenter;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeFragment;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimePresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerPresenter;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsFragment;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsPresenterBinder;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsViewStateProvider;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimePresenter;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListActivity;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenter;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListPresenterFields;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListViewStateProvider;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkPresenter;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkPresenterBinder;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkViewStateProvider;
import com.valmelia.booking.lib.ui.activities.main.DrawerViewStateProvider;
import com.valmelia.booking.lib.ui.activities.main.MainActivity;
import com.valmelia.booking.lib.ui.activities.main.MainPresenter;
import com.valmelia.booking.lib.ui.activities.main.MainPresenterBinder;
import com.valmelia.booking.lib.ui.activities.main.MainViewStateProvider;
import com.valmelia.booking.lib.ui.activities.main.UserDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.profile.browser.BrowserPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.browser.FavoritesController;
import com.valmelia.booking.lib.ui.activities.profile.browser.FavoritesPresenter;
import com.valmelia.booking.lib.ui.activities.profile.browser.PaymentMethodsController;
import com.valmelia.booking.lib.ui.activities.profile.browser.PaymentMethodsPresenter;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileFragment;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileMvpFragment;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfilePresenter;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorFragment;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorPresenter;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorViewStateProvider;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordFragment;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordPresenter;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.newpassword.NewPasswordViewStateProvider;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationFragment;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationPresenter;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationPresenterBinder;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationViewStateProvider;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountPresenter;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountPresenterFactory;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountViewStateProvider;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomePresenter;
import com.valmelia.booking.lib.ui.activities.splash.WelcomePresenterBinder;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeViewStateProvider;
import com.valmelia.booking.lib.ui.dialogs.ServiceSelectionFragment;
import com.valmelia.booking.lib.ui.dialogs.ServiceSelectionFragmentPresentersBinder;
import com.valmelia.booking.resources.strategy.CustomStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static registry with no instances of its own. It is filled completely in the static block, and
 * each method is a single map lookup keyed by a Class object.
 */
public class MoxyReflector
{
    // presenter class -> provider of its view state
    private static Map<Class<?>, Object> viewStates = new HashMap<>();
    // view class -> binders of the presenters it holds
    private static Map<Class<?>, List<Object>> binders;
    // class -> shared instance of that class
    private static Map<Class<?>, Object> utilities;

    /**
     * Runs once, when the class is first initialized. The JVM finishes this block before any other
     * thread can use the class, so every caller sees all three maps fully filled. Nothing outside
     * this block writes to the maps, and the accessors below only read them. If any constructor
     * called here throws, class initialization fails with ExceptionInInitializerError. Every later
     * use of this class then fails with NoClassDefFoundError, so one failing provider or binder
     * breaks every lookup, not just its own.
     */
    static
    {
        // Each presenter class may appear only once, because a second put for the same key
        // silently replaces the first provider. Lookups use the pairing written here, not the
        // names. For example, ConfirmBookingPresenter is paired with ConfirmPriceViewStateProvider
        // and PricePresenter with ConfirmSummaryViewStateProvider.
        viewStates.put(AirportBookingPresenter.class, new BookingSelectViewStateProvider());
        // Keys are Class objects compared by identity, so getViewState(FlightTripPresenter.class)
        // finds this FlightDatesViewStateProvider even though the two names share no stem, and a
        // subclass of FlightTripPresenter finds nothing.
        viewStates.put(FlightTripPresenter.class, new FlightDatesViewStateProvider());
        // Each provider is built once during class initialization, so every ResendCodePresenter
        // lookup reaches this single ResendCodeViewStateProvider object for as long as the class
        // stays loaded.
        viewStates.put(ResendCodePresenter.class, new ResendCodeViewStateProvider());
        // AddCreditCardPresenter and AddCreditCardPresenter2 are separate keys with separate
        // providers, and a lookup for one never falls back to the other's entry.
        viewStates.put(AddCreditCardPresenter.class, new AddCreditCardViewStateProvider());
        // The provider's name carries the Presenter2 stem of its key. Renaming either class means
        // changing only its import and this line, since no lookup uses strings.
        viewStates.put(AddCreditCardPresenter2.class, new AddCreditCardPresenter2ViewStateProvider());
        // Trace: getViewState(AuthPresenter.class) takes this AuthViewStateHost from the map,
        // casts it to ViewStateProvider and returns whatever its getViewState call returns.
        viewStates.put(AuthPresenter.class, new AuthViewStateHost());
        // PasswordResetPresenter and PasswordResetPresenter2 have independent providers, so this
        // registry carries nothing from one to the other.
        viewStates.put(PasswordResetPresenter.class, new PasswordResetViewStateProvider());
        viewStates.put(PasswordResetPresenter2.class, new PasswordResetPresenter2ViewStateProvider());
        // The private reset presenter has its own key. BusinessPasswordResetActivity appears only
        // in the binders table, with no matching business presenter among these view state keys.
        viewStates.put(PrivatePasswordResetPresenter.class, new PrivatePasswordResetViewStateProvider());
        // PasswordReminderPresenter is registered even though no binder entry below names a
        // reminder view. The registry never checks that the keys of viewStates and binders
        // correspond.
        viewStates.put(PasswordReminderPresenter.class, new PasswordReminderViewStateProvider());
        // RegistrationFormPresenter, RegistrationInfoPresenter and RegistrationPresenter are three
        // distinct keys. A further registration presenter needs its own put here, because nothing
        // is found by package or naming pattern.
        viewStates.put(RegistrationFormPresenter.class, new RegistrationFormViewStateProvider());
        viewStates.put(RegistrationInfoPresenter.class, new RegistrationInfoViewStateProvider());
        viewStates.put(RegistrationPresenter.class, new RegistrationViewStateProvider());
        // AccountNumberCheckPresenter and AccountNumberCheckStubPresenter, two entries below, are
        // unrelated keys. Each lookup returns only its own provider, even if one class extends the
        // other.
        viewStates.put(AccountNumberCheckPresenter.class, new AccountNumberCheckViewStateProvider());
        // The order of puts in this block has no effect on lookups, because HashMap keeps no
        // insertion order.
        viewStates.put(AccountActivationPresenter.class, new AccountActivationViewStateProvider());
        viewStates.put(AccountNumberCheckStubPresenter.class, new AccountNumberCheckStubViewStateProvider());
        // ConfirmationCodePresenter's provider sits in the confirmationcode package. That
        // package's ConfirmationCodeModule is the binder for ConfirmationCodeFragment further
        // down, and the two tables are filled independently.
        viewStates.put(ConfirmationCodePresenter.class, new ConfirmationCodeViewStateProvider());
        // The stored value is a ContactNameViewStateFragment made with its no-argument constructor
        // during class initialization. It serves as this presenter's provider through the
        // ViewStateProvider cast in getViewState.
        viewStates.put(ContactNamePresenter.class, new ContactNameViewStateFragment());
        // This EmailPresenter comes from the registration.email package. No passwordreset
        // presenter named EmailPresenter is keyed here, so only this one can be found.
        viewStates.put(EmailPresenter.class, new EmailViewStateProvider());
        viewStates.put(PasswordPresenter.class, new PasswordViewStateProvider());
        // PhonePresenter is served by a PhoneViewStateHolder object, and this line is the only
        // place that pairing is set.
        viewStates.put(PhonePresenter.class, new PhoneViewStateHolder());
        viewStates.put(AddressPresenter.class, new AddressViewStateProvider());
        // AddressPresenter, on the entry above, and AddressCorrectionPresenter are distinct keys,
        // so the correction presenter's view state never comes from AddressViewStateProvider.
        viewStates.put(AddressCorrectionPresenter.class, new AddressCorrectionViewStateProvider());
        // FavoriteAddressPresenter is keyed with FavoriteEditorViewStateProvider, while the
        // matching binder entry below is keyed by FavoriteEditorFragment. The presenter side and
        // the view side use different key classes.
        viewStates.put(FavoriteAddressPresenter.class, new FavoriteEditorViewStateProvider());
        // The key is Navigator, not a class ending in Presenter. getViewState(Navigator.class)
        // uses AddressMapPresenter2ViewStateProvider, while
        // getViewState(AddressMapPresenter.class) uses the next entry.
        viewStates.put(Navigator.class, new AddressMapPresenter2ViewStateProvider());
        viewStates.put(AddressMapPresenter.class, new AddressMapViewStateProvider());
        // SearchPresenter here and SearchPresenterBinder below come from the same search package
        // but are read through different maps and methods.
        viewStates.put(SearchPresenter.class, new SearchViewStateProvider());
        viewStates.put(AddressGeocodingPresenter.class, new AddressGeocodingViewStateProvider());
        viewStates.put(BookerEditorPresenter.class, new BookerEditorViewStateProvider());
        // Trace: getViewState(CheckBookingAvailabilityPresenter.class) casts this
        // AvailabilityPresenterBase instance to ViewStateProvider and returns the result of its
        // getViewState.
        viewStates.put(CheckBookingAvailabilityPresenter.class, new AvailabilityPresenterBase());
        // Both classes are written with full package names because neither is imported. This key
        // lives in booking.details and is a different Class from
        // details.photo.BookingDetailsPresenter a few entries below, so both exist as separate
        // keys.
        viewStates.put(com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsScreenPresenter.class, new com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenterViewStateProvider());
        // ConfirmBookingAnalyticsPresenter receives ConfirmBookingViewStateProvider, so
        // getViewState(ConfirmBookingPresenter.class) never reaches that provider; it reaches the
        // one on the next entry instead.
        viewStates.put(ConfirmBookingAnalyticsPresenter.class, new ConfirmBookingViewStateProvider());
        viewStates.put(ConfirmBookingPresenter.class, new ConfirmPriceViewStateProvider());
        viewStates.put(PricePresenter.class, new ConfirmSummaryViewStateProvider());
        // This BookingDetailsPresenter is the imported details.photo class. Its view,
        // BookingDetailsFragment, is bound through PresenterFieldsProvider in the binders table.
        viewStates.put(BookingDetailsPresenter.class, new BookingDetailsViewStateProvider());
        viewStates.put(BookingExtrasPresenter.class, new BookingExtrasViewStateProvider());
        // CountPickerPresenter lives in the extras.countpicker subpackage, but nothing here ties
        // it to BookingExtrasPresenter. Each key stands alone.
        viewStates.put(CountPickerPresenter.class, new CountPickerViewStateProvider());

        viewStates.put(LoyaltyCardPresenter.class, new LoyaltyCardViewStateProvider());
        // PaymentAmountPresenter, not LoyaltyCardPresenter, is the key for
        // PayByLoyaltyCardViewStateProvider. A LoyaltyCardPresenter lookup returns
        // LoyaltyCardViewStateProvider from the entry above.
        viewStates.put(PaymentAmountPresenter.class, new PayByLoyaltyCardViewStateProvider());

        // Each of these three keys is paired with a provider whose name starts with the key's own
        // name. As everywhere in this table, only the Class key decides the lookup.
        viewStates.put(BookingPickupAnalyticsPresenter.class, new BookingPickupAnalyticsPresenter$$ViewStateProvider());
        // PickupScreenPresenter's view, PickupScreenFragment, is bound through the binders table
        // below. The two entries are independent, and either could exist without the other.
        viewStates.put(PickupScreenPresenter.class, new PickupScreenPresenter$$ViewStateProvider());
        viewStates.put(VehiclesPresenter.class, new VehiclesPresenter$$ViewStateProvider());

        // MethodOfPaymentPresenter's view, MethodOfPaymentFragment, is registered below with a
        // MethodOfPaymentPresenters object as its single binder.
        viewStates.put(MethodOfPaymentPresenter.class, new MethodOfPaymentViewStateProvider());
        // The notes, passengers and promo presenters each map to their own provider. No two keys
        // share an instance, because each put constructs a new object.
        viewStates.put(NotesPresenter.class, new NotesViewStateProvider());
        viewStates.put(PassengersPresenter.class, new PassengersViewStateProvider());
        viewStates.put(PromoPresenter.class, new PromoViewStateProvider());

        // DriverPhotoPresenter is the key for RatingViewStateProvider, while RateBookingPresenter
        // on the next entry takes RateViewStateProvider. Swapping these similarly named providers
        // would hand each presenter the other's view state.
        viewStates.put(DriverPhotoPresenter.class, new RatingViewStateProvider());
        viewStates.put(RateBookingPresenter.class, new RateViewStateProvider());

        // ReceiptPresenter and ReferencesPresenter are independent entries, even though their
        // fragments are also listed side by side in the binders table.
        viewStates.put(ReceiptPresenter.class, new ReceiptViewStateProvider());
        viewStates.put(ReferencesPresenter.class, new ReferencesViewStateProvider());

        // The pickup time, extra time picker and flight details presenters each have their own
        // provider. FlightDetailsPresenter comes from the time.flightdetails subpackage, not from
        // the flight classes keyed first in this block.
        viewStates.put(PickupTimePresenter.class, new PickupTimeViewStateProvider());
        viewStates.put(ExtraTimePickerPresenter.class, new ExtraTimePickerViewStateProvider());
        viewStates.put(FlightDetailsPresenter.class, new FlightDetailsViewStateProvider());
        // BookingListPresenter's view, BookingListActivity, is bound through
        // BookingListPresenterFields below.
        viewStates.put(BookingListPresenter.class, new BookingListViewStateProvider());

        // DeepLinkPresenter is looked up like any other key. No entry here depends on runtime
        // input, because every value is fixed at class initialization.
        viewStates.put(DeepLinkPresenter.class, new DeepLinkViewStateProvider());
        viewStates.put(MainPresenter.class, new MainViewStateProvider());
        // UserDetailsPresenter takes DrawerViewStateProvider, a provider separate from the
        // MainViewStateProvider that MainPresenter gets on the entry above.
        viewStates.put(UserDetailsPresenter.class, new DrawerViewStateProvider());

        // FavoritesController and PaymentMethodsController are stored as providers for these two
        // presenters. Both come from profile.browser, the package whose ProfileFragment is bound
        // through BrowserPresenterBinder below.
        viewStates.put(FavoritesPresenter.class, new FavoritesController());
        viewStates.put(PaymentMethodsPresenter.class, new PaymentMethodsController());
        // ProfilePresenter's provider is a ProfileMvpFragment instance made during class
        // initialization, and every ProfilePresenter lookup uses that one object.
        viewStates.put(ProfilePresenter.class, new ProfileMvpFragment());
        viewStates.put(ProfileEditorPresenter.class, new ProfileEditorViewStateProvider());

        // NewPasswordPresenter and PasswordConfirmationPresenter come from the profile packages
        // and are keyed separately from the account password reset presenters earlier in this
        // table.
        viewStates.put(NewPasswordPresenter.class, new NewPasswordViewStateProvider());
        viewStates.put(PasswordConfirmationPresenter.class, new PasswordConfirmationViewStateProvider());
        // PushSwitchAccountPresenter's provider and the PushSwitchAccountPresenterFactory binder
        // below are two separate objects, built independently.
        viewStates.put(PushSwitchAccountPresenter.class, new PushSwitchAccountViewStateProvider());
        // WelcomePresenter is the last view state key. New entries may go anywhere in this block
        // once viewStates exists, since lookups do not depend on where they are placed.
        viewStates.put(WelcomePresenter.class, new WelcomeViewStateProvider());

        // Static field initializers and static blocks run in source order. viewStates is created
        // by its declaration before this block starts, but binders and utilities stay null until
        // the assignments here. A static initializer placed above this one that read them would
        // get null.
        binders = new HashMap<>();
        // The list keeps the order in which the binders are given here. This is the only view with
        // two binders. Its MainPresenterBinder is a separate instance from the one registered for
        // MainActivity.
        binders.put(AirportHomeActivity.class, Arrays.asList(new AirportHomePresenterProvider(), new MainPresenterBinder()));
        // A one-argument Arrays.asList gives a fixed-size list of length one, so
        // getPresenterBinders(TransferFlightDetailsActivity.class) returns a list whose only
        // element is this provider.
        binders.put(TransferFlightDetailsActivity.class, Arrays.asList(new TransferFlightDetailsPresenterProvider()));
        // Binders are stored as plain Object inside List<Object>. Unlike getViewState, nothing is
        // cast here, so a binder of the wrong type shows up only in the caller.
        binders.put(AddCreditCardActivity.class, Arrays.asList(new AddCreditCardPresenterBinder()));
        // CredentialsFragment is the view key for AuthPresenterBinder, while AuthPresenter is
        // keyed in viewStates. The registry does not check that the binder and the presenter go
        // together.
        binders.put(CredentialsFragment.class, Arrays.asList(new AuthPresenterBinder()));
        binders.put(BusinessPasswordResetActivity.class, Arrays.asList(new BusinessPasswordResetPresenterBinder()));
        // PasswordResetFragment and PasswordResetFragment2 are separate keys with separate
        // binders, so a view of one class never receives the other's list.
        binders.put(PasswordResetFragment.class, Arrays.asList(new PasswordResetFragmentPresenterBinder()));
        // PasswordResetActivity's binder is a PasswordResetPresenters object. As with every entry,
        // the list holds whatever object is placed here, with no type check.
        binders.put(PasswordResetActivity.class, Arrays.asList(new PasswordResetPresenters()));
        binders.put(PasswordResetConfirmActivity.class, Arrays.asList(new PasswordResetConfirmPresenterBinder()));
        binders.put(PasswordResetFragment2.class, Arrays.asList(new PasswordResetFragment2PresenterBinder()));
        // SmsCodeFragment and the passwordreset EmailFragment on the entry after next each get
        // their own list with a single element.
        binders.put(SmsCodeFragment.class, Arrays.asList(new SmsCodeFragmentPresenterBinder()));
        binders.put(PrivatePasswordResetActivity.class, Arrays.asList(new PrivatePasswordResetPresenterBinder()));
        // This EmailFragment is the imported passwordreset class. The registration EmailFragment
        // is written out in full further down.
        binders.put(EmailFragment.class, Arrays.asList(new EmailFragmentPresenterBinder()));
        // RegistrationActivity gets one binder. The registration steps (account number check,
        // confirmation code, contact name, email, password, phone) are fragments with their own
        // entries, and each step's list is found only through that fragment's exact class.
        binders.put(RegistrationActivity.class, Arrays.asList(new RegistrationActivityPresenterBinder()));
        binders.put(SuggestCreditCardActivity.class, Arrays.asList(new SuggestCreditCardPresenterBinder()));
        // The binder for AccountNumberCheckFragment is an AccountNumberCheckModule instance. This
        // registry cares only about its place in the list, not its name.
        binders.put(AccountNumberCheckFragment.class, Arrays.asList(new AccountNumberCheckModule()));
        binders.put(AccountActivationActivity.class, Arrays.asList(new AccountActivationPresenterBinder()));
        // This entry has the same shape as the account number check one: ConfirmationCodeFragment
        // maps to a list holding one ConfirmationCodeModule.
        binders.put(ConfirmationCodeFragment.class, Arrays.asList(new ConfirmationCodeModule()));
        binders.put(ContactNameFragment.class, Arrays.asList(new ContactNamePresenterProvider()));
        // Two different classes named EmailFragment are registered. The passwordreset one is
        // imported and appears as plain EmailFragment above, so this one is written out in full.
        // They are distinct Class keys with separate entries, and swapping the two would bind each
        // fragment with the other's binder.
        binders.put(com.valmelia.booking.lib.ui.activities.account.registration.email.EmailFragment.class, Arrays.asList(new EmailPresenterBinder()));
        binders.put(PasswordFragment.class, Arrays.asList(new PasswordPresenterBinder()));
        // PhoneFragment's single binder is a PhoneViewPresenterFields object, built once and
        // shared by every PhoneFragment lookup.
        binders.put(PhoneFragment.class, Arrays.asList(new PhoneViewPresenterFields()));

        // The address views start here. Activities and fragments are mixed freely as keys, because
        // the table accepts any Class.
        binders.put(AddressActivity.class, Arrays.asList(new AddressPresenterBinder()));
        binders.put(AddressCorrectionActivity.class, Arrays.asList(new AddressCorrectionPresenterBinder()));
        binders.put(FavoriteEditorFragment.class, Arrays.asList(new FavoriteEditorPresenterBinder()));
        // AddressMapActivity has one binder, while viewStates keys two classes from the map
        // package, Navigator and AddressMapPresenter. The number of binders need not equal the
        // number of presenters with view states.
        binders.put(AddressMapActivity.class, Arrays.asList(new AddressMapPresenterBinder()));
        binders.put(SearchActivity.class, Arrays.asList(new SearchPresenterBinder()));
        binders.put(AddressGeocodingActivity.class, Arrays.asList(new AddressGeocodingPresenterBinder()));
        binders.put(BookerEditorFragment.class, Arrays.asList(new BookerEditorPresenterBinder()));
        // ConfirmBookingFragment has a single binder, even though three confirm presenters
        // (analytics, booking and price) have view state entries above.
        binders.put(ConfirmBookingFragment.class, Arrays.asList(new ConfirmBookingPresenterBinder()));
        // BookingDetailsFragment from details.photo is bound through PresenterFieldsProvider.
        binders.put(BookingDetailsFragment.class, Arrays.asList(new PresenterFieldsProvider()));
        binders.put(BookingExtrasFragment.class, Arrays.asList(new BookingExtrasPresenterBinder()));
        // CountPickerFragment is a separate key from BookingExtrasFragment on the entry above, so
        // each gets its own list.
        binders.put(CountPickerFragment.class, Arrays.asList(new CountPickerPresenterBinder()));
        // PayByLoyaltyCardActivity gets one binder here. The registry holds no link between it and
        // the loyalty card or payment amount view state entries.
        binders.put(PayByLoyaltyCardActivity.class, Arrays.asList(new PayByLoyaltyCardPresenterBinder()));
        // The binder's name starts with the view's name and ends in $$PresentersBinder, but lookup
        // still goes only by PickupScreenFragment.class.
        binders.put(PickupScreenFragment.class, Arrays.asList(new PickupScreenFragment$$PresentersBinder()));
        binders.put(MethodOfPaymentFragment.class, Arrays.asList(new MethodOfPaymentPresenters()));
        binders.put(NotesFragment.class, Arrays.asList(new NotesPresenterBinder()));
        binders.put(PassengersFragment.class, Arrays.asList(new PassengersPresenterBinder()));
        binders.put(PromoActivity.class, Arrays.asList(new PromoPresenterBinder()));
        // RateActivity has one binder, while two rating presenters (driver photo and rate booking)
        // are keyed in viewStates.
        binders.put(RateActivity.class, Arrays.asList(new RatePresenterBinder()));
        binders.put(ReceiptFragment.class, Arrays.asList(new ReceiptPresenterBinder()));
        binders.put(ReferencesFragment.class, Arrays.asList(new ReferencesPresenterBinder()));
        binders.put(PickupTimeFragment.class, Arrays.asList(new PickupTimePresenterBinder()));
        // FlightDetailsFragment is distinct from TransferFlightDetailsActivity at the start of
        // this table, and each has its own key and list.
        binders.put(FlightDetailsFragment.class, Arrays.asList(new FlightDetailsPresenterBinder()));
        binders.put(BookingListActivity.class, Arrays.asList(new BookingListPresenterFields()));
        binders.put(DeepLinkRouterActivity.class, Arrays.asList(new DeepLinkPresenterBinder()));
        // getPresenterBinders(MainActivity.class) returns a list of size one, while
        // AirportHomeActivity.class gives size two, with a binder of this same type in second
        // place.
        binders.put(MainActivity.class, Arrays.asList(new MainPresenterBinder()));
        // ProfileFragment's binder is a BrowserPresenterBinder from profile.browser, the same
        // package as the favorites, payment methods and profile presenters keyed above.
        binders.put(ProfileFragment.class, Arrays.asList(new BrowserPresenterBinder()));
        binders.put(ProfileEditorFragment.class, Arrays.asList(new ProfileEditorPresenterBinder()));
        binders.put(NewPasswordFragment.class, Arrays.asList(new NewPasswordPresenterBinder()));
        binders.put(PasswordConfirmationFragment.class, Arrays.asList(new PasswordConfirmationPresenterBinder()));
        // The list element is a PushSwitchAccountPresenterFactory instance. getPresenterBinders
        // returns it as Object, and the caller decides how to use it.
        binders.put(PushSwitchAccountActivity.class, Arrays.asList(new PushSwitchAccountPresenterFactory()));
        binders.put(WelcomeActivity.class, Arrays.asList(new WelcomePresenterBinder()));
        // ServiceSelectionFragment, from the dialogs package, is the last binder key. A view class
        // with no entry gets null from getPresenterBinders, not an empty list.
        binders.put(ServiceSelectionFragment.class, Arrays.asList(new ServiceSelectionFragmentPresentersBinder()));

        // Each class here gets exactly one instance, created at class initialization rather than
        // on first request. getStrategy() returns that same object for as long as this class stays loaded.
        utilities = new HashMap<>();
        // Each strategy is keyed by its own class, so getStrategy(AddToEndSingleStrategy.class)
        // returns an AddToEndSingleStrategy that the caller can cast to that type without a
        // ClassCastException.
        utilities.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
        utilities.put(AddToEndStrategy.class, new AddToEndStrategy());
        utilities.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
        // CustomStateStrategy comes from a different package than the three above, but the map
        // treats it the same way. A strategy class not listed here yields null, because nothing is
        // built on demand.
        utilities.put(CustomStateStrategy.class, new CustomStateStrategy());
    }

    /**
     * Returns the binder list registered for exactly this view class, or null when there is none,
     * so callers must handle null. The same list object is returned on every call and is shared by
     * all instances of the view. It comes from Arrays.asList, so it has a fixed size: add or
     * remove throws UnsupportedOperationException, and set changes what every later caller sees.
     */
    public static List<Object> getPresenterBinders(Class<?> target)
    {
        // The map is only read here, since its last write is in the static block. A null target
        // returns null because no null key is ever put, and a subclass of a registered view also
        // gets null.
        return binders.get(target);
    }

    /**
     * Returns the single instance registered for exactly this class, or null when the class is not
     * registered. The result is typed Object, and the caller casts it.
     */
    public static Object getStrategy(Class<?> target)
    {
        // Lookup is by exact class, so asking for a subclass of a registered strategy returns null
        // rather than the parent's instance.
        return utilities.get(target);
    }

    /**
     * Looks up by the exact presenter class. A subclass of a registered presenter is not found,
     * and neither is a null argument; both give null. Otherwise it asks the registered provider
     * for a view state on every call. The provider object is the single instance built in the
     * static block and shared by all presenters of that class.
     */
    public static Object getViewState(Class<?> presenterClass)
    {
        // The map stores its values as Object, so this cast is checked only at run time. Every
        // value put into viewStates must be a ViewStateProvider. One that is not throws ClassCastException here,
        // on the first lookup for that presenter, not when it is registered.
        ViewStateProvider viewStateProvider = (ViewStateProvider) viewStates.get(presenterClass);
        // Checking first stops an unregistered presenter class from causing a NullPointerException
        // on the provider call below.
        if (viewStateProvider == null)
        {
            // Means no provider is registered for this class. Callers cannot tell this null apart
            // from a null returned by getViewState.
            return null;
        }
        // Whether each call gives a new view state or the same one is up to the provider's own
        // getViewState, not this registry.
        return viewStateProvider.getViewState();
    }
}
