/*
 * Drives the upcoming-appointments view through four server calls. Each runs on the RxJava io
 * scheduler and delivers its result on the Android main thread. Every call raises the view's
 * loading flag first and lowers it in both the success and the failure callback, so a call that
 * ends either way leaves no spinner behind. Each subscription goes into one CompositeSubscription,
 * which onDestroy clears. Appointment loads also start a forms fetch for each appointment group
 * before the view is told.
 */
package com.cytevik.customer.screen.appointmentbooked;

import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.AppointmentStatusResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.EmailValidator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the guest's upcoming appointments (and their digital forms) for {@link UpcomingAppointmentFragment}, changes their
 * check-in status, and fetches what a reschedule needs (the invoice and each service's variants).
 */
public class AppointmentPresenterImpl implements AppointmentContract.AppointmentPresenter {

    /** Appointments asked for in one call. */
    private static final int PAGE_SIZE = 50;

    private final AppointmentContract.AppointmentView view;
    /**
     * Holds every in-flight request from all four calls. clear() in onDestroy unsubscribes them
     * and still leaves the composite able to take later calls.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AppointmentPresenterImpl(AppointmentContract.AppointmentView view) {
        this.view = view;
        // Registers itself with the view, so constructing the presenter wires the pair together.
        // The view must be ready to accept setPresenter while this constructor runs.
        view.setPresenter(this);
    }

    /**
     * A list narrowed to one appointment group goes to onAppointmentsFetched, the full list to
     * onAppointmentsLoaded; a failed call counts as no appointments.
     */
    @Override
    public void loadAppointments(int type, final String appointmentGroupId) {
        view.setLoading(true);
        // Always requests the first page (offset 0) of up to PAGE_SIZE entries; unlike the
        // past-appointments list, there is no paging counter here.
        Subscription subscription = ApiClient.getApiService().getAppointments(type, appointmentGroupId, 0, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse response) {
                        view.setLoading(false);
                        // Forms are requested before the view sees the list; the requests only
                        // start here and finish later on their own.
                        loadForms(response);
                        // A null or empty group id means the full list. For example, "" goes to
                        // onAppointmentsLoaded, while any non-empty id goes to
                        // onAppointmentsFetched.
                        if (appointmentGroupId != null && !appointmentGroupId.isEmpty()) {
                            view.onAppointmentsFetched(response);
                        } else {
                            view.onAppointmentsLoaded(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setLoading(false);
                        // Any failure, whether from the network or the server, is shown as an
                        // empty list rather than an error.
                        view.onNoAppointments();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The rows show each group's digital forms (AppUtils keeps them as they load): they are loaded
     * with the list and the rows are drawn again as they arrive (as after any load of the forms).
     */
    private void loadForms(GuestAppointmentResponse response) {
        // A response without groups fetches no forms.
        if (response.getAppointmentGroups() != null) {
            for (AppointmentGroupWebstore group : response.getAppointmentGroups()) {
                // Sends one request per group with the session's current access token; the
                // callback ignores the result.
                EmailValidator.fetchFormsForAppointment(group.getAppointmentGroupId(), AppSession.getInstance().getAccessToken(), -1,
                        forms -> { });
            }
        }
    }

    @Override
    public void updateStatus(String appointmentGroupId, AppointmentStatusRequest request) {
        view.setLoading(true);
        // On failure the view only hears that loading stopped; it reaches onStatusUpdated only
        // with a server answer.
        Subscription subscription = ApiClient.getApiService().updateAppointmentStatus(appointmentGroupId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AppointmentStatusResponse>() {
                    @Override
                    protected void onSuccess(AppointmentStatusResponse response) {
                        view.setLoading(false);
                        view.onStatusUpdated(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void fetchInvoice(String invoiceId) {
        view.setLoading(true);
        // The invoice is fetched by its own id, not by the appointment group's id.
        Subscription subscription = ApiClient.getApiService().getAppointmentInvoice(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InvoiceResponse>() {
                    @Override
                    protected void onSuccess(InvoiceResponse response) {
                        view.setLoading(false);
                        view.onInvoiceLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loadServiceVariant(String serviceId, String centerId, String therapistId,
                                   final AppointmentDetails appointmentDetails) {
        view.setLoading(true);
        Subscription subscription = ApiClient.getApiService().getServiceVariant(serviceId, centerId, therapistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        view.setLoading(false);
                        // appointmentDetails travels through the closure unchanged, which pairs
                        // the variants with the service they were asked for.
                        view.onServiceVariantLoaded(response, appointmentDetails);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Requests still running are unsubscribed, so their success or failure callbacks no longer
        // touch the view.
        subscriptions.clear();
    }
}
