/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): keeps the fields set on it and the
 * hits sent through it in memory.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    /** Records a hit: the tracker's own fields, overridden by the hit's. */
    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(fields);
        all.put("tid", trackingId);
        all.putAll(hit);
        sentHits.add(all);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
