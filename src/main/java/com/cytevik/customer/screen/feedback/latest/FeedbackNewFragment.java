/*
 * Runs the post-appointment feedback screen: a star rating, a grid of reaction tags and an
 * optional comment, either editable or as a read-only view of feedback already given. onCreateView
 * reads the arguments from newInstance and either shows an expired notice or asks the presenter
 * for this appointment group's feedback. onFeedbackLoaded then requests the organization's
 * feedback settings, and onOrgFeedbackLoaded binds them when nothing has been submitted yet. Each
 * rating change goes through applyRating, which picks the good or poor tag set around
 * poorRatingLimit and rebuilds the adapter; submitting posts through the presenter, and
 * onSubmitResult locks the form and reports to the host activity.
 */
package com.cytevik.customer.screen.feedback.latest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.feedback.FeedbackGetResponseNew;
import com.cytevik.customer.models.feedback.FeedbackNew;
import com.cytevik.customer.models.feedback.FeedbackPostRequest;
import com.cytevik.customer.models.feedback.FeedbackSingleItem;
import com.cytevik.customer.models.feedback.GuestFeedbackTag;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;
import com.cytevik.customer.screen.common.CustomCommentView;
import com.cytevik.customer.screen.feedback.FeedbackContract;
import com.cytevik.customer.screen.feedback.FeedbackFragment;
import com.cytevik.customer.screen.feedback.FeedbackPresenter;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackNewFragment extends BaseFragment implements View.OnClickListener, FeedbackContract.FeedbackView {
    @BindView(R.id.feedbackview_ll)
    LinearLayout feedbackviewLl;
    @BindView(R.id.feedback_submit)
    Button feedbackSubmit;
    @BindView(R.id.feedback_skip)
    Button feedbackSkip;
    @BindView(R.id.feedback_ll_lyt)
    LinearLayout feedbackLlLyt;

    @BindView(R.id.tv_feedback_title)
    TextView tvFeedbackTitle;
    @BindView(R.id.tv_feedback_subtitle)
    TextView tvFeedbackSubtitle;
    @BindView(R.id.ratingbar_feedback)
    AppCompatRatingBar ratingbarFeedback;
    @BindView(R.id.tv_reaction_title)
    TextView tvReactionTitle;
    @BindView(R.id.tv_reaction_subtitle)
    TextView tvReactionSubtitle;
    @BindView(R.id.rv_feedbackitems)
    RecyclerView rvFeedbackitems;
    @BindView(R.id.et_comment)
    CustomCommentView etComment;
    @BindView(R.id.full_feedback_sv)
    ScrollView fullFeedbackSv;
    @BindView(R.id.rating_lable_tv)
    TextView ratingLableTv;
    @BindView(R.id.comment_lable_tv)
    TextView commentLableTv;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Looked up by hand in onCreateView rather than bound with the other views.
     */
    private TextView feedbackExpiredTv;
    /**
     * Shared by reference with every adapter built by setupAdapter, so clearing or refilling it
     * changes what the current adapter holds.
     */
    List<FeedbackSingleItem> feedbackItems = new ArrayList<>();
    private FeedbackItesmAdapter itemAdapter;
    private FeedbackPresenter presenter;
    private LoadingListener2 listener;
    private String appointmentGroupId;
    // never assigned in this class, so always false
    private boolean skipAllowed;
    private FeedbackFragment.FeedbackResultListener navigator;
    /**
     * True once the loaded feedback reports success; it stops applyRating from showing the submit
     * button or swapping tag sets.
     */
    private boolean alreadySubmitted;
    private FeedbackGetResponseNew feedbackResponse;
    private OrgFeedbackResponse feedbackSettings;
    /**
     * Highest rating that still counts as poor; ratings above it use the good settings. Stays 0
     * until bindFeedbackSettings reads it from the poor-rating settings, so until then every
     * positive rating counts as good.
     */
    private int poorRatingLimit = 0;
    private boolean fromHomeScreen;
    private int initialRating;
    /**
     * currentRating is the rating the shown tag set was built for, 0 meaning none yet;
     * submittedRating is the last rating read by submitFeedback, also 0 until then.
     */
    private int currentRating, submittedRating;
    /**
     * Null when no expiry time was passed.
     */
    private Date expiryDate;

    public FeedbackNewFragment() {
        // Required empty public constructor
    }

    /**
     * An expiry of 0 or less is treated by onCreateView as no expiry.
     */
    public static FeedbackNewFragment newInstance(String appointmentGroupId,
                                                  boolean showSkip,
                                                  int feedbackRating,
                                                  boolean fromHomeScreen,
                                                  long expiryDate) {
        Bundle args = new Bundle();
        FeedbackNewFragment fragment = new FeedbackNewFragment();
        args.putString("appointment_group_id", appointmentGroupId);
        args.putBoolean("show_feedback_skip", showSkip);
        args.putLong("feedback_expiry_date", expiryDate);
        args.putBoolean("from_home_screen", fromHomeScreen);
        args.putInt("feedback_rating", feedbackRating);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both listener interfaces, or these casts throw
        // ClassCastException.
        listener = (LoadingListener2) context;
        navigator = (FeedbackFragment.FeedbackResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the saved login flag is false the user is logged out and told so by a toast, and
        // creation then carries on.
        if (!PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            FileLogger.peekInstance().writeLog(FeedbackNewFragment.class.getSimpleName(), "Logout called from onCreate()");
            AppUtils.logout((Context) getActivity());
            AppUtils.showToast(getActivity(), getString(R.string.logged_out_status_label));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_feedback_new, container, false);
        ButterKnife.bind(this, view);
        feedbackExpiredTv = view.findViewById(R.id.tv_feedback_expired);
        appointmentGroupId = getArguments().getString("appointment_group_id", "");
        presenter = new FeedbackPresenter(this);
        boolean showSkip = getArguments().getBoolean("show_feedback_skip", false);
        initialRating = getArguments().getInt("feedback_rating", 0);
        fromHomeScreen = getArguments().getBoolean("from_home_screen", false);
        long feedbackExpiryDate = getArguments().getLong("feedback_expiry_date", 0);
        if (feedbackExpiryDate > 0) {
            expiryDate = new Date();
            expiryDate.setTime(feedbackExpiryDate);
        }
        // Example: an expiry one minute in the past compares below the current time, so the
        // expired notice is shown and no feedback is requested; with no expiry the load always
        // starts.
        if (expiryDate != null && expiryDate.compareTo(Calendar.getInstance().getTime()) < 0) {
            showExpiredState(true);
        } else {
            showExpiredState(false);
            presenter.loadFeedback(appointmentGroupId);
        }

        etComment.getFeebackComments().setHint(R.string.your_comment);
        feedbackSubmit.setOnClickListener(this);
        feedbackSkip.setOnClickListener(this);
        feedbackLlLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());
            }
        });
        feedbackSkip.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        ratingbarFeedback.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float fraction, boolean fromUser) {
                // The float rating is cast down, so a value such as 3.5 becomes 3.
                applyRating((int) fraction);
            }
        });
        return view;
    }

    private void applyRating(int fraction) {
        // The analytics type is write while nothing has been submitted in this fragment and read
        // after a positive rating has been submitted.
        if (submittedRating == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("Type", "write");
            AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_RATING, params);
        } else if (submittedRating > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("Type", "read");
            AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_RATING, params);
        }
        // A positive rating on unsubmitted feedback reveals the submit button, reaction texts and
        // tag grid; otherwise the submit button and grid are hidden.
        if (fraction > 0 && !alreadySubmitted) {
            feedbackSubmit.setVisibility(View.VISIBLE);
            tvReactionTitle.setVisibility(View.VISIBLE);
            tvReactionSubtitle.setVisibility(View.VISIBLE);
            rvFeedbackitems.setVisibility(View.VISIBLE);
            if (fromHomeScreen) {
                ratingbarFeedback.setRating(fraction);
            }
        } else {
            feedbackSubmit.setVisibility(View.GONE);
            rvFeedbackitems.setVisibility(View.GONE);
        }
        // A zero rating also hides the reaction texts, which the branch above leaves alone.
        if (fraction == 0) {
            feedbackSubmit.setVisibility(View.GONE);
            tvReactionTitle.setVisibility(View.GONE);
            tvReactionSubtitle.setVisibility(View.GONE);
            rvFeedbackitems.setVisibility(View.GONE);
        }
        // Tag sets are rebuilt only after the settings have loaded, and only when no set is shown
        // yet or the rating crosses poorRatingLimit; moving within one band keeps the same items,
        // so their selections survive the adapter rebuild below.
        if (!alreadySubmitted && needsSettingsRefresh(fraction) && feedbackSettings != null && feedbackSettings.getNewFeedbackSettings() != null) {
            feedbackItems.clear();
            currentRating = fraction;
            // Example with poorRatingLimit 2: a rating of 4 loads the good header, statement and
            // tags, while 1 or 2 loads the poor ones. A null include-comments flag leaves the
            // comment view as it was.
            if (fraction > poorRatingLimit && feedbackSettings.getNewFeedbackSettings() != null && feedbackSettings.getNewFeedbackSettings().getGoodRatings() != null) {
                tvReactionTitle.setText(feedbackSettings.getNewFeedbackSettings().getGoodRatings().getHeader());
                tvReactionSubtitle.setText(feedbackSettings.getNewFeedbackSettings().getGoodRatings().getFollowUpStatement());
                for (GuestFeedbackTag tag : feedbackSettings.getNewFeedbackSettings().getGoodRatings().getTags()) {
                    feedbackItems.add(new FeedbackSingleItem(tag));
                }
                if (feedbackSettings.getNewFeedbackSettings().getGoodRatings().getIncludeComments() != null) {
                    etComment.setVisibility(feedbackSettings.getNewFeedbackSettings().getGoodRatings().getIncludeComments() ? View.VISIBLE : View.GONE);
                }
            } else {
                for (GuestFeedbackTag tag : feedbackSettings.getNewFeedbackSettings().getPoorRatings().getTags()) {
                    feedbackItems.add(new FeedbackSingleItem(tag));
                }
                tvReactionTitle.setText(feedbackSettings.getNewFeedbackSettings().getPoorRatings().getHeader());
                tvReactionSubtitle.setText(feedbackSettings.getNewFeedbackSettings().getPoorRatings().getFollowUpStatement());
                if (feedbackSettings.getNewFeedbackSettings().getPoorRatings().getIncludeComments() != null) {
                    etComment.setVisibility(feedbackSettings.getNewFeedbackSettings().getPoorRatings().getIncludeComments() ? View.VISIBLE : View.GONE);
                }
            }

        }
        // Runs on every call, so a fresh adapter wraps feedbackItems even when the set was not
        // rebuilt.
        setupAdapter(feedbackItems);
    }

    /**
     * Example with poorRatingLimit 2 and currentRating 3: a new rating of 4 gives false, while 2
     * gives true because it crosses into the poor band; with currentRating 0 any rating gives
     * true.
     */
    private boolean needsSettingsRefresh(int fraction) {
        boolean result = false;
        if (currentRating == 0) {
            result = true;
        }
        if (fraction > poorRatingLimit && currentRating <= poorRatingLimit) {
            result = true;
        }
        if (fraction <= poorRatingLimit && currentRating > poorRatingLimit) {
            result = true;
        }
        return result;
    }

    private void setupAdapter(List<FeedbackSingleItem> items) {
        itemAdapter = new FeedbackItesmAdapter(items);
        // Tags are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rvFeedbackitems.setLayoutManager(manager);
        rvFeedbackitems.setAdapter(itemAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_submit:
                submitFeedback();
                break;
            case R.id.feedback_skip:
                // The skip event is logged with no parameters before leaving for the queue home or
                // the regular home, chosen by the feature flag.
                Map<String, String> params = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_SKIP, params);
                if (FeatureFlags2.isQueueEnabled) {
                    AppUtils.openQueueHome(getActivity());
                } else {
                    AppUtils.openHomeScreen(getActivity());
                }
                break;
        }
    }

    private void submitFeedback() {
        FeedbackPostRequest request = new FeedbackPostRequest();
        FeedbackNew feedback = new FeedbackNew();
        // The comment is sent only when its view is showing and holds text; a hidden or empty
        // comment is sent as null.
        boolean isComments = etComment.getVisibility() == View.VISIBLE && etComment.getComment() != null && !etComment.getComment().isEmpty();
        feedback.setComments(isComments ? etComment.getComment() : null);
        // Stored before the zero check, so a rejected attempt leaves it at 0 and applyRating keeps
        // logging write.
        submittedRating = (int) ratingbarFeedback.getRating();
        feedback.setRatingValue((int) ratingbarFeedback.getRating());
        // Tags come from whichever adapter setupAdapter built last.
        feedback.setGuestTags(itemAdapter.getSelectedTags());
        feedback.setGroupId(appointmentGroupId);
        feedback.setSource(AppConstants.SOURCE);
        request.setFeedback(feedback);
        // A zero rating never reaches the presenter; the user gets a snackbar instead.
        if (submittedRating > 0) {
            presenter.submitFeedback(appointmentGroupId, request);
        } else {
            AppUtils.showSnackBar(fullFeedbackSv, getString(R.string.feedback_unselected_error));
        }
    }

    @Override
    public void onSubmitResult(Boolean success) {
        // A null result counts as failure. On success the form is locked before the host is told,
        // and the fifth flag tells it whether the rating was above the poor limit.
        if (success != null && success) {
            setEditable(false);
            navigator.onFeedbackResult(success, skipAllowed, "", false, submittedRating > poorRatingLimit, true);
        } else {
            navigator.onFeedbackResult(false, false, "", false, false, false);
        }
    }

    /**
     * Besides toggling controls, rebuilds the grid from only the selected items and freezes it
     * with selectAll, so the read-only view lists just the chosen tags and ignores taps.
     */
    private void setEditable(boolean isEditable) {
        feedbackSubmit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        ratingbarFeedback.setClickable(isEditable);
        ratingbarFeedback.setEnabled(isEditable);
        rvFeedbackitems.setEnabled(isEditable);
        etComment.getFeebackComments().setEnabled(isEditable);
        List<FeedbackSingleItem> selectedItems = new ArrayList<>();
        for (FeedbackSingleItem item : itemAdapter.items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        setupAdapter(selectedItems);
        itemAdapter.selectAll();
        boolean isAnyTagSelected = false;
        // Only read-only mode with at least one tag shows the comment label and grid.
        if (!isEditable && itemAdapter.getSelectedTags().size() > 0) {
            isAnyTagSelected = true;
        }
        commentLableTv.setVisibility(isAnyTagSelected ? View.VISIBLE : View.GONE);
        rvFeedbackitems.setVisibility(isAnyTagSelected ? View.VISIBLE : View.GONE);
        etComment.getFeedbackCommentTitle().setHint(getResources().getString(R.string.comment));
        // An empty comment hides the comment view; a null comment leaves it as it is.
        if (etComment.getComment() != null && etComment.getComment().isEmpty()) {
            etComment.setVisibility(View.GONE);
        }
        tvFeedbackTitle.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvFeedbackSubtitle.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvReactionTitle.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        tvReactionSubtitle.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        // The rating label shows only in read-only mode, the reverse of the titles above.
        ratingLableTv.setVisibility(isEditable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAppointmentLoaded(GuestAppointmentResponse response) {

    }

    @Override
    public void onFeedbackLoaded(FeedbackGetResponseNew feedback) {
        // The organization settings are requested before this response is stored;
        // onOrgFeedbackLoaded depends on feedbackResponse, so it has to be stored before that
        // callback arrives. The organization is the catalog's, which the splash loads before any
        // screen opens (the activity's v1 settings use it too): the session's guest comes with the
        // home's guest details, which the home drops when it is left before they arrive.
        if (AppSession.getInstance().getOrgCatalog() != null
                && AppSession.getInstance().getOrgCatalog().getOrganization() != null)
            presenter.loadOrgFeedback(AppSession.getInstance().getOrgCatalog().getOrganization().getId());
        feedbackResponse = feedback;
        // A missing response or success flag counts as not submitted.
        alreadySubmitted = feedback.getFeedbackResponse() != null && Boolean.TRUE.equals(feedback.getFeedbackResponse().getSuccess());
        if (alreadySubmitted) {
            populateSavedFeedback();
            // A positive saved rating stores the rebook alert state for this group as false.
            if (feedback.getFeedbackResponse().getRatingGiven() > 0) {
                AppUtils.saveRebookAlertState(appointmentGroupId, "false");
            }
        }
    }

    private void populateSavedFeedback() {
        if (this.feedbackResponse != null) {
            // Restores the saved rating; saved tags are marked selected so setEditable's filter
            // keeps all of them.
            ratingbarFeedback.setRating(feedbackResponse.getFeedbackResponse().getRatingGiven());
            if (feedbackResponse.getFeedbackResponse().getComments() != null && !feedbackResponse.getFeedbackResponse().getComments().isEmpty()) {
                etComment.setComment(feedbackResponse.getFeedbackResponse().getComments());
                etComment.setVisibility(View.VISIBLE);
            } else {
                etComment.setVisibility(View.GONE);
            }
            if (feedbackResponse.getFeedbackResponse().getGuestFeedbackTags() != null && feedbackResponse.getFeedbackResponse().getGuestFeedbackTags().size() > 0) {
                feedbackItems.clear();
                for (GuestFeedbackTag tag : feedbackResponse.getFeedbackResponse().getGuestFeedbackTags()) {
                    FeedbackSingleItem item = new FeedbackSingleItem(tag);
                    item.setSelected(true);
                    feedbackItems.add(item);
                }
            }
            // applyRating runs while alreadySubmitted is true, so it only toggles visibility and
            // never swaps in a settings tag set.
            applyRating(feedbackResponse.getFeedbackResponse().getRatingGiven());
            setupAdapter(feedbackItems);
            setEditable(false);
            // Forces the grid visible after setEditable, which hides it when no tag is selected.
            rvFeedbackitems.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOrgFeedbackLoaded(OrgFeedbackResponse response) {
        // Settings are bound only for feedback that was loaded and not yet submitted successfully.
        if (feedbackResponse != null && !feedbackResponse.getFeedbackResponse().getSuccess()) {
            bindFeedbackSettings(response);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        listener.setLoading(isLoading);
    }

    @Override
    public void onEmptyFeedback() {

    }

    @Override
    public void onFeedbackError(FeedbackContract.FeedbackErrorInfo errorInfo) {

    }

    private void bindFeedbackSettings(OrgFeedbackResponse response) {
        this.feedbackSettings = response;
        tvFeedbackTitle.setText(feedbackSettings.getNewFeedbackSettings().getTitle());
        tvFeedbackSubtitle.setText(feedbackSettings.getNewFeedbackSettings().getSubTitle());
        if (feedbackResponse == null || feedbackResponse.getFeedbackResponse().getSuccess()) {
            if (feedbackResponse != null) {
                applyRating(feedbackResponse.getFeedbackResponse().getRatingGiven());
            }
        } else {
            tvReactionTitle.setText(feedbackSettings.getNewFeedbackSettings().getGoodRatings().getHeader());
            tvReactionSubtitle.setText(feedbackSettings.getNewFeedbackSettings().getGoodRatings().getFollowUpStatement());
            // Unsubmitted feedback starts with the good-rating header and the rating bar preset to
            // the good-rating value from the settings.
            ratingbarFeedback.setRating(feedbackSettings.getNewFeedbackSettings().getGoodRatings().getRating());

        }
        ratingbarFeedback.setMax(5);
        // Example: a poor-rating value of 2 makes ratings 1 and 2 poor and 3 to 5 good in
        // applyRating and onSubmitResult.
        poorRatingLimit = feedbackSettings.getNewFeedbackSettings().getPoorRatings().getRating();
        // When the screen was opened from the home screen, the rating passed in the arguments is
        // applied on top of the preset.
        if(feedbackResponse != null && fromHomeScreen) {
            applyRating(initialRating);
        }
        setupAdapter(feedbackItems);
    }

    private void showExpiredState(boolean expired) {
        if (expired) {
            feedbackExpiredTv.setVisibility(View.VISIBLE);
            fullFeedbackSv.setVisibility(View.GONE);
            // The message template takes the center's appointment label as its argument.
            feedbackExpiredTv.setText(String.format(getString(R.string.message_feedback_expired), AppSession.getInstance()
                    .getCenterSettings()
                    .getAppointmentLable()));
        } else {
            feedbackExpiredTv.setVisibility(View.GONE);
            fullFeedbackSv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grid manager that picks its span count by dividing the available width, or the height for
     * horizontal lists, by columnWidth.
     */
    public class GridAutofitLayoutManager extends GridLayoutManager {
        private int columnWidth;
        private boolean spanCountPending;

        protected GridAutofitLayoutManager() {
            super(null, 0);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int width = getWidth();
            int height = getHeight();
            // Recomputed only while spanCountPending is set and the size and column width are
            // positive; the flag is cleared after one update.
            if (columnWidth > 0 &&
                    width > 0 && height > 0 && spanCountPending) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    totalSpace = width - getPaddingRight() - getPaddingLeft();
                } else {
                    totalSpace = height - getPaddingTop() - getPaddingBottom();
                }
                // Example: width 1000 with 20 padding on each side and columnWidth 300 gives 960 /
                // 300 = 3 spans; a column wider than the space still gives 1.
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                spanCountPending = false;
            }
            super.onLayoutChildren(recycler, state);
        }
    }
}
