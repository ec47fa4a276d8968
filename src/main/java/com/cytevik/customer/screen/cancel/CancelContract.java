package com.cytevik.customer.screen.cancel;

import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.models.appointment.CancelAppointmentResponse;
import com.cytevik.customer.models.appointment.ReasonsResponseModel;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;

/**
 * Appointment cancellation: {@link CancelAppointmentFragment} is the view.
 */
public interface CancelContract {

    interface CancelView {

        void setPresenter(CancelPresenter presenter);

        void showProgress(boolean visibility);

        void onCenterSettingsLoaded(GetCenterSettingResponse response);

        /**
         * The center has a cancellation policy to show.
         */
        void onPolicyAvailable();

        void showReasons(ReasonsResponseModel reasons);

        void onCancelResponse(CancelAppointmentResponse appointmentCancellation);
    }

    interface CancelPresenter {

        void getCenterSettings(String centerId);

        /**
         * Loads the cancellation reasons of the given object and action type (the
         * {@code ReasonObjectType} and {@code ReasonActionType} values), one page at a time.
         */
        void getReasons(int pageNumber, int pageSize, int objectType, int actionType, int status, int sortOrder);

        void cancelAppointment(String appointmentGroupId, AppointmentCancelRequest request);
    }
}
