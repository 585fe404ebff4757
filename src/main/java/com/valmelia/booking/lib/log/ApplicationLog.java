/*
 * Static logging and analytics hub. Log calls go to a replaceable Logger, and warnings and errors
 * are also handed to each registered AnalyticsTracker. Analytics events, registration events, user
 * properties and the notify calls go to the trackers. The tracker list stays empty until
 * initialize runs, so events sent earlier reach no tracker. Registration event names depend on the
 * shared analyticsState, which must be set before the events are logged. A block of alias methods
 * at the end forwards to the core methods unchanged.
 */
package com.valmelia.booking.lib.log;

import android.app.Application;
import android.content.SharedPreferences;

import com.valmelia.booking.lib.utils.BundleParams;
import com.valmelia.booking.resources.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static logging facade. Every call goes to the current Logger; warnings and errors also reach
 * every registered AnalyticsTracker, and analytics events reach only the listeners.
 */
public class ApplicationLog {

	/**
	 * Only BA_REGISTER changes behaviour in this class, where it selects the BA names in
	 * getRegistrationEventName; UNKNOWN, CA_REGISTER and an unset null all select the CA names.
	 */
	public static enum AnalyticsState {
		ANALYTICS_STATE_UNKNOWN, ANALYTICS_STATE_BA_REGISTER, ANALYTICS_STATE_CA_REGISTER
	}

	public static enum RegistrationEvent {
		REGISTRATION_EVENT_SET_NAME, REGISTRATION_EVENT_SET_EMAIL, REGISTRATION_EVENT_SET_PHONE, REGISTRATION_EVENT_SET_PASSWORD
	}

	/**
	 * Null until setAnalyticsState runs. It is read again at each registration event, so the state
	 * at call time decides the event name.
	 */
	public static AnalyticsState analyticsState;
	/**
	 * Filled only by initialize and never cleared; until then every listener loop in this class
	 * does nothing.
	 */
	private static List<AnalyticsTracker> listeners;
	/**
	 * Used until initialize swaps in the caller's Logger, so messages logged before initialization
	 * still reach a logger.
	 */
	private static Logger logger = new DefaultLogger();

	static {
		listeners = new ArrayList<AnalyticsTracker>();
	}


	public static void d(String tag, String message) {
		logger.d(tag, message);
	}

	public static void d(String tag, String message, Throwable t) {
		logger.d(tag, message, t);
	}

	public static void warn(String tag, String message) {
		logger.w(tag, message);
		notifyListeners(15, message, null);
	}

	public static void warn(String tag, String message, Throwable t) {
		logger.w(tag, message, t);
		notifyListeners(15, message, t);
	}

	/**
	 * Takes the throwable's message as the text, which may be null; t must be non-null or
	 * getMessage throws.
	 */
	public static void warn(String tag, Throwable t) {
		ApplicationLog.warn(tag, t.getMessage(), t);
	}

	private static String getRegistrationEventName(RegistrationEvent event) {
		// Example: with state CA_REGISTER or null, SET_PHONE gives RegistrationCAPhoneSet; with
		// BA_REGISTER it gives RegistrationBAPhoneSet.
		boolean ba = analyticsState == AnalyticsState.ANALYTICS_STATE_BA_REGISTER;
		switch (event) {
			case REGISTRATION_EVENT_SET_NAME:
				return ba ? "RegistrationBANameSet" : "RegistrationCANameSet";
			case REGISTRATION_EVENT_SET_EMAIL:
				return ba ? "RegistrationBAEmailSet" : "RegistrationCAEmailSet";
			case REGISTRATION_EVENT_SET_PHONE:
				return ba ? "RegistrationBAPhoneSet" : "RegistrationCAPhoneSet";
			case REGISTRATION_EVENT_SET_PASSWORD:
				return ba ? "RegistrationBAPasswordSet" : "RegistrationCAPasswordSet";
			// No current constant reaches this branch; a null event fails earlier, when the switch
			// reads it.
			default:
				throw new IllegalArgumentException();
		}
	}

	public static String getStackTraceString() {
		// The array begins with frames for the stack-walking call and this method itself, so the
		// caller sits a few entries down. Each frame becomes one line of class, method and line
		// number, and the number is negative when the frame has none.
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		String result = "";
		for (StackTraceElement str : ste) {
			result += String.format("%s: %s: %d \n", str.getClassName(), str.getMethodName(), str.getLineNumber());
		}
		return result;
	}

	public static void i(String tag, String message) {
		logger.i(tag, message);
	}

	/**
	 * Listeners are only appended, so calling this again adds a second set and each later event
	 * reaches both sets. The AnalyticsTracker is added only when the config enables it, but the
	 * FileLogger is added on every call.
	 */
	public static void initialize(Application app, Logger logger) {
		ApplicationLog.logger = logger;

		if (AppConfig.getInstance().isTrackerEnabled()) {
			listeners.add(new AnalyticsTracker());
		}
		listeners.add(new FileLogger());
		for (AnalyticsTracker analyticsListener : listeners) {
			// Every listener gets the same analytics flag, which is false when the property is
			// absent.
			analyticsListener.initialize(app, AppConfig.getInstance().getBoolean("property_analytics_enabled", false));
		}
	}

