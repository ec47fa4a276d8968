/*
 * Shows the same kind of feedback form as FeedbackFragment but with no Skip button, and reports
 * results to the host through FeedbackFragment.FeedbackResultListener. The rows are built from the
 * organisation's feedback settings in AppSession while the presenter loads any earlier feedback
 * and the appointment. If the server says feedback was already given, the returned rating is
 * written into the first enabled option and the form is redrawn read-only. Submit collects answers
 * through each row's tagged model, posts them through FeedbackPresenter, and then tells the host
 * the result.
 */
package com.cytevik.customer.screen.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.feedback.FeedbackGetResponseNew;
import com.cytevik.customer.models.feedback.FeedbackPostRequest;
import com.cytevik.customer.models.feedback.FeedbackResponseModelNew;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;
import com.cytevik.customer.screen.common.CustomCommentView;
import com.cytevik.customer.screen.common.CustomRatingView;
import com.cytevik.customer.screen.common.CustomThumbsUpView;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for FeedbackPresenter; Submit is its only button.
 */
public class FeedbackSingleScreen extends BaseFragment implements View.OnClickListener, FeedbackContract.FeedbackView {
    @BindView(R.id.feedback_submit)
    Button feedbackSubmit;
    /**
     * Holds the question rows; populateFeedbackViews empties it before redrawing.
     */
    @BindView(R.id.layout_feedback_ll)
    LinearLayout layoutFeedbackLl;
    /**
     * Full-screen container: tapping it hides the keyboard, and submitFeedback anchors its error
     * snackbar to it.
     */
    @BindView(R.id.feedback_rl_full)
    RelativeLayout feedbackRlFull;


    private LoadingListener2 host;
    /**
     * Uses the listener interface declared in FeedbackFragment, so one host activity can serve
     * both screens.
     */
    private FeedbackFragment.FeedbackResultListener listener;
    private FeedbackContract.FeedbackErrorInfo presenter;

    private String appointmentGroupId;

    List<View> feedbackViews = new ArrayList<>();
    private boolean hasFeedbackLink;
    /**
     * Null until onAppointmentLoaded runs; set to "" when the appointment has no link.
     */
    private String feedbackLink;
    /**
     * The organisation's settings; onFeedbackLoaded writes the earlier rating into this list
     * before redrawing.
     */
    private List<FeedbackResponseModelNew> feedbackOptions;
    /**
     * Counts the answered rows found by submitFeedback and gates posting.
     */
    int answeredCount = 0;

