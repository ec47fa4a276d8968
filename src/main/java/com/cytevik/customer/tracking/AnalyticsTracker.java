package com.cytevik.customer.tracking;

import android.content.Context;

import com.cytevik.customer.utils.AnalyticsHelper;

import java.util.HashMap;

/**
 * Sends one analytics event (e.g. "Geofence" when the guest enters a class's centre area) to the
 * app's analytics sinks, off the calling thread.
 */
public class AnalyticsTracker {

    public void track(String eventName, Context context) {
        new AnalyticsHelper.EventThread(eventName, new HashMap(), context).start();
    }
}
