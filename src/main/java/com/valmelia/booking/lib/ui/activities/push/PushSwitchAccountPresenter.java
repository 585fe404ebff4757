/*
 * Decides whether a profile switch is needed before a notification opens, and carries it out off
 * the main thread. init stores LoginManager and the sync notificator and shows a description of
 * the active account. A selection with a user id equal to the current contact opens the
 * notification directly. Otherwise performSwitch runs SwitchProfileCallable on the io scheduler.
 * That callable calls back into switchProfile, and the result returns on the main thread to
 * onSwitchCompleted or onSwitchFailed. init must be called before any selection, since every other
 * method reads loginManager.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.RestoreSessionException;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.resources.StringResourceIds;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushSwitchAccountPresenter extends MvpPresenter<PushSwitchAccountView> {


    private LoginManager loginManager;
    private SyncProcessor.SyncNotificator syncNotificator;

    /**
     * When the notification names the account that is already signed in, no profile change is
     * attempted. A blank or different userId always goes to performSwitch, even if the chosen
     * profile is already active.
     */
    private void handleAccountSelected(Profile profile, String userId) {
        if (StringUtils.isNotBlank(userId) && userId.equals(loginManager.getCurrentUser().getContactId())) {
            getViewState().openNotificationScreen();
        } else {
            performSwitch(profile);
        }
    }

    /**
     * The sync broadcast is sent only after switchProfileInRuntime returns. If the switch throws,
     * no broadcast goes out and the exception reaches onSwitchFailed. The method returns null
     * because only completion matters, and RxJava 1 delivers that null as the single item.
     */
    private Object /*Void*/ applyProfileSwitch(Profile profile) throws RestoreSessionException, IOException {
        loginManager.switchProfileInRuntime(profile);
        syncNotificator.sendBroadcastNotification();
        return null;
    }

    /**
     * Progress is hidden before the target screen opens, so returning to this screen later does
     * not show a stale spinner.
     */
    private void onSwitchCompleted(Object ignored) {
        getViewState().hideProgress();
        getViewState().openNotificationScreen();
    }

    private void onSwitchFailed(Throwable throwable) {
        getViewState().hideProgress();
        // The throwable is wrapped in BookingException, because the view's showError accepts only
        // that type.
        getViewState().showError(new BookingException(throwable));
    }

    private void performSwitch(Profile profile) {
        // Profile values are compared by reference, as enum constants. Choosing the profile that
        // is already active closes the screen without opening the notification target.
        if (loginManager.getCurrentUser().getProfile() != profile) {
            getViewState().showProgress();
            // The callable runs on Schedulers.io() and its result is observed on the Android main
            // thread, so view callbacks always happen on the UI thread.
            Observable.fromCallable(new SwitchProfileCallable(this, profile))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSwitchCompleted, this::onSwitchFailed);
        } else {
            getViewState().closeScreen();
        }
    }

    /**
     * For example, when the current profile is BUSINESS, the label is filled from
     * business_account_description with that profile's account number and email. Any other profile
     * uses private_account_description with only the private email.
     */
    private void updateAccountDescription() {
        String accountDescription;
        Profile currentProfile = loginManager.getCurrentUser().getProfile();
        if (currentProfile == Profile.BUSINESS) {
            String accountNumber = loginManager.getProfileAccountNumber(Profile.BUSINESS);
            String email = loginManager.getProfileEmail(Profile.BUSINESS);
            accountDescription = BookingFormatter.formatString(StringResourceIds.business_account_description, accountNumber, email);
        } else {
            String email = loginManager.getProfileEmail(Profile.PRIVATE);
            accountDescription = BookingFormatter.formatString(StringResourceIds.private_account_description, email);
        }

        getViewState().showLongMessage(accountDescription);
    }


    /**
     * Both services must be set here before any selection handler runs. The account description is
     * pushed immediately so the label is filled as soon as the screen appears.
     */
    public void init(LoginManager loginManager, SyncProcessor.SyncNotificator syncNotificator) {
        this.loginManager = loginManager;
        this.syncNotificator = syncNotificator;

        updateAccountDescription();
    }

    public void onBusinessAccountSelected(String userId) {
        handleAccountSelected(Profile.BUSINESS, userId);
    }

    public void onPrivateAccountSelected(String userId) {
        handleAccountSelected(Profile.PRIVATE, userId);
    }

    /**
     * This method is public only so SwitchProfileCallable, a separate class, can reach the private
     * applyProfileSwitch. It is called on the io thread.
     */
    public Object/*Void*/ switchProfile(Profile profile) throws RestoreSessionException, IOException {
        return applyProfileSwitch(profile);
    }
}
