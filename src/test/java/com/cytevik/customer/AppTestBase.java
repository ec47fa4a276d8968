package com.cytevik.customer;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.cytevik.customer.analytics.AnalyticsTrackers;
import com.cytevik.customer.common.AutoPayManager;
import com.cytevik.customer.geofence.GeofenceManager;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CheckInManager;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.SessionManager;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.wrappers.Wrappers;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * CmaApplication and the app's managers set up process-wide singletons that may be set up once per
 * process, while Robolectric starts a new application for each test in the same process (WorkManager's
 * start-up provider, the forms loaded per appointment, an appointment load still on its way, which
 * holds back the screens' next loads, the event bus with the screens still registered, the snack bar
 * queue with the last test's bar still current, and Play services' package-manager wrapper and API
 * manager, which keep the first application, among them): they are cleared after each test, as a new
 * process would have them. ButterKnife's click
 * debouncer is a static switch turned back on by a main-looper post, which Robolectric drops when a
 * test ends: it is set back on.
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
        for (Class<?> singleton : new Class<?>[]{AnalyticsTrackers.class, CheckInManager.class, GeofenceManager.class,
                AutoPayManager.class, SessionManager.class, FileLogger.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field forms = AppUtils.class.getDeclaredField("FORMS_BY_GROUP");
        forms.setAccessible(true);
        ((Map<?, ?>) forms.get(null)).clear();
        Field loading = EmailValidator.class.getDeclaredField("loadingAppointments");
        loading.setAccessible(true);
        loading.setBoolean(null, false);
        Field waiting = EmailValidator.class.getDeclaredField("pendingTasks");
        waiting.setAccessible(true);
        ((List<?>) waiting.get(null)).clear();
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
        for (String workManager : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field instance = WorkManagerImpl.class.getDeclaredField(workManager);
            instance.setAccessible(true);
            WorkManagerImpl started = (WorkManagerImpl) instance.get(null);
            // work already due (the reminders of a visit that starts soon) runs on its own threads: it finishes first
            for (int check = 0; started != null && check < 1000 && !(idle(started.getConfiguration().getExecutor())
                    && idle(started.getConfiguration().getTaskExecutor())); check++) {
                Thread.sleep(10);
            }
            instance.set(null, null);
        }
        // Play services keep the first application's API manager (its thread stops first), package
        // manager and manifest version
        for (Field field : GoogleApiManager.class.getDeclaredFields()) {
            if (field.getType() == GoogleApiManager.class) {
                field.setAccessible(true);
                Object manager = field.get(null);
                field.set(null, null);
                for (Field handler : GoogleApiManager.class.getDeclaredFields()) {
                    if (manager != null && Handler.class.isAssignableFrom(handler.getType())) {
                        handler.setAccessible(true);
                        Looper looper = ((Handler) handler.get(manager)).getLooper();
                        looper.quit();
                        looper.getThread().join(10_000);
                    }
                }
            }
        }
        for (Field field : Wrappers.class.getDeclaredFields()) {
            if (field.getType() == Wrappers.class) {
                field.setAccessible(true);
                field.set(null, new Wrappers());
            }
        }
        Field versionRead = Class.forName("com.google.android.gms.common.internal.zzp").getDeclaredField("zzeo");
        versionRead.setAccessible(true);
        versionRead.setBoolean(null, false);
        // the snack bar queue keeps the last test's bar as the current one: a new bar would wait behind it
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        Field debouncer = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debouncer.setAccessible(true);
        debouncer.setBoolean(null, true);
    }

    private static boolean idle(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
