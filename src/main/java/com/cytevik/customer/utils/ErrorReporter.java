/*
 * Sends every diagnostic entry through one private record method. record builds an attribute map,
 * adds the signed-in user's id from PrefsManager when that is available, then records a custom
 * event and writes a logcat line. One shared instance is handed out by several static accessors
 * and holder classes. The public entry points only choose the level string ("info", "warning" or
 * "error") and pass on whatever centre details they take.
 */
package com.cytevik.customer.utils;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Map;

/**
 * Diagnostics log of the app: each entry (message, category, and optionally the centre id and
 * name it concerns) goes to the New Relic custom event "MobileAppLog" and to logcat. The many method names are the screens' ways of calling it; they differ only in
 * the level recorded with the entry.
 */
public class ErrorReporter {

    private static final String EVENT_TYPE = "MobileAppLog";
    private static final String TAG = "ErrorReporter";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance,
     * and every accessor below returns it.
     */
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public static ErrorReporter getAnalyticsLoggerObject() {
        return INSTANCE;
    }

    /** Kotlin-style holder: {@code ErrorReporter.AnalyticsLoggerHolder.getInstance()}. */
    public static class AnalyticsLoggerHolder {
        public static ErrorReporter getInstance() {
            return INSTANCE;
        }

        public static ErrorReporter getLogger() {
            return INSTANCE;
        }
    }

    /** Kotlin companion form: {@code ErrorReporter.Companion.getInstance()}. */
    public static class Companion {
        public static ErrorReporter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A null message or category becomes an empty string, so those attributes are always present;
     * empty or null centre fields and user id are left out rather than sent blank.
     */
    private void record(String level, String message, String category, String centerId, String centerName) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("level", level);
        attributes.put("message", message == null ? "" : message);
        attributes.put("category", category == null ? "" : category);
        // TextUtils.isEmpty is true for both null and "", so a caller may pass either one to leave
        // the centre out.
        if (!TextUtils.isEmpty(centerId)) {
            attributes.put("center_id", centerId);
        }
        if (!TextUtils.isEmpty(centerName)) {
            attributes.put("center_name", centerName);
        }
        try {
            // PrefsManager.getInstance throws a RuntimeException until its Builder has run, and
            // the catch below absorbs that.
            String userId = PrefsManager.getInstance().getString("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                attributes.put("user_id", userId);
            }
        } catch (RuntimeException e) {
            // Preferences are not set up yet (very early start-up): log without the user.
        }
        NewRelic.recordCustomEvent(EVENT_TYPE, attributes);
        // Only the exact level "error" goes to Log.e; "info" and "warning" both go to Log.i, so in
        // logcat a warning can't be told apart from info.
        if ("error".equals(level)) {
            Log.e(TAG, category + ": " + message);
        } else {
            Log.i(TAG, category + ": " + message);
        }
    }

    // Information entries
    public void log(String message) {
        // The category defaults to the empty string, the same value record would put in place of
        // null.
        log(message, "");
    }

    public void log(String message, String category) {
        // There is no centre data here, so record gets null for both and adds neither centre
        // attribute.
        record("info", message, category, null, null);
    }

    public void log(String message, String category, String centerId, String centerName) {
        record("info", message, category, centerId, centerName);
    }

    public void logInfo(String message, String category, String centerId, String centerName) {
        record("info", message, category, centerId, centerName);
    }

    public void logWithDetails(String message, String category, String centerId, String centerName) {
        record("info", message, category, centerId, centerName);
    }

    public void report(String message, String category) {
        record("info", message, category, null, null);
    }

    public void report(String message, String category, String centerId, String centerName) {
        record("info", message, category, centerId, centerName);
    }

    public void reportEvent(String message, String category, String centerId, String centerName) {
        record("info", message, category, centerId, centerName);
    }

    public void reportMessage(String message, String category) {
        record("info", message, category, null, null);
    }

    public void logEvent(String message, String category) {
        record("info", message, category, null, null);
    }

    public void logMessage(String message, String category) {
        record("info", message, category, null, null);
    }

    public void trackEvent(String message, String category) {
        record("info", message, category, null, null);
    }

    public void trackEvent(String message, String category, String centerId, String centerName) {
        record("info", message, category, centerId, centerName);
    }

    // Warnings
    public void logWarning(String message, String category, String centerId, String centerName) {
        record("warning", message, category, centerId, centerName);
    }

    public void reportWarning(String message, String category, String centerId, String centerName) {
        record("warning", message, category, centerId, centerName);
    }

    // Errors
    public void logError(String message) {
        // Unlike log(message), this passes the category as null: the event gets an empty category,
        // but the logcat line reads "null: message".
        record("error", message, null, null, null);
    }

    public void logError(String message, String category) {
        record("error", message, category, null, null);
    }

    public void logError(String message, String category, String centerId, String centerName) {
        record("error", message, category, centerId, centerName);
    }

    /** Form compiled from a Kotlin call with default arguments (centre id and name left out). */
    public static void logError(ErrorReporter reporter, String message, String category, String centerId, String centerName, int defaultsMask, Object marker) {
        // The last two arguments are not read; all four strings are forwarded, so any centre value
        // the caller left null or empty is dropped by record.
        reporter.logError(message, category, centerId, centerName);
    }

    public void logFeatureError(String message, String category) {
        record("error", message, category, null, null);
    }

    public void reportError(String message, String category) {
        record("error", message, category, null, null);
    }

    public void reportError(String message, String category, String centerId, String centerName) {
        record("error", message, category, centerId, centerName);
    }

    /**
     * Records exactly like the four-argument logError, with the same rule for dropping centre
     * fields.
     */
    public void logApiFailure(String message, String category, String centerId, String centerName) {
        record("error", message, category, centerId, centerName);
    }

    public void logDetailedError(String message, String category, String centerId, String centerName) {
        record("error", message, category, centerId, centerName);
    }
}
