/*
 * Keeps the queue visit's confirmation screen current with four service calls through ApiClient,
 * each run on the io scheduler with results delivered on the main thread. Loading the appointment,
 * updating its status and cancelling it show the view's loading state and clear it in both
 * outcomes; the wait-time fetch shows none. Failures become a message through ErrorParser and
 * appear as a toast, and a failed wait-time fetch also passes null to onWaitTimeLoaded.
 */
package com.cytevik.customer.screen.queue.confirm;

import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.models.appointment.AppointmentStatusResponse;
import com.cytevik.customer.models.appointment.CancelAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorParser;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps the queue visit's screen current: its appointment, wait time and place, checking in (or
 * undoing it) and leaving the queue.
 */
public class QueueServiceConfirmationPresenter implements QueueServiceConfirmationContract.Presenter {

    private final QueueServiceConfirmationContract.View view;

    /**
     * Registers itself on the view during construction, so the view can start requests at once.
     */
    public QueueServiceConfirmationPresenter(QueueServiceConfirmationContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * The appointment group with this id, among the guest's upcoming ones.
     */
    @Override
    public void loadGuestAppointment(String appointmentId) {
        view.setLoading(true);
        // Sends the UPCOMING request type's value with the id and the fixed arguments 0 and 1.
        ApiClient.getInstance().getAppointments(UserApptRequestType.UPCOMING.getValue(), appointmentId, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse response) {
                        view.setLoading(false);
                        view.onGuestAppointmentLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        // On failure the view gets no onGuestAppointmentLoaded call, only the
                        // parsed message.
                        view.showToast(ErrorParser.parseError(e).getMessage());
                    }
                });
    }

    @Override
    public void fetchWaitTime(GetWaitTimeForQueueRequest request) {
        // Runs without setLoading, so the screen's progress state is untouched while the wait time
        // refreshes.
        ApiClient.getInstance().getQueueWaitTimes(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetWaitTimeForQueueResponse>() {
                    @Override
                    protected void onSuccess(GetWaitTimeForQueueResponse response) {
                        view.onWaitTimeLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // null is sent before the toast so the view learns the fetch has ended
                        // even when it failed.
                        view.onWaitTimeLoaded(null);
                        view.showToast(ErrorParser.parseError(e).getMessage());
                    }
                });
    }

    @Override
    public void updateAppointmentStatus(String appointmentId, AppointmentStatusRequest request) {
        view.setLoading(true);
        // The request passes through unchanged; on success the server's AppointmentStatusResponse
        // goes to the view as it is.
        ApiClient.getInstance().updateAppointmentStatus(appointmentId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AppointmentStatusResponse>() {
                    @Override
                    protected void onSuccess(AppointmentStatusResponse response) {
                        view.setLoading(false);
                        view.onAppointmentStatusUpdated(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        view.showToast(ErrorParser.parseError(e).getMessage());
                    }
                });
    }

    /**
     * appointmentId is one appointment group's id, or the invoice id of the whole group's visit.
     */
    @Override
    public void cancelAppointment(String appointmentId, AppointmentCancelRequest request) {
        view.setLoading(true);
        ApiClient.getInstance().cancelAppointment(appointmentId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CancelAppointmentResponse>() {
                    @Override
                    protected void onSuccess(CancelAppointmentResponse response) {
                        view.setLoading(false);
                        // The view receives the cancel response only on success; a failure leaves
                        // the appointment shown as it was and raises a toast.
                        view.onAppointmentCancelled(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        view.showToast(ErrorParser.parseError(e).getMessage());
                    }
                });
    }
}
