package com.valmelia.booking.lib.network

/**
 * Receives the outcome of an interactive login started by [AuthService.login].
 */
interface AuthCallback<T>
