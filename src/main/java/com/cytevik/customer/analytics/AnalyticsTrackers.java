package com.cytevik.customer.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to store and provide access to different tracker instances.
 */
public final class AnalyticsTrackers {

    Tracker lastTracker;

    // Instance variables
    private final Map<TrackerName, Tracker> trackers = new HashMap<>();

    private final Context context;

    /**
     * Keeps the application context, not the passed one, so this long-lived singleton never holds
     * on to an Activity.
     */
    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Private reference for singleton
     */
    private static AnalyticsTrackers instance;

    /**
     * Initialize the singleton; may be called only once.
     */
    public static synchronized void initialize(Context context) {
        // A second call throws instead of replacing the instance, so trackers already handed out
        // stay tied to the first instance.
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    /**
     * Get the instance of the analytics trackers.
     */
    public static synchronized AnalyticsTrackers getInstance() {
        // Throws until initialize has run; it must be called during app start before any caller
        // gets here.
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public enum TrackerName {
        APP,
    }

    /**
     * Create a tracker and store it under the given tracker name
     *
     * @param trackerId id of tracker
     * @return the tracker
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Every call builds a new tracker from the app_tracker config and overwrites the entry for
        // that name, so lastTracker and the returned tracker are always the newest one.
        lastTracker = GoogleAnalytics.getInstance(context).newTracker(
                R.xml.app_tracker);
        trackers.put(trackerId, lastTracker);
        return trackers.get(trackerId);
    }

}
