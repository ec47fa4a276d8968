package com.cytevik.customer;

import androidx.work.impl.WorkManagerImpl;

import com.cytevik.customer.analytics.AnalyticsTrackers;
import com.cytevik.customer.utils.AnalyticsHelper;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * CmaApplication sets up process-wide singletons that may be set up once per process, while
 * Robolectric starts a new application for each test in the same process (WorkManager's start-up
 * provider among them): they are cleared after each test, as a new process would have them. ButterKnife's click debouncer is a static switch
 * turned back on by a main-looper post, which Robolectric drops when a test ends: it is set back on.
 */
public abstract class AppTestBase {

    /** Starts WorkManager through its start-up provider in the manifest, as a device starting the app does. */
    protected static void startWorkManager() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.cytevik.myhavensalon.workmanager-init").close();
    }

    @After
    public void clearProcessSingletons() throws Exception {
        // the screens' analytics events are sent on threads of their own, which need the trackers: they finish first
        for (Thread sender : Thread.getAllStackTraces().keySet()) {
            if (sender instanceof AnalyticsHelper.EventThread) {
                sender.join(10_000);
            }
        }
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
        for (String workManager : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field instance = WorkManagerImpl.class.getDeclaredField(workManager);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field debouncer = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debouncer.setAccessible(true);
        debouncer.setBoolean(null, true);
    }
}
