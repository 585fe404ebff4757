/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): network timeouts in seconds (the stand-in
 * gateway answers locally and keeps them only as given).
 */
package com.talrono.judokit.android.model

import java.io.Serializable

class NetworkTimeout private constructor(
    val connectTimeout: Long,
    val readTimeout: Long,
    val writeTimeout: Long
) : Serializable {

    class Builder {
        private var connectTimeout: Long = 5L
        private var readTimeout: Long = 180L
        private var writeTimeout: Long = 15L

        fun setConnectTimeout(seconds: Long?) = apply { seconds?.let { connectTimeout = it } }

        fun setReadTimeout(seconds: Long?) = apply { seconds?.let { readTimeout = it } }

        fun setWriteTimeout(seconds: Long?) = apply { seconds?.let { writeTimeout = it } }

        fun build() = NetworkTimeout(connectTimeout, readTimeout, writeTimeout)
    }
}
