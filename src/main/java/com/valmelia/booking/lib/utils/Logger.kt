/*
 * Logs one activity's lifecycle through the application's callback registry. install registers a
 * callback that ignores every activity except the one passed in. It logs each transition under
 * that activity's class name and removes itself when the activity is destroyed.
 */
package com.valmelia.booking.lib.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.valmelia.booking.lib.log.ApplicationLog

/**
 * Writes the lifecycle of one screen to the application log (created, started, resumed, paused,
 * stopped, destroyed), and stops listening once that screen is destroyed.
 */
object Logger {

    @JvmStatic
    fun install(activity: Activity) {
        // The tag is read once at install time, so every line for this screen carries the same
        // simple class name.
        val tag = activity.javaClass.simpleName
        val application = activity.application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {
                // Identity comparison filters out every other activity, including another instance
                // of the same class.
                if (a === activity) ApplicationLog.d(tag, "created")
            }

            override fun onActivityStarted(a: Activity) {
                if (a === activity) ApplicationLog.d(tag, "started")
            }

            override fun onActivityResumed(a: Activity) {
                if (a === activity) ApplicationLog.d(tag, "resumed")
            }

            override fun onActivityPaused(a: Activity) {
                if (a === activity) ApplicationLog.d(tag, "paused")
            }

            override fun onActivityStopped(a: Activity) {
                if (a === activity) ApplicationLog.d(tag, "stopped")
            }

            // Saving instance state is not logged.
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) {
                    ApplicationLog.d(tag, "destroyed")
                    // Unregistering here keeps the callback, which holds the activity, from
                    // outliving it. Calling install twice for one activity registers two
                    // callbacks, so each event is logged twice.
                    application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }
}
