/*
 * Executes Retrofit calls synchronously, turns HTTP outcomes into results or typed exceptions, and
 * restores an expired session once on a 401. A shared atomic flag marks a restore in progress. The
 * request that wins the compare-and-set refreshes credentials through the auth service and retries
 * without a further restore. Other requests spin until the flag clears or 30 seconds pass, then
 * retry. IO failures become a CommunicationException whose code depends on network availability.
 */
package com.valmelia.booking.lib.network

import com.google.inject.Inject
import com.valmelia.booking.lib.exception.AuthenticationException
import com.valmelia.booking.lib.exception.CommunicationException
import com.valmelia.booking.lib.exception.NotModifiedException
import com.valmelia.booking.lib.model.LoginDetails
import com.valmelia.booking.lib.network.http.error.ErrorParser
import com.valmelia.booking.lib.network.http.response.WsResponse
import com.valmelia.booking.lib.services.LoginManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call

open class SessionHandler {
    /**
     * True only while one request restores the session; it is set by compareAndSet in
     * executeRequest and cleared by tryRestoreSession or when no auth info exists.
     */
    private val triedToRestoreSession = AtomicBoolean(false)

    @Inject
    protected lateinit var loginManager: LoginManager

    @Inject
    protected lateinit var authService: AuthService

    @Inject
    protected lateinit var errorParser: ErrorParser

    @Inject
    lateinit var networkManager: NetworkManager

    /**
     * Defaults to allowing one session restore on a 401.
     */
    protected fun <T : WsResponse<*>> executeRequest(call: Call<T>): T? {
        return executeRequest(call, true)
    }

    // Busy-waits while another request restores the session, at most RESTORE_SESSION_MAX_WAITING_TIME
    private fun checkOrWaitSessionRestore() {
        val startWaitTime = System.currentTimeMillis()
        while (triedToRestoreSession.get()) {
            val waitingTime = System.currentTimeMillis() - startWaitTime
            if (waitingTime >= RESTORE_SESSION_MAX_WAITING_TIME) {
                break
            }
        }
    }

    protected fun <T : WsResponse<*>> executeRequest(call: Call<T>, restoreSessionIfAllowed: Boolean): T? {
        val response: T?

        try {
            // Waiting before each attempt keeps a request from reaching the server with a stale
            // session while another request restores it.
            this.checkOrWaitSessionRestore()
            // Cloning lets the same Call be executed again on retries, since a Retrofit Call can
            // be executed only once.
            val retrofitResponse = call.clone().execute()
            if (retrofitResponse.code() == 401) {
                if (!restoreSessionIfAllowed) {
                    // The retry after a restore lands here on a second 401, so a refreshed session
                    // that is still rejected fails with the server's parsed error instead of
                    // looping.
                    throw AuthenticationException.Builder()
                            .message(this.errorParser.parseError(retrofitResponse.errorBody()!!.string()))
                            .build()
                }

                // Another request is already restoring the session: wait for it and retry
                if (!this.triedToRestoreSession.compareAndSet(false, true)) {
                    checkOrWaitSessionRestore()
                    return executeRequest(call, true)
                }

                // The compareAndSet above has set the flag. tryRestoreSession sets it back to false
                // in its finally block, whether refresh succeeds or throws.
                try {
                    val auth: LoginDetails? = this.loginManager.getCurrentUser().authenticationInfo
                    if (auth != null) {
                        tryRestoreSession(auth)
                        // The retry does not allow another restore.
                        response = executeRequest(call, false)
                    } else {
                        // With no stored authentication info, the 401 yields null instead of an
                        // exception, and no restore runs to clear the flag.
                        this.triedToRestoreSession.set(false)
                        response = null
                    }
                } catch (error: RestoreSessionException) {
                    // A failed refresh logs out the current user's profile before rethrowing, so
                    // the caller still receives the RestoreSessionException.
                    this.loginManager.logout(loginManager.getCurrentUser().profile)
                    throw error
                }
            } else if (retrofitResponse.code() == 304) {
                // A 304 is reported as an exception rather than as a null result.
                throw NotModifiedException("Not modified")
            } else if (retrofitResponse.code() != 200) {
                val errorJson = retrofitResponse.errorBody()!!.string()
                throw CommunicationException.Builder()
                        .message(this.errorParser.parseError(errorJson))
                        .code(retrofitResponse.code())
                        .errorType(this.errorParser.parseErrorType(errorJson))
                        .build()
            } else {
                // Only status 200 reaches here. A null body is returned as null, while a
                // WsResponse whose isSuccessful is false becomes a CommunicationException carrying
                // its message.
                response = retrofitResponse.body() as T?
                if (response is WsResponse<*>) {
                    val wsResponse = response
                    if (!wsResponse.isSuccessful) {
                        throw CommunicationException.Builder()
                                .message(wsResponse.message)
                                .build()
                    }
                }
            }

            return response
        } catch (ioException: IOException) {
            // Any IOException is caught here, including one thrown while reading
            // errorBody().string(), and becomes a CommunicationException without a message.
            throw handleHttpIoException()
        }

    }

    @Throws(RestoreSessionException::class)
    protected fun tryRestoreSession(authenticationInfo: LoginDetails) {
        try {
            this.authService.refresh(authenticationInfo)
        } finally {
            this.triedToRestoreSession.set(false)
        }
    }

    private fun handleHttpIoException(): CommunicationException {
        val errorCode: Int
        // For example, an IOException with no network available yields code 1031; with a network
        // present it yields 503, the HTTP service-unavailable status.
        if (!this.networkManager.isAnyNetworkAvailable) {
            errorCode = 1031
        } else {
            errorCode = 503
        }

        return CommunicationException.Builder()
                .code(errorCode)
                .build()
    }

    companion object {
        private val RESTORE_SESSION_MAX_WAITING_TIME = TimeUnit.SECONDS.toMillis(30)
    }
}
