/*
 * Wraps the backend calls that several screens share. Each public method builds a request from
 * ApiClient's service and runs it through call(). Results come back on the main thread and go to a
 * caller callback, often after the response is stored in AppSession. The upcoming-appointment list
 * is the one piece of shared state. fetchAppointments stores it together with its guest id and
 * sets a loading flag, runWhenReady queues tasks while that flag is set, and the load's success or
 * failure drains the queue. clearCache and reset drop the stored list, and reload fetches it
 * again.
 */
package com.cytevik.customer.utils;

import com.cytevik.customer.events.DataChangedEvent;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.PushNotificationRegistrationRequest;
import com.cytevik.customer.models.analytics.AnalyticsReqModel;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.IsValidEmailResponse;
import com.cytevik.customer.models.appointment.OrganisationLableResponse;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.models.feedback.FeedbackGetResponseNew;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;
import com.cytevik.customer.models.forms.FormResponseCombined;
import com.cytevik.customer.models.forms.FormResponseForClasses;
import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The backend calls the screens share: e-mail validation, the organisation, centre, invoice and
 * card reader settings, labels, feedback, forms, push registration and analytics events, and the
 * guest's appointment list, which is kept until cleared so several screens can read one load.
 * Results go to the caller's callback and, where the app keeps them, to {@link AppSession}.
 */
public class EmailValidator {

    private static final String TAG = EmailValidator.class.getSimpleName();

    /** The last loaded appointment list of the guest, null until loaded or after clearCache. */
    private static GuestAppointmentResponse appointments;
    /**
     * Guest whose list is held in appointments. reload prefers this id over the session's, so it
     * refreshes the same guest.
     */
    private static String appointmentsGuestId;
    /**
     * Set when a load starts and cleared only in runPendingTasks under the pendingTasks lock.
     * clearCache leaves it alone, so a load in flight still holds queued tasks until it ends.
     */
    private static boolean loadingAppointments;
    /** Tasks waiting for the appointment load in progress to finish. */
    private static final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * All four methods have empty defaults, so an implementer overrides only the ones it needs.
     * validateEmail calls both names of each outcome, so overriding both runs that handling twice.
     */
    public interface EmailValidationCallback {
        default void onResponse(IsValidEmailResponse response) {
        }

        default void onSuccess(IsValidEmailResponse response) {
        }

        default void onError(Throwable throwable) {
        }

        default void onFailure(Throwable throwable) {
        }
    }

    public interface ValidationCallback {
        void onValidated(IsValidEmailResponse response);

        void onError(Throwable throwable);
    }

    public interface GuestDetailsCallback {
        void onGuestDetailsCall(GuestDetailsResponse response);
    }

    public interface OrgSettingsCallback {
        void onOrgSettingsLoaded(OrganizationCatalogSettingsResponse response);
    }

    /**
     * All three methods receive the same response, one after another, on success. There is no
     * failure method, so on a failed request the caller is never called back.
     */
    public interface CenterSettingsCallback {
        default void onSettingsLoaded(GetCenterSettingResponse response) {
        }

        default void onCenterSettingsLoaded(GetCenterSettingResponse response) {
        }

        default void onCenterSettingsReceived(GetCenterSettingResponse response) {
        }
    }

    public interface InvoiceSettingCallback {
        void onInvoiceSetting(InvoiceSettingResponse response);
    }

    /**
     * onCardReaderError is the only required method. It receives the server's error, or null when
     * the request itself failed.
     */
    public interface CardReaderCallback2 {
        default void onCardReaderResponse(CardReaderResponse response) {
        }

        default void onCardReadersLoaded(CardReaderResponse response) {
        }

        void onCardReaderError(Error error);
    }

    /**
     * Both methods are abstract even though each load calls only one of them.
     */
    public interface FeedbackCallback {
        void onFeedbackLoaded(FeedbackGetResponseNew response);

        void onOrgFeedbackLoaded(OrgFeedbackResponse response);
    }

    public interface ClassFormsCallback {
        void onFormsLoaded(FormResponseForClasses response);
    }

