/*
 * Keeps the server's push token in step with the device's notification setting, caching the last
 * token the server accepted in shared preferences under TOKEN_KEY. The public methods compare that
 * cached value with the current Firebase token and the notification permission, and call
 * updateToken only when they differ. updateToken sends the request on the IO scheduler with one
 * retry, and caches the token only after success, so a failed send leaves the old value and the
 * mismatch is seen again on the next check. clearPushToken instead sends a null token
 * synchronously on the calling thread.
 */
package com.valmelia.booking.lib.services.push

import android.content.Context
import android.content.SharedPreferences

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.iid.FirebaseInstanceId
import com.valmelia.booking.lib.network.SessionHandler
import com.valmelia.booking.lib.network.http.request.UpdatePushTokenRequest
import com.valmelia.booking.lib.network.services.WsUser
import com.valmelia.booking.lib.utils.errors.ErrorActions

import javax.inject.Inject
import javax.inject.Singleton

import java.io.IOException

import rx.Observable
import rx.schedulers.Schedulers

@Singleton
class PushTokenManager @Inject constructor(val context: Context, private val wsUser: WsUser, private val sharedPreferences: SharedPreferences): SessionHandler() {

    private fun getToken(): String? = sharedPreferences.getString(TOKEN_KEY, null)


    private fun notificationsEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    private fun saveToken(token: String?) {
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply()
    }

    private fun updateToken(pushToken: String?) {
        // Without a login nothing is sent or cached, so a call made after login still sees the
        // mismatch and sends.
        if (loginManager.hasNoLogin()) return
        Observable
                .fromCallable { executeRequest(wsUser.updatePushToken(UpdatePushTokenRequest(pushToken)), true) }
                .retry(1)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { saveToken(pushToken) },
                        { ErrorActions.onError() }
                )
    }

    @JvmOverloads
    fun backgroundUpdatePushToken(pushToken: String? = FirebaseInstanceId.getInstance().getToken()) {
        // Example: cached "a" and Firebase returns "b", so the token is sent; if both are "a" no
        // request is made. With notifications disabled nothing happens here, even when the tokens
        // differ.
        if (notificationsEnabled() && pushToken != getToken()) updateToken(pushToken)
    }

    @Throws(IOException::class)
    fun clearPushToken() {
        // Runs on the caller's thread and lets IOException propagate; the cache is cleared only if
        // execute returns without throwing.
        wsUser.updatePushToken(UpdatePushTokenRequest(null)).execute()
        saveToken(null)
    }

    @JvmOverloads
    fun updateTokenIfNeeded(isLogin: Boolean = false) {

        // Cases are tried in order: notifications off with a cached token sends null;
        // notifications on with nothing cached fetches and sends the current token; notifications
        // on with isLogin resends even an unchanged token, which backgroundUpdatePushToken would
        // skip. Notifications off with nothing cached does nothing.
        if (!notificationsEnabled() && getToken() != null) {
            updateToken(null)
        } else if (notificationsEnabled() && getToken() == null) {
            backgroundUpdatePushToken()
        } else if (notificationsEnabled() && isLogin) {
            updateToken(FirebaseInstanceId.getInstance().getToken())
        }
    }

    companion object {
        const val TOKEN_KEY = "pushToken"
    }
}
