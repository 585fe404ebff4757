/*
 * Drives the last registration step by holding the form values and collaborators set from outside,
 * building an AuthSession from them, and running either a login sequence or a register call.
 * setFields or the setters, plus withDependencies, must be called before validateAndLogin, login
 * or register, because each of those reads appConfig and the stored fields. Both flows do their
 * work on the io scheduler and handle results on the Android main thread. Progress, errors and the
 * move to the pickup screen all reach the UI through getViewState().
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.EventLog;
import com.valmelia.booking.lib.model.AuthSession;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.RestoreSessionException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegistrationFinishPresenter extends MvpPresenter<RegistrationPickupView> {

    /**
     * Collaborators are set only through withDependencies and stay null until it is called.
     */
    private WsClient wsClient;
    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private AppConfig appConfig;
    private SyncProcessor.SyncNotificator syncNotificator;

    /**
     * These form values are read together by AuthSession.create in validateAndLogin and register.
     * lastName and phone can only be set through setFields.
     */
    private String firstName;
    private String email;
    private Profile profile;
    private String phone;
    private String password;
    private String lastName;

    public RegistrationFinishPresenter() {
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setFirstName(String value) {
        firstName = value;
    }

    public void setEmail(String value) {
        email = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    public void setProfile(Profile value) {
        profile = value;
    }

    /**
     * Overwrites all six form values at once, including lastName and phone, which have no single
     * setter. A null argument replaces the stored value with null.
     */
    public void setFields(String firstName,
                          String lastname,
                          String email,
                          String phone,
                          String password,
                          Profile profile) {
        this.firstName = firstName;
        this.lastName = lastname;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.profile = profile;
    }

    public void withDependencies(WsClient wsClient,
                                 LoginManager loginManager,
                                 SyncProcessor syncProcessor,
                                 SyncProcessor.SyncNotificator syncNotificator,
                                 AppConfig appConfig) {
        this.wsClient = wsClient;
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.appConfig = appConfig;
    }

    public void validateAndLogin(boolean createPrivateProfile) {
        // The session is built on the calling thread before progress is shown. A null appConfig
        // therefore throws here, synchronously, instead of reaching onLoginError.
        AuthSession session = AuthSession.create(profile, firstName, email, phone, lastName, password, appConfig.getVersionName());
        getViewState().showProgress();
        // fromCallable runs performLogin on an io thread. A thrown exception goes to onLoginError
        // and a normal return goes to onLoginSuccess, both on the main thread.
        Observable.fromCallable(() -> performLogin(session, createPrivateProfile)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    /**
     * The steps run strictly in order: validation, login, synchronisation, the broadcast, then the
     * optional switch to the private profile. A failure at any step skips every later one. The
     * null return carries no data and only gives fromCallable a result.
     */
    private Object performLogin(AuthSession session, boolean createPrivateProfile) throws ValidationException, RestoreSessionException, IOException {
        loginManager.preloginValidation(session);
        loginManager.login(session);
        syncProcessor.launchSynchronisation();
        syncNotificator.sendBroadcastNotification();
        if (createPrivateProfile)
            loginManager.switchProfileInRuntime(Profile.PRIVATE);
        return null;
    }

    @SuppressWarnings("unused")
    private void onLoginSuccess(Object ignored) {
        // Logs RegistrationBAEnd with success "true". The error path logs the same event name with
        // success "false" and error "remote".
        getViewState().openPickupScreen();
        EventLog.logEvent("RegistrationBAEnd", new BundleBuilder().putString("success", "true").getParams());
    }

    @SuppressWarnings("unused")
    private void onLoginError(Throwable throwable) {
        // Every failure, whether validation, session restore or IO, is wrapped in a
        // BookingException before it reaches the view.
        getViewState().showError(new BookingException(throwable));
        getViewState().hideProgress();
        EventLog.logEvent("RegistrationBAEnd", new BundleBuilder().putString("success", "false").putString("error", "remote").getParams());
    }

    /**
     * Same as validateAndLogin(true) except that the profile is never switched to Profile.PRIVATE
     * afterwards.
     */
    public void login() {
        validateAndLogin(false);
    }

    public void register() {
        getViewState().showProgress();
        AuthSession session = AuthSession.create(profile, firstName, email, phone, lastName, password, appConfig.getVersionName());
        // The password goes both inside the session and as a separate argument. The emitted String
        // reaches onResendLinkSuccess, which does not read it.
        wsClient.register(session, password).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResendLinkSuccess, this::onResendLinkError);
    }

    @SuppressWarnings("unused")
    private void onResendLinkSuccess(String uuid) {
        getViewState().hideProgress();
        // Only success is logged in this flow. Errors are shown to the view but not logged.
        EventLog.logEvent("RegistrationBAResendLink", null);
    }

    @SuppressWarnings("unused")
    private void onResendLinkError(Throwable throwable) {
        getViewState().hideProgress();
        getViewState().showError(new BookingException(throwable));
    }
}
