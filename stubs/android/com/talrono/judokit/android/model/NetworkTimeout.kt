/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): network timeouts in seconds (the stand-in
 * gateway answers locally and keeps none of them).
 */
package com.talrono.judokit.android.model

import java.io.Serializable

class NetworkTimeout private constructor() : Serializable {

    class Builder {
        fun setConnectTimeout(seconds: Long?) = apply { }

        fun setReadTimeout(seconds: Long?) = apply { }

        fun setWriteTimeout(seconds: Long?) = apply { }

        fun build() = NetworkTimeout()
    }
}