    public interface AppointmentFormsCallback {
        void onFormsLoaded(FormResponseCombined response);
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread, so every callback in this
     * class runs on the UI thread. The returned subscription is not kept.
     */
    private static <T> void call(Observable<T> observable, ApiCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    // ---- e-mail

    /** Checks that the e-mail can be used for a new account. */
    public static void validateEmail(String email, final EmailValidationCallback callback) {
        // Sends null as the second argument where validate sends false, and that argument is the
        // only difference between the two requests.
        call(ApiClient.getApiService().validateEmail(email, null), new ApiCallback<IsValidEmailResponse>() {
            @Override
            protected void onSuccess(IsValidEmailResponse response) {
                // Both success methods get the same response, in this order.
                callback.onResponse(response);
                callback.onSuccess(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                callback.onError(e);
                callback.onFailure(e);
            }
        });
    }

    /** Checks only that the e-mail is well formed (e.g. a gift card recipient's). */
    public static void validate(String email, final ValidationCallback callback) {
        call(ApiClient.getApiService().validateEmail(email, false), new ApiCallback<IsValidEmailResponse>() {
            @Override
            protected void onSuccess(IsValidEmailResponse response) {
                callback.onValidated(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }

    // ---- guest and appointments

    public static void fetchGuestDetails(final GuestDetailsCallback callback) {
        // The guest id is read from the session at call time. With no failure override, an error
        // never reaches the callback.
        call(ApiClient.getApiService().getGuestDetails(AppSession.getInstance().getGuestId()), new ApiCallback<GuestDetailsResponse>() {
            @Override
            protected void onSuccess(GuestDetailsResponse response) {
                callback.onGuestDetailsCall(response);
            }
        });
    }

    /** Loads the guest's upcoming appointments (page pageNumber of pageSize) into the cache. */
    public static void fetchAppointments(final String guestId, int pageNumber, int pageSize) {
        // Set before the request starts, so any runWhenReady call made while it is in flight
        // queues its task.
        loadingAppointments = true;
        // The offset is (pageNumber - 1) * pageSize. For example, page 1 of 50 starts at 0, and
        // page 3 of 20 starts at 40.
        call(ApiClient.getApiService().getGuestAppointments(UserApptRequestType.UPCOMING.getValue(), guestId,
                (pageNumber - 1) * pageSize, pageSize), new ApiCallback<GuestAppointmentResponse>() {
            @Override
            protected void onSuccess(GuestAppointmentResponse response) {
                // Replaces any earlier list, whatever page it was, so the cache holds only the
                // last page loaded.
                appointments = response;
                appointmentsGuestId = guestId;
                AppInitializer.helper.notifyAppointmentsLoaded(response);
                // Queued tasks run after the helper is notified and the field is set, so
                // getAppointments already returns the new list to them.
                runPendingTasks();
            }

            @Override
            protected void onFailure(Throwable e) {
                // Keeps ApiCallback's own failure handling before the helper is told.
                super.onFailure(e);
                AppInitializer.helper.notifyAppointmentsError(e);
                // The queue is drained on failure as well, so waiting tasks still run.
                // appointments keeps its previous value, which may be null.
                runPendingTasks();
            }
        });
    }

    public static void fetchServiceList(String guestId, int pageNumber, int pageSize) {
        fetchAppointments(guestId, pageNumber, pageSize);
    }

    public static GuestAppointmentResponse getAppointments() {
        return appointments;
    }

    /** Forgets the loaded appointments (after a booking, a cancellation or a pull to refresh). */
    public static void clearCache() {
        appointments = null;
        appointmentsGuestId = null;
    }

    /** Loads the appointments of the signed-in guest again. */
    public static void reload() {
        // Falls back to the session's guest. When neither id is known, nothing is requested, and
        // otherwise the first 50 appointments are loaded.
        String guestId = appointmentsGuestId != null ? appointmentsGuestId : AppSession.getInstance().getGuestId();
        if (guestId != null) {
            fetchAppointments(guestId, 1, 50);
        }
    }

    /** Drops the client and the cached data, so the next call uses the configuration now saved. */
    public static void reset() {
        // Clears the cached list before the client objects are dropped.
        clearCache();
        ApiClient.setApiService(null);
        ApiClient.setRequest(null);
    }

    /** Runs the task once the appointment load in progress has finished, or now if none is. */
    public static void runWhenReady(Runnable task) {
        // The flag check and the enqueue share the lock that runPendingTasks uses to clear the
        // flag and take the queue. A task therefore cannot be added after the drain and then be
        // left waiting.
        synchronized (pendingTasks) {
            if (loadingAppointments) {
                pendingTasks.add(task);
                return;
            }
        }
        // Runs at once on the caller's thread. Queued tasks run instead on the main thread, where
        // the load's callback fires.
        task.run();
    }

    public static void execute(Runnable task) {
        runWhenReady(task);
    }

    private static void runPendingTasks() {
        List<Runnable> tasks;
        synchronized (pendingTasks) {
            // The flag is cleared and the queue copied in one locked step. The tasks run after the
            // lock is released, so a task that calls runWhenReady again runs at once rather than
            // joining the list being iterated.
            loadingAppointments = false;
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    // ---- organisation and centres

    public static void fetchOrgSettings(int centerId, final OrgSettingsCallback callback) {
        call(ApiClient.getApiService().getOrganizationCatalogSettings(centerId), new ApiCallback<OrganizationCatalogSettingsResponse>() {
            @Override
            protected void onSuccess(OrganizationCatalogSettingsResponse response) {
                // Stored in the session before the callback, so the callback can already read it
                // from there.
                AppSession.getInstance().setOrganizationCatalogSettings(response);
                callback.onOrgSettingsLoaded(response);
            }
        });
    }

    public static void loadOrgSettings(int centerId, OrgSettingsCallback callback) {
        fetchOrgSettings(centerId, callback);
    }

    /** Loads the centres of the organisation into the session. */
    public static void fetchCenters() {
        // Requests only page 1 with CENTER_PAGE_SIZE entries, and that page replaces the session's
        // centres.
        call(ApiClient.getApiService().getCenters(true, null, null, null, 1,
                AppConstants.CENTER_PAGE_SIZE, null), new ApiCallback<CenterResponseModel>() {
            @Override
            protected void onSuccess(CenterResponseModel response) {
                AppSession.getInstance().setCenterResponse(response);
            }
        });
    }

    /** Loads the service catalog of the chosen centre into the session. */
    public static void fetchServices() {
        String centerId = AppSession.getInstance().getCenterId();
        // Without a chosen centre, nothing is requested and the session catalog stays as it was.
        if (centerId == null) {
            return;
        }
        call(ApiClient.getApiService().getCatalogServices(centerId, null), new ApiCallback<CatalogServiceCategoryResponse>() {
            @Override
            protected void onSuccess(CatalogServiceCategoryResponse response) {
                AppSession.getInstance().setCatalog(response);
            }
        });
    }

    public static void fetchCenterSettings(String centerId, final CenterSettingsCallback callback) {
        call(ApiClient.getApiService().getCenterSettings(centerId), new ApiCallback<GetCenterSettingResponse>() {
            @Override
            protected void onSuccess(GetCenterSettingResponse response) {
                // Saved before the three callback methods run, so each of them sees the new
                // settings in the session.
                AppSession.getInstance().saveCenterSettings(response);
                callback.onSettingsLoaded(response);
                callback.onCenterSettingsLoaded(response);
                callback.onCenterSettingsReceived(response);
            }
        });
    }

    public static void loadCenterSettings(String centerId, CenterSettingsCallback callback) {
        fetchCenterSettings(centerId, callback);
    }

    public static void fetchInvoiceSettings(String centerId, final InvoiceSettingCallback callback) {
        call(ApiClient.getApiService().getInvoiceSettings(centerId), new ApiCallback<InvoiceSettingResponse>() {
            @Override
            protected void onSuccess(InvoiceSettingResponse response) {
                AppSession.getInstance().setInvoiceSettings(response);
                callback.onInvoiceSetting(response);
            }
        });
    }

    public static void loadInvoiceSettings(String centerId, InvoiceSettingCallback callback) {
        fetchInvoiceSettings(centerId, callback);
    }

    /** The card readers of the centre (for the given CardReadersAction), kept in the session. */
    public static void fetchCardReaders(int action, String centerId, final CardReaderCallback2 callback) {
        // The action argument is not part of the request, so every action gets the same reader
        // list for the centre.
        call(ApiClient.getApiService().getCardReaders(centerId), new ApiCallback<CardReaderResponse>() {
            @Override
            protected void onSuccess(CardReaderResponse response) {
                // A response that carries an error counts as a failure. Nothing is stored, and
                // none of the success methods run.
                if (response.getError() != null) {
                    callback.onCardReaderError(response.getError());
                    return;
                }
                AppSession.getInstance().setCardReaderResponse(response);
                callback.onCardReaderResponse(response);
                callback.onCardReadersLoaded(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                // A transport failure passes null, so implementers must accept a null error.
                callback.onCardReaderError(null);
            }
        });
    }

    public static void getCardReaders(int action, String centerId, CardReaderCallback2 callback) {
        fetchCardReaders(action, centerId, callback);
    }

    /** Loads the organisation's labels; LabelProvider then reads them from the session. */
    public static void requestLabels() {
        call(ApiClient.getApiService().getOrganisationLabels(), new ApiCallback<OrganisationLableResponse>() {
            @Override
            protected void onSuccess(OrganisationLableResponse response) {
                AppSession.getInstance().setOrganisationLabels(response);
                // The session keeps the response even without labels, but LabelProvider reloads
                // only when labels are present.
                if (response.getLabels() != null) {
                    LabelProvider.loadLabels();
                }
            }
        });
    }

    // ---- feedback

    public static void loadFeedbackStatus(String appointmentGroupId, int type, final FeedbackCallback callback) {
        // Only the group id is sent, and the type argument takes no part in the request.
        call(ApiClient.getApiService().getFeedback(appointmentGroupId), new ApiCallback<FeedbackGetResponseNew>() {
            @Override
            protected void onSuccess(FeedbackGetResponseNew response) {
                callback.onFeedbackLoaded(response);
            }
        });
    }

    public static void loadOrgFeedback(String organizationId, final FeedbackCallback callback) {
        call(ApiClient.getApiService().getOrgFeedbackSettings(organizationId), new ApiCallback<OrgFeedbackResponse>() {
            @Override
            protected void onSuccess(OrgFeedbackResponse response) {
                AppSession.getInstance().saveOrgFeedback(response);
                callback.onOrgFeedbackLoaded(response);
            }
        });
    }

    // ---- forms (the access token is sent by the client with every call)

    public static void fetchClassForms(String accessToken, final ClassFormsCallback callback) {
        call(ApiClient.getApiService().getGuestForms(), new ApiCallback<FormResponseForClasses>() {
            @Override
            protected void onSuccess(FormResponseForClasses response) {
                callback.onFormsLoaded(response);
            }
        });
    }

    public static void fetchFormsForAppointment(String appointmentId, String accessToken, int formType,
                                                final AppointmentFormsCallback callback) {
        call(ApiClient.getApiService().getAppointmentForms(appointmentId), new ApiCallback<FormResponseCombined>() {
            @Override
            protected void onSuccess(FormResponseCombined response) {
                // The forms are stored before the event is posted, so the redrawn rows find them
                // in the store.
                AppUtils.storeForms(appointmentId, response);
                // the rows that show the forms' status are drawn again from the store
                EventBus.getDefault().post(new DataChangedEvent());
                callback.onFormsLoaded(response);
            }
        });
    }

    // ---- payments, push, analytics

    /** Closes the paid invoice, which completes the appointment. */
    public static void updateAppointmentStatus(String invoiceId) {
        call(ApiClient.getApiService().closeInvoice(invoiceId), new ApiCallback<com.google.gson.JsonObject>() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject response) {
                // The cached list still shows the appointment before completion, so it is dropped
                // and the next reader loads fresh data.
                clearCache();
            }
        });
    }

    public static void registerPushNotification(PushNotificationRegistrationRequest request) {
        call(ApiClient.getApiService().registerPushNotification(request), new ApiCallback<com.google.gson.JsonObject>() {
            @Override
            protected void onSuccess(com.google.gson.JsonObject response) {
                // Success is only logged, and a failure is left to ApiCallback's default handling.
                timber.log.Timber.d("push registration stored");
            }
        });
    }

    public static void postEvents(String url, List<AnalyticsReqModel> events) {
        call(ApiClient.getApiService().postEvents(url, events), new ApiCallback<okhttp3.ResponseBody>() {
            @Override
            protected void onSuccess(okhttp3.ResponseBody response) {
                // The body is never read. Closing it releases the underlying connection, and on
                // failure nothing here runs.
                response.close();
            }
        });
    }
}
