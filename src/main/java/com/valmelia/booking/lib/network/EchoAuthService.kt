/*
 * Implements authentication against the user web service: a session is restored by replaying
 * stored login and password, and the logged-in check comes from the login manager's stored
 * credentials.
 */
package com.valmelia.booking.lib.network

import android.app.Activity
import com.valmelia.booking.lib.model.AuthSession
import com.valmelia.booking.lib.model.LoginDetails
import com.valmelia.booking.lib.network.services.WsUser
import com.valmelia.booking.lib.services.LoginManager
import java.io.IOException
import javax.inject.Inject
import rx.Observable

class EchoAuthService : AuthService() {
    @Inject
    lateinit var loginManager: LoginManager

    @Inject
    lateinit var wsUser: WsUser

    /**
     * Missing credentials, an IOException during the synchronous call, a null body and an
     * unsuccessful response all surface as the same RestoreSessionException, which SessionHandler
     * catches to log the user out.
     */
    @Throws(RestoreSessionException::class)
    override fun refresh(authenticationInfo: LoginDetails) {
        if (authenticationInfo.login == null || authenticationInfo.password == null) {
            throw RestoreSessionException()
        }

        val response = try {
            wsUser.restoreSession(authenticationInfo).execute().body()
        } catch (error: IOException) {
            throw RestoreSessionException()
        }
        if (response == null || !response.isSuccessful) {
            throw RestoreSessionException()
        }
    }

    override fun login(activity: Activity, authCallback: AuthCallback<AuthSession?>) {
    }

    override fun isLoggedIn(login: String?): Observable<Boolean?> {
        // Observable.just evaluates hasCorrectAuthInfo when isLoggedIn is called, not on
        // subscription, and the login argument is not used.
        return Observable.just(loginManager.hasCorrectAuthInfo())
    }

    override fun logOut(onLogoutListener: ((Boolean) -> Unit)?) {

    }
}
