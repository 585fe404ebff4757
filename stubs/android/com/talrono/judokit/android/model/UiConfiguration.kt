/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): options of the SDK's screens.
 */
package com.talrono.judokit.android.model

import java.io.Serializable

class UiConfiguration private constructor(val avsEnabled: Boolean) : Serializable {

    class Builder {
        private var avsEnabled = false

        fun setAvsEnabled(enabled: Boolean?) = apply { avsEnabled = enabled ?: false }

        fun build() = UiConfiguration(avsEnabled)
    }
}
