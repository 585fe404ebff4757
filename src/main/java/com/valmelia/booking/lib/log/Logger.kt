/*
 * Only the e overloads accept a nullable message and throwable. w comes in three shapes (throwable
 * alone, message alone, or both), while d and i always need a message.
 */
package com.valmelia.booking.lib.log

/**
 * Where ApplicationLog writes: one method per level (debug, info, warning, error), as DefaultLogger
 * and NoOpLogger implement them.
 */
interface Logger {
    fun w(tag: String, tr: Throwable)

    fun w(tag: String, msg: String)

    fun w(tag: String, msg: String, tr: Throwable)

    fun e(tag: String, msg: String?)

    fun e(tag: String, msg: String?, throwable: Throwable?)

    fun d(tag: String, msg: String)

    fun d(tag: String, msg: String, tr: Throwable)

    fun i(tag: String, msg: String)
}
