/*
 * Runs the drawer footer: it reads the current user's profile from the LoginManager, builds the
 * footer title and icon choice, and on a footer click either switches between the private and
 * business profiles or asks the view to add an account. A switch shows progress, then runs
 * SwitchProfileCallable on the io scheduler, which calls back into switchProfile. The result or
 * error comes back on the Android main thread, where progress is hidden and the view is told the
 * switch worked, asked to pick an account type, or shown an error. setDependencies must be called
 * before any other public method, since each of them dereferences loginManager.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.RestoreSessionException;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;


import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenter extends MvpPresenter<MainView> {
    private LoginManager loginManager;
    private SyncProcessor.SyncNotificator syncNotificator;

    public void setDependencies(LoginManager loginManager, SyncProcessor.SyncNotificator syncNotificator) {
        this.loginManager = loginManager;
        this.syncNotificator = syncNotificator;
    }

    public void updateFooter() {
        // Example: with a private profile and a second profile present, the footer title is
        // switchAccountFormat filled with the privateAccountLabel text, and showFooter gets
        // isPrivate true. With no second profile, addAccountFormat is used instead.
        Profile profile = loginManager.getCurrentUser().getProfile();

        boolean hasOtherProfiles = loginManager.hasSecondProfile(profile);

        int nameRes = profile.isPrivate() ? StringResourceIds.privateAccountLabel : StringResourceIds.accountDefaultLabel;
        String accountDescription = BookingFormatter.string(nameRes);

        int formatRes = hasOtherProfiles
                ? StringResourceIds.switchAccountFormat
                : StringResourceIds.addAccountFormat;

        String footerTitle = BookingFormatter.formatString(formatRes, accountDescription);

        getViewState().showFooter(footerTitle, profile.isPrivate());
    }

    public void onFooterClicked() {
        Profile profile = loginManager.getCurrentUser().getProfile();

        boolean hasOtherProfiles = loginManager.hasSecondProfile(profile);

        // With a second profile the target is the opposite of the current one, PRIVATE becoming
        // BUSINESS and the other way round. Without one, the add-account screen opens for the
        // current profile's kind.
        if (hasOtherProfiles) {
            Profile newProfile = profile.isPrivate() ? Profile.BUSINESS : Profile.PRIVATE;
            requestProfileSwitch(newProfile);
        } else {
            getViewState().showAddAccountDialog(profile.isPrivate());
        }
    }

    private void requestProfileSwitch(Profile profile) {
        Profile currentProfile = loginManager.getCurrentUser().getProfile();
        // Returns without showing progress when the target is already current, so no work starts
        // and no callbacks follow.
        if (currentProfile == profile) {
            return;
        }

        getViewState().showProgress();
        // Only the login manager call and the broadcast run on the io thread. Both callbacks run
        // on the main thread, where the view state can be updated.
        Observable.fromCallable(new SwitchProfileCallable(this, profile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onProfileSwitched(result),
                        error -> onProfileSwitchError(error));
    }

    private void onProfileSwitchError(Throwable throwable) {
        getViewState().hideProgress();
        // An AuthenticationException leads to choosing an account type, whose result MainActivity
        // sends back to showBusinessLoginIfNeeded or showPrivateLoginIfNeeded. Any other throwable
        // is wrapped in a BookingException for showError.
        if (throwable instanceof AuthenticationException) {
            getViewState().showSelectAccountType();
        } else {
            BookingException error = new BookingException(throwable);
            getViewState().showError(error);
        }
    }

    /**
     * Public so that SwitchProfileCallable can call it. It runs on the io thread, always returns
     * null, and lets RestoreSessionException and IOException reach the subscriber's error
     * callback.
     */
    public Object switchProfile(Profile profile) throws RestoreSessionException, IOException {
        return performProfileSwitch(profile);
    }

    private Object performProfileSwitch(Profile profile) throws RestoreSessionException, IOException {
        loginManager.switchProfileInRuntime(profile);
        // Sent only after switchProfileInRuntime returns without throwing.
        syncNotificator.sendBroadcastNotification();
        return null;
    }

    private void onProfileSwitched(Object result) {
        getViewState().hideProgress();
        getViewState().accountSwitched();
    }

    public void showBusinessLoginIfNeeded() {
        // Opens login with isPrivate false, and only when the current profile is BUSINESS;
        // otherwise nothing happens.
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            getViewState().showLoginScreen(false);
        }
    }

    public void showPrivateLoginIfNeeded() {
        if (loginManager.getCurrentUser().getProfile() == Profile.PRIVATE) {
            getViewState().showLoginScreen(true);
        }
    }
}
