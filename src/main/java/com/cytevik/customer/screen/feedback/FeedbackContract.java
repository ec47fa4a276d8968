package com.cytevik.customer.screen.feedback;

import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.feedback.FeedbackGetResponseNew;
import com.cytevik.customer.models.feedback.FeedbackPostRequest;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;

/**
 * Appointment feedback: {@link FeedbackFragment}, {@link FeedbackSingleScreen} and
 * {@code latest.FeedbackNewFragment} are views, {@link FeedbackPresenter} the presenter.
 */
public interface FeedbackContract {

    interface FeedbackView {

        void setLoading(boolean loading);

        void onFeedbackLoaded(FeedbackGetResponseNew feedbackResponse);

        /**
         * The appointment has no feedback yet.
         */
        void onEmptyFeedback();

        void onOrgFeedbackLoaded(OrgFeedbackResponse orgFeedbackResponse);

        void onAppointmentLoaded(GuestAppointmentResponse appointmentResponse);

        void onSubmitResult(Boolean success);

        /**
         * Hands the view its presenter. The views name this callback differently; it is passed
         * on to {@link #onFeedbackError}.
         */
        default void onPresenterAttached(FeedbackErrorInfo presenter) {
            onFeedbackError(presenter);
        }

        default void onFeedbackError(FeedbackErrorInfo presenter) {
        }
    }

    /**
     * The presenter side of the feedback screens, as the views hold it.
     */
    interface FeedbackErrorInfo {

        void loadFeedback(String appointmentGroupId);

        void loadAppointment(String appointmentGroupId);

        void submitFeedback(String appointmentGroupId, FeedbackPostRequest request);
    }
}