	public static void logPreferences(String message, SharedPreferences sp) {
		StringBuilder sb = new StringBuilder();
		sb.append("Preferences: \n");
		// Each entry becomes key=value on its own line, with null values written as null. The dump
		// is then logged at debug level with the message as the tag.
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			Object value = entry.getValue();
			String val = value == null ? "null" : value.toString();
			sb.append(entry.getKey()).append("=").append(val).append("\n");
		}
		ApplicationLog.d(message, sb.toString());
	}

	public static void logAnalyticsEvent(String eventName, BundleParams params) {
		// Written to the logger at info level first, then passed to each listener with the same
		// params.
		i("Analytics event: ", eventName);
		for (AnalyticsTracker analyticsListener : listeners) {
			analyticsListener.logEvent(eventName, params);
		}
	}

	public static void logRegistrationEvent(RegistrationEvent event, BundleParams params) {
		// The name is computed again for each use from the current analyticsState, so one call
		// normally gives every listener the same name.
		i("analytics registration event: ", getRegistrationEventName(event));
		for (AnalyticsTracker analyticsListener : listeners) {
			analyticsListener.logEvent(getRegistrationEventName(event), params);
		}
	}

	// Level 10 is passed on as an error, level 15 as a warning; other levels are ignored
	private static void notifyListeners(int logLevel, String message, Throwable t) {
		for (AnalyticsTracker analyticsListener : listeners) {
			switch (logLevel) {
				case 10:
					analyticsListener.onError(message, t);
					break;
				case 15:
					analyticsListener.onWarning(message, t);
					break;
			}
		}
	}

	public static void setAnalyticsState(AnalyticsState state) {
		ApplicationLog.analyticsState = state;
	}

	/**
	 * Unlike the log methods, this method and notifyDebug reach only the listeners and write
	 * nothing to the logger.
	 */
	public static void notifyInfo(String tag, String message) {
		for (AnalyticsTracker analyticsListener : listeners) {
			analyticsListener.onInfo(tag, message);
		}
	}

	public static void notifyDebug(String tag, String message) {
		for (AnalyticsTracker analyticsListener : listeners) {
			analyticsListener.onDebug(tag, message);
		}
	}

	public static void error(String tag, String message) {
		logger.e(tag, message);
		notifyListeners(10, message, null);
	}

	public static void error(String tag, String message, Throwable t) {
		logger.e(tag, message, t);
		notifyListeners(10, message, t);
	}

	public static void error(String tag, Throwable t) {
		// The message is null for both the logger and the listeners, so only the throwable carries
		// detail.
		logger.e(tag, null, t);
		notifyListeners(10, null, t);
	}

	// Names the callers use for the methods above.

	public static void a(String tag, String message) {
		d(tag, message);
	}

	public static void debug(String tag, String message) {
		d(tag, message);
	}

	public static void h(String tag, String message) {
		i(tag, message);
	}

	public static void info(String tag, String message) {
		i(tag, message);
	}

	/**
	 * Although named info, this overload writes at debug level.
	 */
	public static void info(String tag, String message, Throwable t) {
		d(tag, message, t);
	}

	public static void log(String tag, String message) {
		i(tag, message);
	}

	public static void logMessage(String tag, String message) {
		i(tag, message);
	}

	public static void q(String tag, String message) {
		warn(tag, message);
	}

	public static void warning(String tag, String message) {
		warn(tag, message);
	}

	public static void warning(String tag, String message, Throwable t) {
		warn(tag, message, t);
	}

	public static void c(String tag, String message) {
		error(tag, message);
	}

	public static void logError(String tag, String message) {
		error(tag, message);
	}

	public static void report(String tag, String message) {
		error(tag, message);
	}

	public static void r(String tag, String message, Throwable t) {
		error(tag, message, t);
	}

	public static void logError(String tag, String message, Throwable t) {
		error(tag, message, t);
	}

	public static void logException(String tag, String message, Throwable t) {
		error(tag, message, t);
	}

	public static void exception(String tag, String message, Throwable t) {
		error(tag, message, t);
	}

	public static void e(String tag, Throwable t) {
		error(tag, t);
	}

	public static void s(String tag, Throwable t) {
		error(tag, t);
	}

	public static void logException(String tag, Throwable t) {
		error(tag, t);
	}

	public static void logEvent(String eventName, BundleParams params) {
		logAnalyticsEvent(eventName, params);
	}

	public static void trackEvent(String eventName, BundleParams params) {
		logAnalyticsEvent(eventName, params);
	}

	public static void logEvent(RegistrationEvent event, BundleParams params) {
		logRegistrationEvent(event, params);
	}

	public static void l(RegistrationEvent event, BundleParams params) {
		logRegistrationEvent(event, params);
	}

	public static void dumpPreferences(String message, SharedPreferences sp) {
		logPreferences(message, sp);
	}

	public static String currentStackTrace() {
		return getStackTraceString();
	}

	/**
	 * Hands a key and value (the booker, the account, the last screen opened) to every listener as a
	 * user property.
	 */
	public static void setProperty(String key, String value) {
		for (AnalyticsTracker analyticsListener : listeners) {
			analyticsListener.setUserProperty(key, value);
		}
	}

	public static void setCustomKey(String key, String value) {
		setProperty(key, value);
	}

	public static void setValue(String key, String value) {
		setProperty(key, value);
	}

	public static void o(String key, String value) {
		setProperty(key, value);
	}

	public static void p(String key, String value) {
		setProperty(key, value);
	}
}
