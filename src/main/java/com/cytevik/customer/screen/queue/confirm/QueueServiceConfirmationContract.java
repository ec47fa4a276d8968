/*
 * Declares the queue confirmation screen's two sides. The presenter loads the visit's appointment
 * and wait time, updates its status and cancels it, and answers each request through one View
 * callback. showToast carries failure messages. The view gets the presenter through setPresenter.
 */
package com.cytevik.customer.screen.queue.confirm;

import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.models.appointment.AppointmentStatusResponse;
import com.cytevik.customer.models.appointment.CancelAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;

/**
 * Queue booking confirmation: {@link QueueServiceConfirmationFragment} is the view.
 */
public interface QueueServiceConfirmationContract {

    interface View {

        void setPresenter(Presenter presenter);

        void setLoading(boolean loading);

        void showToast(String message);

        void onGuestAppointmentLoaded(GuestAppointmentResponse guestAppointmentResponse);

        /**
         * Receives null when the wait-time request fails, so implementations must accept null.
         */
        void onWaitTimeLoaded(GetWaitTimeForQueueResponse waitTimeResponse);

        void onAppointmentStatusUpdated(AppointmentStatusResponse response);

        void onAppointmentCancelled(CancelAppointmentResponse cancelAppointmentResponse);
    }

    interface Presenter {

        void loadGuestAppointment(String appointmentId);

        void fetchWaitTime(GetWaitTimeForQueueRequest request);

        /**
         * The request object decides the status change; the presenter passes it to the service
         * unchanged.
         */
        void updateAppointmentStatus(String appointmentId, AppointmentStatusRequest request);

        void cancelAppointment(String appointmentId, AppointmentCancelRequest request);
    }
}
