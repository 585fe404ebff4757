/*
 * Handles the profile screen's options menu: choosing between password confirmation and the
 * profile editor, opening the menu, and logging out. init must be called before any handler,
 * because the handlers use the stored login and sync objects without checks. Commands reach the
 * view through getViewState(), so the MVP view state relays them to whichever view is attached.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;


import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends MvpPresenter<ProfileBrowserView> {
    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;

    /**
     * Sends the sync broadcast whether logout succeeded or not. On success the view leaves for the
     * welcome screen and sync stops; on failure the screen just finishes. The event is logged in
     * both cases.
     */
    private void onLogoutFinished(Boolean success) {
        syncNotificator.sendBroadcastNotification(128);
        if (success) {
            getViewState().onLogout();
            syncProcessor.postStop();
        } else {
            getViewState().finish();
        }
        EventLog.logEvent("logOut", null);
    }

    private void hideLoading() {
        getViewState().hideProgress();
    }

    public void init(LoginManager loginManager, SyncProcessor syncProcessor, SyncProcessor.SyncNotificator syncNotificator) {
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
    }

    public void onEditProfileClicked() {
        // Business profiles must confirm their password first; the fragment then calls
        // onEditProfileRequested once the confirmation returns OK.
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            getViewState().openPasswordConfirmation();
        } else {
            getViewState().openProfileEditor();
        }
    }

    public void onLogoutClicked() {
        getViewState().showProgress();
        // The logout runs on an IO thread and its result is handled on the main thread.
        // hideLoading runs when the subscription ends, which follows completion or an error.
        loginManager
                .logoutObservable(loginManager.getCurrentUser().getProfile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::hideLoading)
                .subscribe(this::onLogoutFinished);
    }

    public void onMenuClicked() {
        getViewState().openOptionsMenu();
    }

    public void onEditProfileRequested() {
        getViewState().openProfileEditor();
    }

    public void onAccountUpdated() {
        getViewState().refreshInfo();
    }


}
