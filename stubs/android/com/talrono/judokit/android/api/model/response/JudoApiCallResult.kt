/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): the answer of a gateway call, a Success
 * or a Failure. (Open rather than sealed: the app's when statements over it name only these two.)
 */
package com.talrono.judokit.android.api.model.response

import com.talrono.judokit.android.model.JudoError

abstract class JudoApiCallResult<out T> {

    data class Success<T>(val data: T?) : JudoApiCallResult<T>()

    data class Failure(
        val statusCode: Int = -1,
        val error: JudoError? = null,
        val throwable: Throwable? = null
    ) : JudoApiCallResult<Nothing>()
}
