/*
 * Drives the profile editor. It fills the form from the current session, keeps the country used
 * for the phone number, validates name and phone on save, and sends the edited session through
 * LoginManager. init must run before loadProfile or onSaveClicked, because both use the services
 * it stores. selectedCountry is set by showProfile or onCountrySelected, and a save reads it. Each
 * failed check, failed request or successful save logs a saveNewProfile event with success set to
 * true or false.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.PhoneNumber;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResourceIds;


import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileEditorPresenter extends MvpPresenter<ProfileEditorView> {

    private LoginManager loginManager;
    private PhoneNumberHelper phoneNumberHelper;
    private AppConfig appConfig;
    /**
     * Country whose dial code is put in front of the phone field on save. It is null until
     * showProfile or onCountrySelected sets it.
     */
    private Country selectedCountry;

    public void init(LoginManager loginManager, PhoneNumberHelper phoneNumberHelper, AppConfig appConfig) {
        this.loginManager = loginManager;
        this.phoneNumberHelper = phoneNumberHelper;
        this.appConfig = appConfig;
    }

    public void onChangePasswordClicked() {
        getViewState().openChangePassword();
        EventLog.logEvent("changePassword", null);
    }

    public void onCountryClicked() {
        getViewState().openCountrySelector(selectedCountry);
    }

    public void onCountrySelected(Country country) {
        selectedCountry = country;
        getViewState().showCountry(country);
        // The phone field is emptied on each country change. onFocusTimeout then focuses it 300 ms
        // later on the main thread.
        getViewState().setPhone(null);
        Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onFocusTimeout);
    }

    private void onFocusTimeout(Long aLong) {
        getViewState().focusPhoneField();
    }

    public void onSaveClicked(String name, String phone) {

        // Any earlier message collapses first, and a new one is shown below only if a check fails.
        getViewState().hideValidationError();

        // With a dial code of "+1" and a field of "5550100", this gives "+15550100", the value
        // both validated and saved. selectedCountry must be non-null here.
        String phoneNumber = selectedCountry.getDialCodeWithoutSpaces() + phone;

        boolean isNameValid = BookingBusinessLogic.isNameValid(name);
        boolean isPhoneNumberHighlighted = false;

        if (isNameValid) {
            // Private profiles accept mobile numbers only. Any other profile passes null as the
            // allowed phone types.
            BookingBusinessLogic.PhoneType[] mobileOnly = loginManager.getCurrentUser().getProfile() == Profile.PRIVATE
                    ? new BookingBusinessLogic.PhoneType[]{BookingBusinessLogic.PhoneType.MOBILE}
                    : null;

            BookingBusinessLogic.PhoneValidationResult phoneValid = BookingBusinessLogic.validatePhoneNumber(phoneNumber, mobileOnly);
            if (phoneValid == BookingBusinessLogic.PhoneValidationResult.VALID) {
                AuthSession currentUser = loginManager.getCurrentUser();
                currentUser.setName(name);
                currentUser.setPhone(phoneNumber);
                // The session's name and phone are changed before the request, and that same
                // object is sent. The request runs on the io scheduler, results arrive on the main
                // thread, and progress shows as soon as the subscription starts.
                loginManager.profileChangedAsObservable(currentUser)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showLoading)
                        .subscribe(this::onProfileSaved, this::onProfileSaveFailed);

            } else {
                // VALID is handled above. A result that matches neither case shows no message but
                // still highlights the phone field.
                switch (phoneValid) {
                    case NOT_VALID:
                        getViewState().showValidationError(BookingFormatter.string(StringResourceIds.invalidPhoneMessage));
                        break;
                    case VALID_BUT_INAPPROPRIATE:
                        getViewState().showValidationError(BookingFormatter.string(StringResourceIds.inappropriatePhoneMessage));
                        break;
                }
                isPhoneNumberHighlighted = true;

                EventLog.logEvent("saveNewProfile", new BundleBuilder()
                        .putString("success", "false")
                        .getParams()
                );
            }
        } else {
            getViewState().showValidationError(BookingFormatter.string(StringResourceIds.invalidNameMessage));
            EventLog.logEvent("saveNewProfile", new BundleBuilder()
                    .putString("success", "false")
                    .getParams()
            );
        }
        // This runs on every path. An invalid name highlights only the name, because the phone is
        // not checked then. A save that passes both checks clears both highlights.
        getViewState().setNameFieldHighlighted(!isNameValid);
        getViewState().setPhoneFieldHighlighted(isPhoneNumberHighlighted);
    }

    private void showLoading() {
        getViewState().showProgress();
    }

    private void onProfileSaveFailed(Throwable throwable) {
        getViewState().hideProgress();
        // The Throwable is wrapped in BookingException before it reaches the view.
        getViewState().showError(new BookingException(throwable));
        EventLog.logEvent("saveNewProfile", new BundleBuilder()
                .putString("success", "false")
                .getParams()
        );
    }

    private void onProfileSaved(Boolean aBoolean) {
        getViewState().hideProgress();
        getViewState().closeScreen();
        EventLog.logEvent("saveNewProfile", new BundleBuilder()
                .putString("success", "true")
                .getParams()
        );
    }

    public void loadProfile() {
        // Each session emitted is drawn on the main thread by showProfile.
        loginManager.getCurrentUserAsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showProfile);
    }

    private void showProfile(AuthSession authSession) {
        getViewState().setChangePasswordText(authSession.getEmail());
        // The change password row shows the account email and is disabled.
        getViewState().setChangePasswordEnabled(false);

        getViewState().setNameEnabled(appConfig.isEditNameEnabled());
        getViewState().setName(authSession.getName());
        String number = authSession.getPhone();
        // A stored number is split into its country and local part. A blank number falls back to
        // the country whose ISO code AppConfig gives, and the number is passed to setPhone as
        // stored.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(number)) {
            PhoneNumber phoneNumber = phoneNumberHelper.parseNumber(number);
            selectedCountry = phoneNumber.getCountry();
            number = phoneNumber.getNumber();
        } else {
            selectedCountry = phoneNumberHelper.findCountryByIso(appConfig.getCountry());
        }
        getViewState().showCountry(selectedCountry);
        getViewState().setPhone(number);

        // The name label shows the account name and is disabled. It is visible only for business
        // profiles.
        getViewState().setNameLabel(authSession.getAccountName());
        getViewState().setTitleEnabled(false);
        getViewState().setTitleVisible(authSession.isBusinessProfile());
    }
}
