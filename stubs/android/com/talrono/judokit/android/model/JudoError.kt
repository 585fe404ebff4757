/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): why a payment did not succeed.
 */
package com.talrono.judokit.android.model

data class JudoError(val code: Int = 0, val message: String = "") {

    companion object {
        const val USER_CANCELLED = -1
        const val DECLINED = 2
        const val REQUEST_FAILED = 3

        const val REQUEST_FAILED_MESSAGE = "The request has failed or responded without data."

        fun userCancelled() = JudoError(USER_CANCELLED, "The transaction was cancelled by the user.")

        fun requestFailed() = JudoError(REQUEST_FAILED, REQUEST_FAILED_MESSAGE)
    }
}
