/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): API token and secret, sent as HTTP basic
 * authorization.
 */
package com.talrono.judokit.android.api.model

import android.util.Base64

class BasicAuthorization private constructor(private val apiToken: String, private val apiSecret: String) :
    Authorization {

    override val headers: Map<String, String>
        get() = mapOf(
            "Authorization" to "Basic " + Base64.encodeToString("$apiToken:$apiSecret".toByteArray(), Base64.NO_WRAP)
        )

    class Builder {
        private var apiToken: String? = null
        private var apiSecret: String? = null

        fun setApiToken(token: String?) = apply { apiToken = token }

        fun setApiSecret(secret: String?) = apply { apiSecret = secret }

        fun build() = BasicAuthorization(
            requireNotNull(apiToken) { "apiToken cannot be null" },
            requireNotNull(apiSecret) { "apiSecret cannot be null" }
        )
    }
}
