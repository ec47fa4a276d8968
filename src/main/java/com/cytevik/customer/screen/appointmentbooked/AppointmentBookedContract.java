package com.cytevik.customer.screen.appointmentbooked;

import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;

/**
 * Past appointments: {@link PastAppointmentFragment} is the view.
 */
public interface AppointmentBookedContract {

    interface AppointmentBookedView {

        void setLoading(boolean loading);

        void setRebookProgress(boolean show);

        void onAppointmentsLoaded(GuestAppointmentResponse response);

        void onNoAppointments();

        /**
         * Adds a service of a past appointment, looked up again for rebooking, to the new
         * booking; index is the service's position in the appointment.
         */
        void addRebookService(ServiceVariantListingResponse response, AppointmentGroupWebstore item, int index);

        void onActionSelected(ActionCallback action);
    }

    /**
     * An action chosen for an appointment, handed to {@link AppointmentBookedView#onActionSelected}.
     */
    interface ActionCallback {
    }
}
