/*
 * Declares the two roles of the upcoming-appointments screen. The presenter issues network calls
 * and answers each one by calling back the matching view method, bracketed by setLoading. The view
 * is handed its presenter through setPresenter, which AppointmentPresenterImpl calls from its own
 * constructor.
 */
package com.cytevik.customer.screen.appointmentbooked;

import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentStatusResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;

/**
 * Upcoming appointments: {@link UpcomingAppointmentFragment} is the view.
 */
public interface AppointmentContract {

    interface AppointmentView {

        void setPresenter(AppointmentPresenter presenter);

        void setLoading(boolean loading);

        void onAppointmentsLoaded(GuestAppointmentResponse appointmentResponse);

        void onWebstoreLoaded(GuestAppointmentResponse appointmentResponse);

        /**
         * Receives the list when loading was narrowed to one appointment group;
         * onAppointmentsLoaded receives the list that was not narrowed.
         */
        void onAppointmentsFetched(GuestAppointmentResponse appointmentResponse);

        /**
         * Called when the appointments call failed, in place of either list callback.
         */
        void onNoAppointments();

        void onStatusUpdated(AppointmentStatusResponse appointmentStatusResponse);

        void onInvoiceLoaded(InvoiceResponse invoiceResponse);

        /**
         * Hands back the appointmentDetails given to loadServiceVariant, so the view knows which
         * service the variants belong to.
         */
        void onServiceVariantLoaded(ServiceVariantListingResponse serviceVariantListingResponse,
                                    AppointmentDetails appointmentDetails);
    }

    interface AppointmentPresenter {

        /**
         * Loads the guest's appointments of the given request type; appointmentGroupId narrows
         * them to one appointment group ("" for all).
         */
        void loadAppointments(int type, String appointmentGroupId);

        void updateStatus(String appointmentGroupId, AppointmentStatusRequest request);

        void fetchInvoice(String invoiceId);

        void loadServiceVariant(String serviceId, String centerId, String therapistId,
                                AppointmentDetails appointmentDetails);

        /**
         * Drops the requests still pending, so their callbacks no longer reach a view that has
         * gone away.
         */
        void onDestroy();
    }
}
