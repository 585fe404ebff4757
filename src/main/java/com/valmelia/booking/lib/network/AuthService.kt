/*
 * Defines the contract for authentication back ends, which supply session refresh, interactive
 * login and a logged-in check. The shared logout runs the injected web-service client's logout off
 * the calling thread and reports the outcome.
 */
package com.valmelia.booking.lib.network

import android.app.Activity
import com.google.inject.Inject
import com.valmelia.booking.lib.log.ApplicationLog
import com.valmelia.booking.lib.model.AuthSession
import com.valmelia.booking.lib.model.LoginDetails
import rx.Observable
import rx.schedulers.Schedulers

abstract class AuthService {
    @Inject
    protected lateinit var wsClient: WsClient

    @Throws(RestoreSessionException::class)
    abstract fun refresh(authenticationInfo: LoginDetails)
    abstract fun login(activity: Activity, authCallback: AuthCallback<AuthSession?>)
    abstract fun isLoggedIn(login: String?): Observable<Boolean?>

    /**
     * The logout call runs on the RxJava io scheduler, and no observeOn follows, so the optional
     * listener is invoked on that thread: true when the call completes, false when it throws.
     */
    open fun logOut(onLogoutListener: ((Boolean) -> Unit)? = null) {
        Observable.fromCallable { wsClient.logout() }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    onLogoutListener?.invoke(true)
                    ApplicationLog.info(TAG, "Success logout")
                }, {
                    onLogoutListener?.invoke(false)
                    ApplicationLog.info(TAG, "Error on logout from server")
                })
    }

    companion object {
        private const val TAG = "ADALAuthService"
    }
}
