/*
 * Sends each analytics event to Mixpanel, the Znt event tracker, Firebase Analytics and Google
 * Analytics. logEvent copies the caller's properties and hands them to a new EventThread. Its run
 * method sends them to Mixpanel, then the Znt tracker, then Firebase and Google Analytics, in that
 * order, off the calling thread. The two Mixpanel project keys are static fields that initMixPanel
 * and logToMixPanel both rewrite from string resources. The Cytevik Mixpanel project and the Znt
 * tracker are gated by AppSession tracking settings, and the third-party project by FeatureFlags2.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.cytevik.customer.analytics.AnalyticsTrackers;
import com.cytevik.customer.models.analytics.AnalyticsReqModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    private static String mixpanelCytevikKey;
    private static String mixpanelThirdPartyKey;

    // Log custom event
    public static void logEvent(String eventName, Map props) {

        // A null props gives an empty map. Otherwise the entries are copied into a fresh HashMap,
        // so changes the caller makes after this returns do not reach the background thread.
        HashMap properties = new HashMap();
        if (props != null) {
            properties = new HashMap(props);
        }

        Context context = CmaApplication.getInstance();
        // Each event gets its own new thread. The application instance supplies the Context, so
        // this needs CmaApplication.onCreate to have run first.
        EventThread thread = new EventThread(eventName, properties, context);
        thread.start();
    }

    public static void trackEvent(String eventName, Map props) {
        logEvent(eventName, props);
    }

    /**
     * Carries one event's name, properties and Context to a background thread and keeps no other
     * state.
     */
    public static class EventThread extends Thread {
        private String eventName;
        private HashMap properties;
        private Context context;

        public EventThread(String eventName, HashMap properties, Context context) {
            this.eventName = eventName;
            this.properties = properties;
            this.context = context;
        }

        @Override
        public void run() {
            logToMixPanel(context, eventName, properties);
            logZntEvent(eventName, properties);
            logToFirebase(context, eventName, properties);
        }
    }

    // Log Mix Panel custom event
    private static void logToMixPanel(Context context, String eventName, HashMap properties) {
        mixpanelCytevikKey = context.getResources().getString(R.string.mixpanel_cytevik_key);
        mixpanelThirdPartyKey = context.getResources().getString(R.string.mixpanel_thirdParty_key);

        try {
            // The map is converted to JSON once and the same object goes to both projects. Any
            // exception in this step is logged, and run still goes on to the Znt and Firebase
            // steps.
            JSONObject mixpanelProperties = new JSONObject(properties);
            // The Cytevik project gets events only when tracking settings allow it; the third-party
            // project depends on its own feature flag.
            if (AppSession.getInstance().getTrackingSettings() != null
                    && AppSession.getInstance().getTrackingSettings().isMixPanelEnabled()) {
                MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, mixpanelCytevikKey);
                mixpanel.track(eventName, mixpanelProperties);
            }
            if (FeatureFlags2.mixpanelThirdParty) {
                MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, mixpanelThirdPartyKey);
                mixpanel.track(eventName, mixpanelProperties);
            }
        } catch (Exception e) {
            timber.log.Timber.e("logEventToMixPanel " + e.getMessage());
        }
    }

    // Init Mix Panel
    public static void initMixPanel(Context context) {

        // Registers SourceApp and Account (the client id) as super properties, which Mixpanel then
        // attaches to every later track call on that instance. A project that is disabled when
        // this runs is skipped.
        mixpanelCytevikKey = context.getResources().getString(R.string.mixpanel_cytevik_key);
        mixpanelThirdPartyKey = context.getResources().getString(R.string.mixpanel_thirdParty_key);

        MixpanelAPI mixpanelZnt = MixpanelAPI.getInstance(context, mixpanelCytevikKey);
        MixpanelAPI mixpanelThirdparty = MixpanelAPI.getInstance(context, mixpanelThirdPartyKey);

        JSONObject props = new JSONObject();
        try {
            props.put("SourceApp", "CustomerAppAndroid");
            props.put("Account", context.getResources().getString(R.string.client_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (AppSession.getInstance().getTrackingSettings() != null
                && AppSession.getInstance().getTrackingSettings().isMixPanelEnabled()) {
            mixpanelZnt.registerSuperProperties(props);
        }
        if (FeatureFlags2.mixpanelThirdParty) {
            mixpanelThirdparty.registerSuperProperties(props);
        }
    }

    // Log ZNT custom event
    public static void logZntEvent(String eventName, HashMap props) {

        HashMap properties = props;

        // Returns early only when settings exist and the mobile tracker flag is off. When there
        // are no settings yet, the event is still posted.
        if (AppSession.getInstance().getTrackingSettings() != null && !AppSession.getInstance().getTrackingSettings().isZntEventTrackerEnabledMobile()) {
            timber.log.Timber.d("event_tracker_disabled");
            return;
        }

        // The tracker call takes a list, so the single event built by AnalyticsEventFactory is
        // wrapped in one.
        List<AnalyticsReqModel> events = new ArrayList<>();
        events.add(AnalyticsEventFactory.create(eventName, properties));

        EmailValidator.postEvents(AppConfig.EVENT_TRACKER, events);
    }

    // Get Google Analytics
    public static synchronized Tracker getGaTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerName.APP);
    }

    // Get Firebase Analytics
    public static synchronized FirebaseAnalytics getFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    // Log custom event
    private static void logToFirebase(Context context, String eventName, HashMap properties) {

        Bundle bundle = new Bundle();
        if (properties != null) {
            // Only entries whose key and value are both Strings go into the Bundle. Others, such
            // as numbers or nested maps, are skipped for Firebase but still reach Google Analytics
            // through setAll below.
            Map<Object, Object>  nonCritical = new HashMap<>();
            nonCritical.putAll(properties);
            for (Object entry : nonCritical.entrySet()) {
                if (entry instanceof Map.Entry) {
                    Object key = ((Map.Entry) entry).getKey();
                    Object value = ((Map.Entry) entry).getValue();

                    if (!(key instanceof String) || !(value instanceof String)) {
                        continue;
                    }

                    String keyStr = (String)key;
                    String valueStr = (String)value;

                    bundle.putString(keyStr, valueStr);
                }
            }
        }
        FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.getFirebaseAnalytics(context);
        // Firebase gets the name with hyphens turned into underscores, so "book-now" becomes
        // "book_now". Google Analytics below gets the unchanged name as its action.
        firebaseAnalytics.logEvent(eventName.replace("-", "_"), bundle);

        Tracker zntTracker = AnalyticsHelper.getGaTracker();
        // The category is fixed, the label is the client id from resources, and the whole property
        // map is added to the hit.
        zntTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("CustomerAppAndroid")
                .setLabel(context.getResources().getString(R.string.client_id))
                .setAction(eventName)
                .setAll(properties)
                .build());
    }
}
