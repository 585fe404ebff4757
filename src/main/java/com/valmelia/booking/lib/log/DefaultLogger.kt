/*
 * Forwards each Logger call to android.util.Log at the matching level (w, e, d or i), passing the
 * same tag, message and throwable, so the output lands in the Android system log.
 */
package com.valmelia.booking.lib.log

import android.util.Log

class DefaultLogger : Logger {
    override fun w(tag: String, tr: Throwable) {
        Log.w(tag, tr)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun w(tag: String, msg: String, tr: Throwable) {
        Log.w(tag, msg, tr)
    }

    /**
     * When the message is null, this overload logs nothing at all.
     */
    override fun e(tag: String, msg: String?) {
        msg?.let { Log.e(tag, it) }
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun d(tag: String, msg: String, tr: Throwable) {
        Log.d(tag, msg, tr)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
