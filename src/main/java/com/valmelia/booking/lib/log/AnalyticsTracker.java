/*
 * The enabled flag gates every method and stays false until initialize runs, so calls made before
 * that log nothing. The on* callbacks map log levels onto the record* methods: errors go to Log.e,
 * warnings with a throwable go to Log.w, and warnings without one, info and debug go to Log.i as
 * "tag: text". A subclass that overrides the record* methods keeps this routing.
 */
package com.valmelia.booking.lib.log;

import android.app.Application;
import android.util.Log;

import com.valmelia.booking.lib.utils.BundleParams;

/**
 * Analytics sink of ApplicationLog: it receives analytics events, user properties, and the warnings,
 * errors and notes the log passes on. This base tracker writes what it receives to the device log
 * (tag "AnalyticsTracker") while collection is enabled; FileLogger sends events to Firebase
 * Analytics instead.
 */
public class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	private boolean enabled;

	public void initialize(Application app, boolean enabled) {
		this.enabled = enabled;
	}

	public void logEvent(String event, BundleParams params) {
		if (enabled) {
			Log.i(TAG, event + (params == null ? "" : " " + params.toBundle()));
		}
	}

	public void setUserProperty(String key, String value) {
		if (enabled) {
			Log.i(TAG, key + "=" + value);
		}
	}

	public void recordException(String message, Throwable throwable) {
		if (enabled) {
			Log.w(TAG, message, throwable);
		}
	}

	public void recordError(String message, Throwable throwable) {
		if (enabled) {
			Log.e(TAG, message, throwable);
		}
	}

	public void recordMessage(String message, String detail) {
		if (enabled) {
			Log.i(TAG, message + ": " + detail);
		}
	}

	public void onError(String message, Throwable t) {
		recordError(message, t);
	}

	public void onWarning(String message, Throwable t) {
		// A warning without a throwable logs its message followed by ": null".
		if (t != null) {
			recordException(message, t);
		} else {
			recordMessage(message, null);
		}
	}

	public void onInfo(String tag, String message) {
		recordMessage(tag, message);
	}

	public void onDebug(String tag, String message) {
		recordMessage(tag, message);
	}
}
