/*
 * Implements every Logger method with an empty body, so all warning, error, debug and info calls
 * are discarded. Its signatures match DefaultLogger, so it can stand in its place.
 */
package com.valmelia.booking.lib.log

class NoOpLogger : Logger {
    override fun w(tag: String, tr: Throwable) {}
    override fun w(tag: String, msg: String) {}
    override fun w(tag: String, msg: String, tr: Throwable) {}
    override fun e(tag: String, msg: String?) {}
    override fun e(tag: String, msg: String?, throwable: Throwable?) {}
    override fun d(tag: String, msg: String) {}
    override fun d(tag: String, msg: String, tr: Throwable) {}
    override fun i(tag: String, msg: String) {}
}
