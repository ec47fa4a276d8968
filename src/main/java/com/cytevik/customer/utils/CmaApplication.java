/*
 * Sets up analytics, Dagger injection, preferences, the session, New Relic, the Facebook SDK and
 * night mode when the process starts, and keeps a static reference to itself for code that has no
 * Context. It registers itself for activity lifecycle callbacks and counts started activities to
 * notice when the app comes to the foreground. At that point it posts a DataChangedEvent, plus a
 * CatalogRefreshEvent when the last catalog call is old enough. A lazily created Google Analytics
 * tracker is shared through getGaTracker and its two aliases.
 */
package com.cytevik.customer.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.newrelic.agent.android.NewRelic;
import com.cytevik.customer.analytics.AnalyticsTrackers;
import com.cytevik.customer.events.CatalogRefreshEvent;
import com.cytevik.customer.events.DataChangedEvent;
import com.cytevik.customer.common.ConnectivityListener;
import com.cytevik.customer.fitnessmodule.di.DaggerAppComponent;
import com.cytevik.customer.reciever.ConnectivityReceiver;
import com.cytevik.customer.utils.tracking.TrackingConfig;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public class CmaApplication extends Application implements Application.ActivityLifecycleCallbacks
        , HasAndroidInjector {

    /**
     * Set first in onCreate and null before that, so helpers that call getInstance must not run
     * earlier.
     */
    private static CmaApplication instance;
    private static Tracker gaTracker;
    private static GoogleAnalytics analyticsTracker;
    /**
     * Counts activities that have started but not stopped; going from 0 to 1 marks the app
     * entering the foreground.
     */
    private int startedActivityCount = 0;
    /**
     * Taken from the last stopped activity, so the stop/start pair caused by rotation or another
     * configuration change is not treated as leaving and re-entering the foreground.
     */
    private boolean changingConfigurations = false;

    @Inject
    public DispatchingAndroidInjector<Object> androidInjector;


    public static CmaApplication getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        AppSession.getInstance().setCurrentScreen(activity.getLocalClassName());

        // Runs only on the first start after all activities stopped, and not right after a
        // configuration change.
        if (++startedActivityCount == 1 && !changingConfigurations) {
            // App enters foreground
            if (PrefsManager.contains("catalog_api_last_called_time")) {
                Date lastMenuApiCalledTime = new Date(PrefsManager.getInstance().getLong("catalog_api_last_called_time", 0L));
                Date currentTime = new Date(Calendar.getInstance().getTimeInMillis());
                long elapsedMillis = currentTime.getTime() - lastMenuApiCalledTime.getTime();
                if (elapsedMillis >= AppConstants.CATALOG_REFRESH_MINUTES*1000*60) {
                    EventBus.getDefault().post(new CatalogRefreshEvent());
                }
            }
            // Posted on every foreground entry, whether or not the catalog is stale.
            EventBus.getDefault().post(new DataChangedEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if (--startedActivityCount == 0 && !changingConfigurations) {
            // App enters background
            Log.i(CmaApplication.class.getSimpleName(), "App is in background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so the setup below, and any code it triggers, can reach
        // the application through getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(this);

        // Must be set before getGaTracker runs, since that method builds its tracker from this
        // instance.
        analyticsTracker = GoogleAnalytics.getInstance(this);
        TrackingConfig.init(getString(R.string.client_id),"CustomerAppAndroid-"+AppUtils.getCurrentVersionName());

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerName.APP);

        // Injects androidInjector, which androidInjector() hands to Dagger's Android support.
        DaggerAppComponent.builder().application(this)
                .build().inject(this);

        // Preferences are configured before AppSession.init and SessionManager.initialize run.
        PrefsManager.Builder builder = new PrefsManager.Builder();
        builder.setContext(this)
                .setMode(0)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        AppSession.init();
        SessionManager.initialize();
        FileLogger.getInstance();

        NewRelic.withApplicationToken(
                getString(R.string.key_newrelic)
        ).start(this);

        // The Facebook SDK is fully initialised only when both the app id and the login scheme
        // strings are longer than 4 characters. Otherwise auto-init and automatic event logging
        // are switched off. Advertiser ID collection is off in both cases.
        if ((getString(R.string.facebook_app_id).length() > 4) && (getString(R.string.fb_login_protocol_scheme).length() > 4)) {
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
            com.facebook.FacebookSdk.setAutoInitEnabled(true);
            com.facebook.FacebookSdk.fullyInitialize();
            com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(true);
            com.facebook.FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        } else {
            com.facebook.FacebookSdk.setAutoInitEnabled(false);
            com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false);
            com.facebook.FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        }


        com.jakewharton.threetenabp.AndroidThreeTen.init(this);

        // Reads the app settings through AppSession, which is initialised above. Below Android 10
        // (Q) night mode follows battery saver, and from Q on it follows the system setting. When
        // dark mode is disabled, the default night mode is left unchanged.
        if (AppSession.getInstance().getAppSettings().getEnableDarkMode()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
            }else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Stores the listener in a static field of ConnectivityReceiver, replacing any earlier one for
     * the whole process.
     */
    public void setReceiverListener(ConnectivityListener listener) {
        ConnectivityReceiver.listener = listener;
    }

    /**
     * Created on the first call from the GoogleAnalytics instance set in onCreate. The method is
     * synchronized so that concurrent first calls share one tracker.
     */
    public synchronized Tracker getGaTracker() {
        if (gaTracker == null) {
            gaTracker = analyticsTracker.newTracker(getString(R.string.ga_trackingId));
        }
        return gaTracker;
    }

    public Tracker getDefaultTracker() {
        return getGaTracker();
    }

    public Tracker getGoogleTracker() {
        return getGaTracker();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
