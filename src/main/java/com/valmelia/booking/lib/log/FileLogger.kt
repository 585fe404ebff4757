/*
 * Sends analytics to Firebase Analytics. initialize binds the instance and turns collection on or
 * off. logEvent then turns the parameters into a Bundle, shortens long strings and logs it, and
 * setUserProperty passes its value through. The three record methods discard their input.
 */
package com.valmelia.booking.lib.log

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.valmelia.booking.lib.utils.BundleParams

/*
 * Firebase Analytics tracker. Long string parameters are truncated before logging.
 */
class FileLogger : AnalyticsTracker() {
    /**
     * Declared lateinit, so initialize must run before logEvent or setUserProperty, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private fun truncateLongStrings(bundle: Bundle?): Bundle {
        // A null bundle, as when params is null, is replaced by an empty Bundle.
        if (bundle == null) {
            return Bundle()
        }
        for (key in bundle.keySet()) {
            val valueBundle = bundle[key] ?: continue
            if (valueBundle is String) {
                // A string of 100 or more characters is overwritten in the same bundle with its
                // first 98, so 120 characters become 98, while 99 or fewer stay unchanged.
                if (valueBundle.length > 99) {
                    val valueRef = valueBundle.substring(0, 98)
                    bundle.putString(key, valueRef)
                }
            }
        }
        return bundle
    }

    override fun recordException(message: String?, throwable: Throwable?) {}
    override fun recordError(message: String?, throwable: Throwable?) {}
    override fun recordMessage(message: String?, detail: String?) {}
    override fun setUserProperty(key: String, value: String) {
        mFirebaseAnalytics.setUserProperty(key, org.apache.commons.lang3.StringUtils.defaultString(value))
    }

    override fun logEvent(event: String, params: BundleParams?) {
        mFirebaseAnalytics.logEvent(event, truncateLongStrings(params?.toBundle()))
    }

    override fun initialize(app: Application, enabled: Boolean) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(app)
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
    }

    companion object {}
}
