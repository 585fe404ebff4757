/*
 * Collects named values in insertion order and converts them to an Android Bundle, choosing the
 * putter by each value's runtime type; null values are kept as empty strings.
 */
package com.valmelia.booking.lib.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class BundleParams {

    private val params = LinkedHashMap<String, Any>()

    fun put(key: String, value: Any?) {
        // Null becomes "" so toBundle never meets null; a repeated key overwrites its value but
        // keeps its first position.
        params.put(key, value ?: "")
    }

    fun toBundle(): Bundle {
        val bundle = Bundle()
        for ((key, value) in params) {
            // Boxed String, Int, Long and Boolean are all Serializable, so they are matched before
            // that branch and get their typed putters; any other type throws.
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                is ByteArray -> bundle.putByteArray(key, value)
                else -> throw IllegalStateException("Found unknown type on convert to Bundle: ${value.javaClass.simpleName}")
            }
        }
        return bundle
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()

        stringBuilder.append(" Params: ")
        for ((key, value) in params) {
            if (value !is String)
                continue

            stringBuilder.append(key).append(" = ").append(value).append("; ")
        }

        return stringBuilder.toString()
    }
}
