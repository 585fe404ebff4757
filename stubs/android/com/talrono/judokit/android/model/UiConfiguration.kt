/*
 * Stand-in for the card-payment SDK (com.talrono.judokit): options of the SDK's screens, which the
 * stand-in's screen does not have.
 */
package com.talrono.judokit.android.model

import java.io.Serializable

class UiConfiguration private constructor() : Serializable {

    class Builder {
        fun setAvsEnabled(enabled: Boolean?) = apply { }

        fun build() = UiConfiguration()
    }
}
