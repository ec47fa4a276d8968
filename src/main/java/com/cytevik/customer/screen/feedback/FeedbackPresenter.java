/*
 * Runs the feedback screens' four requests for the view given at construction and reports each
 * result to it on the main thread. Loading the feedback and submitting answers turn the view's
 * loading state on for the request's run; the appointment and organisation requests leave it
 * alone. Each failure is logged through ErrorReporter under the "Feedback" tag. All but the
 * organisation request then send the view a fallback callback; that one only logs.
 */
package com.cytevik.customer.screen.feedback;

import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.models.feedback.FeedbackGetResponseNew;
import com.cytevik.customer.models.feedback.FeedbackPostRequest;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads an appointment's feedback and the organisation's feedback questions, and stores the
 * guest's answers, for the feedback screens.
 */
public class FeedbackPresenter implements FeedbackContract.FeedbackErrorInfo {

    private final FeedbackContract.FeedbackView view;

    public FeedbackPresenter(FeedbackContract.FeedbackView view) {
        this.view = view;
        // The default onPresenterAttached hands the presenter on to onFeedbackError, so a view
        // must override one of the two to keep it.
        view.onPresenterAttached(this);
    }

    @Override
    public void loadFeedback(String appointmentGroupId) {
        view.setLoading(true);
        ApiClient.getApiService().getFeedback(appointmentGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FeedbackGetResponseNew>() {
                    @Override
                    protected void onSuccess(FeedbackGetResponseNew response) {
                        view.setLoading(false);
                        // A null body and a failed request both end in onEmptyFeedback, so the
                        // view cannot tell "no feedback yet" from an error.
                        if (response != null) {
                            view.onFeedbackLoaded(response);
                        } else {
                            view.onEmptyFeedback();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // For an exception whose localized message is "timeout", this logs "Api
                        // Failure, Api : Get Feedback Api, Error : timeout"; a null message is
                        // formatted as the text "null".
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Get Feedback Api", e.getLocalizedMessage()), "Feedback");
                        view.setLoading(false);
                        view.onEmptyFeedback();
                    }
                });
    }

    /**
     * Loads the appointment group, whose centre details carry the centre's feedback link.
     */
    @Override
    public void loadAppointment(String appointmentGroupId) {
        // The request type is the ALL value of UserApptRequestType; the response is passed on
        // unchecked, so it may be null.
        ApiClient.getApiService().getAppointments(UserApptRequestType.ALL.getValue(), appointmentGroupId, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse response) {
                        view.onAppointmentLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Get Appointment Api", e.getLocalizedMessage()), "Feedback");
                        // A failure passes null to onAppointmentLoaded, so that callback must
                        // handle null as a normal case.
                        view.onAppointmentLoaded(null);
                    }
                });
    }

    /**
     * The view gets true once the server stored the answers, false otherwise.
     */
    @Override
    public void submitFeedback(String appointmentGroupId, FeedbackPostRequest request) {
        view.setLoading(true);
        ApiClient.getApiService().postFeedback(appointmentGroupId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean stored) {
                        view.setLoading(false);
                        // The Boolean is handed on as it arrives, so it can be null if the body
                        // is; a failure always reports false.
                        view.onSubmitResult(stored);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Post Feedback Api", e.getLocalizedMessage()), "Feedback");
                        view.setLoading(false);
                        view.onSubmitResult(false);
                    }
                });
    }

    /**
     * Not part of FeedbackErrorInfo, so callers need the concrete FeedbackPresenter to reach it. A
     * null response is dropped without any callback.
     */
    public void loadOrgFeedback(String organizationId) {
        ApiClient.getApiService().getOrgFeedbackSettings(organizationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OrgFeedbackResponse>() {
                    @Override
                    protected void onSuccess(OrgFeedbackResponse response) {
                        if (response != null) {
                            view.onOrgFeedbackLoaded(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The view gets no callback here and its loading state is untouched, since
                        // this request never turned it on.
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Org Feedback Api", e.getLocalizedMessage()), "Feedback");
                    }
                });
    }
}
