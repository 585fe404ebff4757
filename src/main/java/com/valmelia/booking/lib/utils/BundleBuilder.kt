/*
 * Fluent wrapper that fills one BundleParams through typed put calls, each returning the builder
 * for chaining. getParams hands out that same live instance, so later puts still change it.
 */
package com.valmelia.booking.lib.utils

import android.os.Parcelable

class BundleBuilder {

    private val params = BundleParams()

    fun putInt(name: String, value: Int): BundleBuilder {
        params.put(name, value)
        return this
    }

    fun putParcelable(name: String, value: Parcelable?): BundleBuilder {
        params.put(name, value)
        return this
    }

    fun putLong(name: String, value: Long?): BundleBuilder {
        params.put(name, value)
        return this
    }

    fun putString(name: String, value: String?): BundleBuilder {
        params.put(name, value)
        return this
    }

    fun putByteArray(name: String, value: ByteArray): BundleBuilder {
        params.put(name, value)
        return this
    }

    /**
     * Leaves the key out entirely for null or empty text, whereas putString would store an empty
     * string.
     */
    fun putStringIfNotEmpty(name: String, value: String?): BundleBuilder {
        if (!value.isNullOrEmpty()) {
            putString(name, value)
        }
        return this
    }

    fun getParams(): BundleParams {
        return params
    }

}
