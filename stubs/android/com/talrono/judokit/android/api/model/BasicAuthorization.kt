/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): API token and secret, which the real SDK
 * sends as HTTP basic authorization; the stand-in checks they are given and keeps neither.
 */
package com.talrono.judokit.android.api.model

class BasicAuthorization private constructor() : Authorization {

    class Builder {
        private var apiToken: String? = null
        private var apiSecret: String? = null

        fun setApiToken(token: String?) = apply { apiToken = token }

        fun setApiSecret(secret: String?) = apply { apiSecret = secret }

        fun build(): BasicAuthorization {
            requireNotNull(apiToken) { "apiToken cannot be null" }
            requireNotNull(apiSecret) { "apiSecret cannot be null" }
            return BasicAuthorization()
        }
    }
}
