/*
 * Shows a feedback form for one appointment group, collects the customer's answers, posts them
 * through FeedbackPresenter and reports the outcome to the host activity. When the view is
 * created, the form is built as editable rows from the organisation's feedback settings held in
 * AppSession. At the same time the presenter is asked for any feedback already given and for the
 * appointment details. If earlier answers come back, the form is redrawn read-only and Submit is
 * hidden. Each row view carries its FeedbackResponseModelNew as its tag, and submitFeedback reads
 * the answers back through those tags. The host must implement both LoadingListener2 and
 * FeedbackResultListener, because onAttach casts the context to each.
 */
package com.cytevik.customer.screen.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for FeedbackPresenter and as the click listener for both the Submit and Skip
 * buttons.
 */
public class FeedbackFragment extends BaseFragment implements
        View.OnClickListener, FeedbackContract.FeedbackView {

    /**
     * Holds the question rows; populateFeedbackViews empties it before redrawing.
     */
    @BindView(R.id.feedbackview_ll)
    LinearLayout feedbackviewLl;
    @BindView(R.id.feedback_submit)
    Button feedbackSubmit;
    @BindView(R.id.feedback_skip)
    Button feedbackSkip;
    /**
     * Outer layout: tapping it hides the keyboard, and submitFeedback anchors its "nothing
     * answered" snackbar to it.
     */
    @BindView(R.id.feedback_ll_lyt)
    LinearLayout feedbackLlLyt;

    /**
     * Computed only in submitFeedback, just before posting, and then passed unchanged to the
     * listener in onSubmitResult.
     */
    private boolean hasFeedbackLink;
    private String feedbackLink;
    private FeedbackContract.FeedbackErrorInfo presenter;

    private String appointmentGroupId;
    /**
     * One entry per row added, in display order; submitFeedback casts each entry by the type found
     * in its tag.
     */
    List<View> feedbackViews = new ArrayList<>();
    /**
     * Counts the answered rows found by submitFeedback; posting happens only when it is non-zero.
     */
    private int answeredCount = 0;

    private FeedbackResultListener listener;
    /**
     * Starts as the organisation's settings and is replaced by the server's saved answers in
     * onFeedbackLoaded, so a redraw after submit shows whichever list is current.
     */
    private List<FeedbackResponseModelNew> feedbackOptions;
    private LoadingListener2 host;
    private String addNoteData;


    /**
     * The argument keys written here are the same ones onCreateView reads back, so they must stay
     * in step.
     */
    public static FeedbackFragment newInstance(String appointmentGroupId, boolean isSkipShown) {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        args.putString("appointment_group_id", appointmentGroupId);
        args.putBoolean("show_feedback_skip", isSkipShown);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This class always passes true for the last three flags; only success and the link values
     * vary.
     */
    public interface FeedbackResultListener {
        void onFeedbackResult(boolean success, boolean hasFeedbackLink, String feedbackLink, boolean onFeedbackPage, boolean forTreatment, boolean openSendSms);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement LoadingListener2 or
        // FeedbackResultListener.
        host = (LoadingListener2) context;
        listener = (FeedbackResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "is_loggedin" flag counts as logged out, which triggers logout and a toast.
        boolean is_loggedin = PrefsManager.getInstance().getBoolean("is_loggedin", false);
        if (!is_loggedin) {
            AppUtils.logout((Context) getActivity());
            AppUtils.showToast(getActivity(), getString(R.string.logged_out_status_label));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, rootView);
        // A new presenter is made on each view creation, before the two load calls that report
        // back to this view.
        presenter = new FeedbackPresenter(this);
        appointmentGroupId = getArguments().getString("appointment_group_id", "");
        boolean isSkipShown = getArguments().getBoolean("show_feedback_skip", false);

        // The results arrive in onFeedbackLoaded and onAppointmentLoaded; the editable form below
        // is drawn without waiting for either.
        presenter.loadFeedback(appointmentGroupId);
        presenter.loadAppointment(appointmentGroupId);
        feedbackSubmit.setOnClickListener(this);
        feedbackSkip.setOnClickListener(this);
        feedbackLlLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());
            }
        });
        // The Skip button is gone unless newInstance was given true.
        feedbackSkip.setVisibility(isSkipShown ? View.VISIBLE : View.GONE);
        feedbackOptions = AppSession.getInstance().getOrgFeedback().getOldFeedbackSettings();
        addFeedbackViews(feedbackOptions);

        return rootView;
    }

    /**
     * Adds one editable row per enabled option, choosing the row type from getType()
     * case-insensitively: "YesNo" gives thumbs up/down, "Text" a comment box, "Rating" stars.
     * Disabled options and other types get no row. Each row is tagged with its model so
     * submitFeedback can map the answer back to it.
     */
    private void addFeedbackViews(List<FeedbackResponseModelNew> feedbackModelNews) {
        for (FeedbackResponseModelNew responseModelNew : feedbackModelNews) {
            if (responseModelNew.isEnabled()) {
                if (responseModelNew.getType().equalsIgnoreCase("YesNo")) {
                    CustomThumbsUpView thumbsupview = new CustomThumbsUpView(getActivity());
                    thumbsupview.getFeedbackTitleLable().setText(responseModelNew.getLabel());
                    // The spoken descriptions include the question label, so screen readers can
                    // tell the rows apart.
                    thumbsupview.getFeedbackRbYes().setContentDescription("select yes  " + responseModelNew.getLabel());
                    thumbsupview.getFeedbackRbNo().setContentDescription("select no  " + responseModelNew.getLabel());

                    feedbackviewLl.addView(thumbsupview);
                    feedbackViews.add(thumbsupview);
                    thumbsupview.setTag(responseModelNew);
                } else if (responseModelNew.getType().equalsIgnoreCase("Text")) {
                    CustomCommentView customCommentView = new CustomCommentView(getActivity());
                    customCommentView.getFeedbackCommentTitle().setText(responseModelNew.getLabel());
                    feedbackviewLl.addView(customCommentView);
                    feedbackViews.add(customCommentView);
                    customCommentView.setTag(responseModelNew);
                } else if (responseModelNew.getType().equalsIgnoreCase("Rating")) {
                    CustomRatingView customRatingView = new CustomRatingView(getActivity());
                    customRatingView.getFeedbackTitleStarRating().setText(responseModelNew.getLabel());
                    customRatingView.getFeedbackStar().setContentDescription("star rating for " + responseModelNew.getLabel());
                    feedbackviewLl.addView(customRatingView);
                    feedbackViews.add(customRatingView);
                    customRatingView.setTag(responseModelNew);
                }
            }
        }

    }

    /**
     * Rebuilds the rows from scratch with saved values filled in, and sets the controls enabled or
     * disabled by isEnabled. Both callers pass false, which shows the answers read-only.
     */
    private void populateFeedbackViews(List<FeedbackResponseModelNew> feedbackModelNews, boolean isEnabled) {
        feedbackviewLl.removeAllViews();
        for (FeedbackResponseModelNew responseModelNew : feedbackModelNews) {
            if (responseModelNew.isEnabled()) {
                if (responseModelNew.getType().equalsIgnoreCase("YesNo")) {
                    CustomThumbsUpView thumbsupview = new CustomThumbsUpView(getActivity());
                    thumbsupview.getFeedbackTitleLable().setText(responseModelNew.getLabel());
                    thumbsupview.getFeedbackRbYes().setEnabled(isEnabled);
                    thumbsupview.getFeedbackRbNo().setEnabled(isEnabled);
                    // Only "true" or "false", in any case, sets the thumbs state; any other string
                    // leaves the row unset.
                    if (responseModelNew.getValue() != null) {
                        if (responseModelNew.getValue().equalsIgnoreCase("true")) {
                            thumbsupview.setStateRb(true);
                        } else if (responseModelNew.getValue().equalsIgnoreCase("false")) {
                            thumbsupview.setStateRb(false);
                        }
                    }
                    feedbackviewLl.addView(thumbsupview);
                    thumbsupview.setTag(responseModelNew);
                    feedbackViews.add(thumbsupview);
                } else if (responseModelNew.getType().equalsIgnoreCase("Text")) {
                    CustomCommentView customCommentView = new CustomCommentView(getActivity());
                    customCommentView.getFeedbackCommentTitle().setText(responseModelNew.getLabel());
                    customCommentView.getFeebackComments().setEnabled(isEnabled);
                    if (responseModelNew.getValue() != null && !TextUtils.isEmpty(responseModelNew.getValue())) {
                        customCommentView.setComment(responseModelNew.getValue());
                        // A filled-in comment locks the whole comment view, whatever isEnabled is.
                        customCommentView.setEnabled(false);
                    }
                    customCommentView.setTag(responseModelNew);
                    feedbackviewLl.addView(customCommentView);
                    feedbackViews.add(customCommentView);
                } else if (responseModelNew.getType().equalsIgnoreCase("Rating")) {
                    CustomRatingView customRatingView = new CustomRatingView(getActivity());
                    customRatingView.getFeedbackTitleStarRating().setText(responseModelNew.getLabel());
                    customRatingView.getFeedbackStar().setEnabled(isEnabled);
                    if (responseModelNew.getValue() != null && !TextUtils.isEmpty(responseModelNew.getValue())) {
                        // A stored value of "4" shows four stars; a non-integer string such as
                        // "4.5" makes parseInt throw NumberFormatException.
                        customRatingView.setFeedBackRating(Integer.parseInt(responseModelNew.getValue()));
                    }
                    customRatingView.setTag(responseModelNew);
                    feedbackviewLl.addView(customRatingView);
                    feedbackViews.add(customRatingView);
                }
            }
        }

    }

    /**
     * A null result counts as failure. On success the form is redrawn read-only and Submit is
     * hidden. In both cases the listener gets the link state computed at submit time.
     */
    @Override
    public void onSubmitResult(final Boolean success) {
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

        // Only a non-empty list of earlier answers switches the form to read-only; a null response
        // or an empty list leaves the editable form in place.
        if (feedbackResponse != null) {
            if (feedbackResponse.getFeedbackOption() != null &&
                    feedbackResponse.getFeedbackOption().size() > 0) {
                feedbackOptions = feedbackResponse.getFeedbackOption();
                // Stores "false" as the rebook-alert state for this group once earlier feedback is
                // found.
                AppUtils.saveRebookAlertState(appointmentGroupId, "false");
                populateFeedbackViews(feedbackResponse.getFeedbackOption(), false);
                feedbackSubmit.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * This contract callback does nothing here.
     */
    @Override
    public void onOrgFeedbackLoaded(OrgFeedbackResponse orgFeedbackResponse) {

    }

    /**
     * An empty result needs no handling, because the editable form is already shown.
     */
    @Override
    public void onEmptyFeedback() {
    }

    @Override
    public void onAppointmentLoaded(GuestAppointmentResponse getAppointmentResponse) {
        // Only the first appointment group is read. An empty list or missing center details
        // counts as "no link".
        if (getAppointmentResponse != null
                && getAppointmentResponse.getAppointmentGroups() != null
                && !getAppointmentResponse.getAppointmentGroups().isEmpty()
                && getAppointmentResponse.getAppointmentGroups().get(0).getCenterDetails() != null
                && getAppointmentResponse.getAppointmentGroups()
                .get(0).getCenterDetails().getFeedbackLink() != null) {
            feedbackLink = getAppointmentResponse.getAppointmentGroups()
                    .get(0).getCenterDetails().getFeedbackLink();
        } else {
            // "" marks "no link".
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_skip:
                // The skip event is logged with an empty property map.
                Map<String, String> propertyMap = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.SKIP_FEEDBACK, propertyMap);
                // The global queue flag decides which home screen Skip opens.
                if (FeatureFlags2.queueEnabled) {
                    AppUtils.openQueueHome(getActivity());
                } else {
                    AppUtils.openHomeScreen(getActivity());
                }
                break;
            case R.id.feedback_submit:
                submitFeedback();
                break;
        }
    }

    /**
     * Walks every row and writes each answered control's value into its tagged model, so the
     * shared option objects are changed in place. Only answered options go into the request. For a
     * rating, the value is cast to int before it is stringified, so a fractional rating such as
     * 3.5 is sent as "3".
     */
    private void submitFeedback() {
        List<FeedbackResponseModelNew> answerFeedbacks = new ArrayList<>();
        for (View view : feedbackViews) {
            FeedbackResponseModelNew responseModelNew = (FeedbackResponseModelNew) view.getTag();
            if (responseModelNew.getType().equalsIgnoreCase("yesno")) {
                CustomThumbsUpView thumbsUpView = (CustomThumbsUpView) view;
                // A null state means neither yes nor no is selected, so the question counts as
                // unanswered.
                if (thumbsUpView.getStateRb() != null) {
                    // Concatenating the Boolean with "" gives "true" or "false", the same strings
                    // populateFeedbackViews reads back.
                    responseModelNew.setValue(thumbsUpView.getStateRb() + "");
                    answerFeedbacks.add(responseModelNew);
                    answeredCount++;
                }
            } else if (responseModelNew.getType().equalsIgnoreCase("Text")) {
                CustomCommentView thumbsUpView = (CustomCommentView) view;
                if (thumbsUpView.getComment() != null && !TextUtils.isEmpty(thumbsUpView.getComment())) {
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
        // The request carries only the answered options, not the full settings list.
        feedbackPostRequest.setFeedbackOptions(answerFeedbacks);
        // With no answers, nothing is posted and the user sees an error snackbar.
        if (answeredCount != 0) {
            // feedbackLink stays null until onAppointmentLoaded runs, which counts as no link.
            hasFeedbackLink = feedbackLink != null && !feedbackLink.equalsIgnoreCase("");
            presenter.submitFeedback(appointmentGroupId, feedbackPostRequest);
        } else {
            AppUtils.showSnackBar(feedbackLlLyt, getString(R.string.feedback_unselected_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //noinspection SimplifiableIfStatement
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                addNoteData = data.getStringExtra("add_note_data");
            }
        }
    }

}