    /**
     * Takes no skip flag, because this screen has no Skip button.
     */
    public static FeedbackSingleScreen newInstance(String appointmentGroupId) {
        Bundle args = new Bundle();
        FeedbackSingleScreen fragment = new FeedbackSingleScreen();
        args.putString("appointment_group_id", appointmentGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (LoadingListener2) context;
        // Throws ClassCastException if the host does not implement both interfaces.
        listener = (FeedbackFragment.FeedbackResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback_single_screen, container, false);
        ButterKnife.bind(this, rootView);
        presenter = new FeedbackPresenter(this);
        appointmentGroupId = getArguments().getString("appointment_group_id", "");

        // The results arrive in onFeedbackLoaded and onAppointmentLoaded; the editable rows below
        // are drawn right away.
        presenter.loadFeedback(appointmentGroupId);
        presenter.loadAppointment(appointmentGroupId);
        feedbackSubmit.setOnClickListener(this);
        feedbackOptions = AppSession.getInstance().getOrgFeedback().getOldFeedbackSettings();
        addFeedbackViews(feedbackOptions);
        feedbackRlFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());
            }
        });

        return rootView;
    }


    /**
     * Adds one editable row per enabled option by case-insensitive type: "YesNo", "Text" or
     * "Rating". Any other type, or a disabled option, gets no row. Each row is tagged with its
     * model for submitFeedback.
     */
    private void addFeedbackViews(List<FeedbackResponseModelNew> feedbackModelNews) {
        for (FeedbackResponseModelNew responseModelNew : feedbackModelNews) {
            if (responseModelNew.isEnabled()) {
                if (responseModelNew.getType().equalsIgnoreCase("YesNo")) {
                    CustomThumbsUpView thumbsupview = new CustomThumbsUpView(getActivity());
                    thumbsupview.getFeedbackTitleLable().setText(responseModelNew.getLabel());
                    thumbsupview.getFeedbackRbYes().setContentDescription("select yes for" + responseModelNew.getLabel());
                    thumbsupview.getFeedbackRbNo().setContentDescription("select yes no" + responseModelNew.getLabel());
                    layoutFeedbackLl.addView(thumbsupview);
                    feedbackViews.add(thumbsupview);
                    thumbsupview.setTag(responseModelNew);
                } else if (responseModelNew.getType().equalsIgnoreCase("Text")) {
                    CustomCommentView customCommentView = new CustomCommentView(getActivity());
                    customCommentView.getFeedbackCommentTitle().setText(responseModelNew.getLabel());
                    layoutFeedbackLl.addView(customCommentView);
                    feedbackViews.add(customCommentView);
                    customCommentView.setTag(responseModelNew);
                } else if (responseModelNew.getType().equalsIgnoreCase("Rating")) {
                    CustomRatingView customRatingView = new CustomRatingView(getActivity());
                    customRatingView.getFeedbackTitleStarRating().setText(responseModelNew.getLabel());
                    customRatingView.getFeedbackStar().setContentDescription(" star rating for " + responseModelNew.getLabel());
                    layoutFeedbackLl.addView(customRatingView);
                    feedbackViews.add(customRatingView);
                    customRatingView.setTag(responseModelNew);
                }
            }
        }

    }

    /**
     * Clears the container and rebuilds the rows with saved values, enabling the controls
     * according to isEnabled. The only caller passes false, so the form becomes read-only.
     */
    private void populateFeedbackViews(List<FeedbackResponseModelNew> feedbackModelNews, boolean isEnabled) {
        layoutFeedbackLl.removeAllViews();
        for (FeedbackResponseModelNew responseModelNew : feedbackModelNews) {
            if (responseModelNew.isEnabled()) {
                if (responseModelNew.getType().equalsIgnoreCase("YesNo")) {
                    CustomThumbsUpView thumbsupview = new CustomThumbsUpView(getActivity());
                    thumbsupview.getFeedbackTitleLable().setText(responseModelNew.getLabel());
                    thumbsupview.getFeedbackRbYes().setEnabled(isEnabled);
                    thumbsupview.getFeedbackRbNo().setEnabled(isEnabled);
                    // Only "true" or "false", in any case, sets the thumbs state; other strings
                    // leave it unset.
                    if (responseModelNew.getValue() != null) {
                        if (responseModelNew.getValue().equalsIgnoreCase("true")) {
                            thumbsupview.setStateRb(true);
                        } else if (responseModelNew.getValue().equalsIgnoreCase("false")) {
                            thumbsupview.setStateRb(false);
                        }
                    }
                    layoutFeedbackLl.addView(thumbsupview);
                    thumbsupview.setTag(responseModelNew);
                    feedbackViews.add(thumbsupview);
                } else if (responseModelNew.getType().equalsIgnoreCase("Text")) {
                    CustomCommentView customCommentView = new CustomCommentView(getActivity());
                    customCommentView.getFeedbackCommentTitle().setText(responseModelNew.getLabel());
                    customCommentView.getFeebackComments().setEnabled(isEnabled);
                    if (responseModelNew.getValue() != null && !TextUtils.isEmpty(responseModelNew.getValue())) {
                        customCommentView.setComment(responseModelNew.getValue());
                        // A saved comment locks the whole comment view, whatever isEnabled is.
                        customCommentView.setEnabled(false);
                    }
                    customCommentView.setTag(responseModelNew);
                    layoutFeedbackLl.addView(customCommentView);
                    feedbackViews.add(customCommentView);
                } else if (responseModelNew.getType().equalsIgnoreCase("Rating")) {
                    CustomRatingView customRatingView = new CustomRatingView(getActivity());
                    customRatingView.getFeedbackTitleStarRating().setText(responseModelNew.getLabel());
                    customRatingView.getFeedbackStar().setEnabled(isEnabled);
                    if (responseModelNew.getValue() != null && !TextUtils.isEmpty(responseModelNew.getValue())) {
                        // parseInt needs a whole number: "5" shows five stars, while "5.0" throws
                        // NumberFormatException.
                        customRatingView.setFeedBackRating(Integer.parseInt(responseModelNew.getValue()));
                    }
                    customRatingView.setTag(responseModelNew);
                    layoutFeedbackLl.addView(customRatingView);
                    feedbackViews.add(customRatingView);
                }
            }
        }

    }

    /**
     * Writes each answered row's value into its tagged model and collects those models into the
     * request. Yes/no answers become "true" or "false". A rating above 0 is cut to an int, so 3.5
     * is sent as "3".
     */
    private void submitFeedback() {
        List<FeedbackResponseModelNew> answerFeedbacks = new ArrayList<>();
        for (View view : feedbackViews) {
            FeedbackResponseModelNew responseModelNew = (FeedbackResponseModelNew) view.getTag();
            if (responseModelNew.getType().equalsIgnoreCase("yesno")) {
                CustomThumbsUpView thumbsUpView = (CustomThumbsUpView) view;
                if (thumbsUpView.getStateRb() != null) {
                    responseModelNew.setValue(thumbsUpView.getStateRb() + "");
                    answerFeedbacks.add(responseModelNew);
                    answeredCount++;
                }
            } else if (responseModelNew.getType().equalsIgnoreCase("Text")) {
                CustomCommentView thumbsUpView = (CustomCommentView) view;
                // Trimming means a comment made only of spaces counts as unanswered.
                if (thumbsUpView.getComment() != null && !TextUtils.isEmpty(thumbsUpView.getComment().trim())) {
                    responseModelNew.setValue(thumbsUpView.getComment());
                    answerFeedbacks.add(responseModelNew);
                    answeredCount++;
                }
            } else if (responseModelNew.getType().equalsIgnoreCase("Rating")) {
                CustomRatingView thumbsUpView = (CustomRatingView) view;
                int rating;
                if (thumbsUpView.getFeedbackRating() > 0) {
                    rating = (int) thumbsUpView.getFeedbackRating();
                    responseModelNew.setValue(rating + "");
                    answerFeedbacks.add(responseModelNew);
                    answeredCount++;
                }
            }
        }
        FeedbackPostRequest feedbackPostRequest = new FeedbackPostRequest();
        feedbackPostRequest.setFeedbackOptions(answerFeedbacks);
        // With no answers, nothing is posted and an error snackbar appears instead.
        if (answeredCount != 0) {
            // feedbackLink stays null until onAppointmentLoaded runs, which counts as no link.
            hasFeedbackLink = feedbackLink != null && !feedbackLink.equalsIgnoreCase("");
            presenter.submitFeedback(appointmentGroupId, feedbackPostRequest);
        } else {
            AppUtils.showSnackBar(feedbackRlFull, getString(R.string.feedback_unselected_error));
        }


    }

    @Override
    public void onSubmitResult(Boolean success) {
        if (success != null && success) {
            populateFeedbackViews(feedbackOptions, false);
            feedbackSubmit.setVisibility(View.GONE);
            listener.onFeedbackResult(true, hasFeedbackLink, feedbackLink, true, true, true);
        } else {
            listener.onFeedbackResult(false, hasFeedbackLink, feedbackLink, true, true, true);
        }
    }

    @Override
    public void onFeedbackLoaded(FeedbackGetResponseNew feedbackResponse) {

        if (feedbackResponse != null) {
            // Unlike FeedbackFragment, this screen checks the success flag and rating of the
            // server's summary, not its list of options.
            if (feedbackResponse.getFeedbackResponse() != null
                    && feedbackResponse.getFeedbackResponse().getSuccess()) {
                // Stores "false" as the rebook-alert state for this group.
                AppUtils.saveRebookAlertState(appointmentGroupId, "false");

                // The given rating is shown on the first enabled option only
                for (int i = 0; i < feedbackOptions.size(); i++) {
                    if (feedbackOptions.get(i).isEnabled()) {
                        // The rating is turned into a string, so 4 becomes "4". It is then shown
                        // according to that option's row type: on a Rating row it shows four
                        // stars, while on a YesNo row "4" matches neither "true" nor "false" and
                        // nothing is selected.
                        feedbackOptions
                                .get(i)
                                .setValue(String.valueOf(
                                        feedbackResponse.getFeedbackResponse().getRatingGiven()));
                        break;
                    }
                }

                populateFeedbackViews(feedbackOptions, false);

                feedbackSubmit.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public void onOrgFeedbackLoaded(OrgFeedbackResponse orgFeedbackResponse) {

    }

    @Override
    public void onEmptyFeedback() {

    }

    @Override
    public void onAppointmentLoaded(GuestAppointmentResponse getAppointmentResponse) {
        // Reads only the first group's link. An empty group list or null center details gives "".
        if (getAppointmentResponse != null
                && getAppointmentResponse.getAppointmentGroups() != null
                && !getAppointmentResponse.getAppointmentGroups().isEmpty()
                && getAppointmentResponse.getAppointmentGroups().get(0).getCenterDetails() != null
                && getAppointmentResponse.getAppointmentGroups()
                .get(0).getCenterDetails().getFeedbackLink() != null) {
            feedbackLink = getAppointmentResponse.getAppointmentGroups()
                    .get(0).getCenterDetails().getFeedbackLink();
        } else {
            feedbackLink = "";
        }

    }

    @Override
    public void setLoading(boolean loading) {
        host.showLoading(loading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPresenterAttached(FeedbackContract.FeedbackErrorInfo presenter) {

    }

    @Override
    public void onClick(View v) {
        // Submit is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.feedback_submit:
                submitFeedback();
                break;
        }
    }
}
