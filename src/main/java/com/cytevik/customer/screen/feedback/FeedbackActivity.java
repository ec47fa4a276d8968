/*
 * Hosts the feedback screen for one appointment group. onCreate reads the intent extras, makes
 * sure organization settings are loaded, and then calls loadFeedback. loadFeedback picks either
 * the newer v2 fragment or the older org-feedback flow, which is a multi-option or a single
 * screen. A single FragmentTransaction begun in onCreate is committed by whichever show method
 * runs. Fragments report back through onFeedbackResult, which leads to a thank-you screen, a
 * review prompt, a snackbar, or finishing with rebook_alert and good_rating extras.
 */
package com.cytevik.customer.screen.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.feedback.FeedbackGetResponseNew;
import com.cytevik.customer.models.feedback.FeedbackResponseModelNew;
import com.cytevik.customer.models.feedback.FeedbackreviewSettingResponse;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.screen.customerhome.CustomerWebView;
import com.cytevik.customer.screen.feedback.latest.FeedbackNewFragment;
import com.cytevik.customer.screen.feedback.thanks.ThankyouActivity;
import com.cytevik.customer.screen.feedback.thanks.ThankyouContract;
import com.cytevik.customer.screen.feedback.thanks.ThankyouPresenterImpl;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.SnackBarActionListener;
import com.cytevik.customer.utils.SnackBarDismissListener;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FeedbackActivity extends BaseActivity implements LoadingListener2, FeedbackFragment.FeedbackResultListener, ThankyouContract.ThankyouView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_ll)
    RelativeLayout toolbarLl;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.feedback_rl_full)
    RelativeLayout feedbackRlFull;
    private String appointmentGroupId;
    /**
     * Begun once in onCreate. A transaction can be committed only once, so only one show method
     * may run per activity instance.
     */
    private FragmentTransaction fragmentTransaction;
    private String centerId;
    /**
     * Filled by the org feedback response and read by hasManyEnabledOptions.
     */
    private List<FeedbackResponseModelNew> oldFeedbackSettings = new ArrayList<>();
    private boolean openMainActivity;
    private boolean showSkipOption;
    private long expiryDate;
    private boolean fromHomeScreen;
    private int feedbackRating;
    private FeedbackNewFragment feedbackNewFragment;
    private FeedbackreviewSettingResponse reviewSettings;
    private boolean goodRating;
    /**
     * Stored by onFeedbackResult so the result is still available when the thank-you screen
     * returns.
     */
    private boolean rebookAlert;
    private boolean fromFitnessFeedback;
    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // The presenter gets the center id below. reviewSettings is set only through
        // onReviewSettingsLoaded.
        final ThankyouContract.ThankyouPresenter thankyouPresenter = new ThankyouPresenterImpl(this);
        setSupportActionBar(toolbar);
        // Only builds with this app id get the gradient toolbar.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarTitle.setText(getString(R.string.feedback_title));
        appointmentGroupId = getIntent().getStringExtra("appointment_group_id");
        centerId = getIntent().getStringExtra("center_id");
        openMainActivity = getIntent().getBooleanExtra("open_main_activity", false);
        showSkipOption = getIntent().getBooleanExtra("show_feedback_skip", false);
        expiryDate = getIntent().getLongExtra("feedback_expiry_date", 0);
        fromHomeScreen = getIntent().getBooleanExtra("from_home_screen", false);
        feedbackRating = getIntent().getIntExtra("feedback_rating", 0);
        fromFitnessFeedback = getIntent().getBooleanExtra("is_from_fitness_feedback", false);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (centerId != null) {
            thankyouPresenter.setCenterId(centerId);
        } else {
            Timber.e("Centerid is null");
        }
        // Marks the rebook alert as "true" for this group only if no state is recorded yet. A null
        // map skips this step.
        HashMap<String, String> alertMap = AppUtils.loadRebookAlertState();
        if (alertMap != null && !alertMap.containsKey(appointmentGroupId)) {
            AppUtils.saveRebookAlertState(appointmentGroupId, "true");
        }
        // Organization settings must be in the session before feedback loads, so loading waits for
        // the callback when they are missing.
        if (AppSession.getInstance().getOrgSettings() == null) {
            EmailValidator.loadOrgSettings(-1, new EmailValidator.OrgSettingsCallback() {
                @Override
                public void onOrgSettingsLoaded(OrganizationCatalogSettingsResponse response) {
                    loadFeedback();
                }
            });
        } else {
            loadFeedback();
        }
    }

    private void loadFeedback() {
        if (FeatureFlags2.isFeedbackEnabled()) {
            EmailValidator.loadFeedbackStatus(appointmentGroupId, 2, new EmailValidator.FeedbackCallback() {

                @Override
                public void onOrgFeedbackLoaded(OrgFeedbackResponse orgFeedback) {

                }

                @Override
                public void onFeedbackLoaded(FeedbackGetResponseNew feedbackGetResponseNew) {
                    // Null or successful status, or an empty or missing option list, leads to the
                    // v2 fragment. Anything else falls back to the org feedback flow.
                    if (feedbackGetResponseNew == null || feedbackGetResponseNew.getFeedbackResponse() == null || feedbackGetResponseNew.getFeedbackResponse().getSuccess() || (feedbackGetResponseNew != null && (feedbackGetResponseNew.getFeedbackOption() == null || feedbackGetResponseNew.getFeedbackOption().size() == 0))) {
                        showNewFeedback();
                    } else {
                        loadOrgFeedback();
                    }
                }
            });
        } else {
            loadOrgFeedback();
        }
    }

    private void loadOrgFeedback() {
        OrganisationCatalogResModel orgCatalog = AppSession.getInstance().getOrgCatalog();
        // Without an organization id, no request is made and no fragment is shown.
        if (orgCatalog != null && orgCatalog.getOrganization() != null && orgCatalog.getOrganization().getId() != null) {
            EmailValidator.loadOrgFeedback(AppSession.getInstance().getOrgCatalog().getOrganization().getId(), new EmailValidator.FeedbackCallback() {
                @Override
                public void onFeedbackLoaded(FeedbackGetResponseNew feedbackGetResponseNew) {
                }

                @Override
                public void onOrgFeedbackLoaded(OrgFeedbackResponse orgFeedback) {
                    AppSession.getInstance().saveOrgFeedback(orgFeedback);
                    oldFeedbackSettings = orgFeedback.getOldFeedbackSettings();
                    showFeedbackFragment();
                }
            });
        }
    }

    /**
     * Returns true as soon as a third enabled option is found. Two enabled options, or an empty
     * list, give false.
     */
    private boolean hasManyEnabledOptions() {
        int count = 0;
        for (FeedbackResponseModelNew frm : oldFeedbackSettings) {
            if (frm.isEnabled()) {
                count++;
                if (count > 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showFeedbackFragment() {
        HashMap<String, String> versionMap = new HashMap<>();
        versionMap.put("version", "v1");
        AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_VERSION, versionMap);
        if (hasManyEnabledOptions()) {
            // Only this branch sets feedbackFragment, which onActivityResult forwards results to.
            feedbackFragment = FeedbackFragment.newInstance(appointmentGroupId, showSkipOption);
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            // The same tag is used for the v2 fragment in showNewFeedback.
            fragmentTransaction.replace(R.id.container, feedbackFragment, "service_selection_fragment");
            // The first fragment goes on the back stack, so a count of one in onBackPressed means
            // only this screen is left.
            fragmentTransaction.addToBackStack("fragment_feeedback");
            fragmentTransaction.commit();
        } else {
            FeedbackSingleScreen feedbackSingleScreen = FeedbackSingleScreen.newInstance(appointmentGroupId);
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            fragmentTransaction.replace(R.id.container, feedbackSingleScreen, "fragment_feedback_single");
            fragmentTransaction.addToBackStack("fragment_feedback_single");
            fragmentTransaction.commit();
        }
    }

    private void showNewFeedback() {
        HashMap<String, String> versionMap = new HashMap<>();
        versionMap.put("version", "v2");
        AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_VERSION, versionMap);
        feedbackNewFragment = FeedbackNewFragment.newInstance(appointmentGroupId, showSkipOption, feedbackRating, fromHomeScreen, expiryDate);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, feedbackNewFragment, "service_selection_fragment");
        fragmentTransaction.addToBackStack("fragment_feedback_new");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Feedback is marked as skipped on every back press, including presses that only pop a
        // fragment.
        AppUtils.setFeedbackSkipped(appointmentGroupId, "true");
        // With more than one entry, only the top fragment is popped. Otherwise the activity is
        // left.
        if (entryCount > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (fromFitnessFeedback) {
            // For the fitness flow the result is set as cancelled and the activity is finished.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            finishWithResult(true, goodRating);
        }
        // The analytics session is ended and started again on every back press, whichever branch
        // ran.
        AppUtils.endAnalyticsSession(this);
        AppUtils.startAnalyticsSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up button goes straight home when the activity was opened with
            // open_main_activity. Otherwise it acts like back.
            if (openMainActivity) {
                AppUtils.openHomeScreen(this);
            } else {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPresenterAttached(ThankyouContract.ThankyouPresenter presenter) {

    }

    private void finishWithResult(boolean rebook, boolean goodRating) {
        // With the queue flag on, queue home is opened and no result is set.
        if (FeatureFlags2.queueEnabled) {
            AppUtils.openQueueHome(this);
        } else {
            Intent data = new Intent();
            data.putExtra("rebook_alert", rebook);
            data.putExtra("good_rating", goodRating);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 142 is the request code that openThankYou uses. A successful return finishes with the
        // rebook and rating values stored by onFeedbackResult.
        if (requestCode == 142 && resultCode == RESULT_OK) {
            finishWithResult(rebookAlert, goodRating);
        } else {
            // Any other result goes to the fragment that was created, and FeedbackFragment is
            // checked first.
            if (feedbackFragment != null) {
                feedbackFragment.onActivityResult(requestCode, resultCode, data);
            } else if (feedbackNewFragment != null) {
                feedbackNewFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onNavigateBack(boolean guidedFlow) {
        navigateBack(guidedFlow);
    }

    @Override
    public void onLoadingChanged(boolean validForProgressHandling) {

    }

    @Override
    public void onProgressChanged(boolean showProgress) {

    }

    @Override
    public void onFeedbackResult(boolean success, boolean writeReview, String url, boolean enabled, boolean rebookAlert, boolean goodRating) {
        this.rebookAlert = rebookAlert;
        this.goodRating = goodRating;
        if (reviewSettings != null && reviewSettings.getConfigurations() != null && reviewSettings.getConfigurations().size() > 0) {
            openThankYou();
        } else if (writeReview && enabled) {
            DialogUtils.showConfirmDialog(this, getResources().getString(R.string.feedback_alert_message),
                    getResources().getString(R.string.write_a_review),
                    getResources().getString(R.string.may_b_later), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClickDialog(boolean clicked) {
                            if (clicked) {
                                // The activity finishes before the web view opens, so no result is
                                // returned. The review url is passed as the home_card extra.
                                finish();
                                Intent intent = new Intent(FeedbackActivity.this, CustomerWebView.class);
                                intent.putExtra("home_card", url);
                                intent.putExtra("home_card_title", getResources().getString(R.string.write_a_review));
                                startActivity(intent);
                            } else {
                                exitFeedback();
                            }
                        }
                    });
        } else if (success) {
            // Tapping the action and dismissing the snackbar lead to the same exit.
            AppUtils.showSnackBarWithCallbacks(feedbackRlFull, getString(R.string.feedback_submitted_successfully), getString(R.string.ok_lable), new SnackBarActionListener() {
                @Override
                public void onSnackBarClicked() {
                    if (openMainActivity) {
                        exitFeedback();
                    } else {
                        finishWithResult(rebookAlert, goodRating);
                    }

                }
            }, new SnackBarDismissListener() {
                @Override
                public void onSnackBarDismissed() {
                    if (openMainActivity) {
                        exitFeedback();
                    } else {
                        finishWithResult(rebookAlert, goodRating);
                    }
                }
            });
        } else {
            AppUtils.showSnackBar(feedbackRlFull, getString(R.string.feedback_submit_failed));
        }
    }

    private void exitFeedback() {
        // Exits to queue home when the queue flag is on, and to the home screen otherwise.
        if (FeatureFlags2.queueEnabled) {
            AppUtils.openQueueHome(this);
        } else {
            AppUtils.openHomeScreen(this);
        }
    }

    private void openThankYou() {
        Intent intent = new Intent(this, ThankyouActivity.class);
        intent.putExtra("center_id", centerId);
        // The result comes back in onActivityResult under request code 142.
        startActivityForResult(intent, 142);
    }


    @Override
    public void onReviewSettingsLoaded(FeedbackreviewSettingResponse reviewSettings) {
        // Once set with configurations, later feedback results open the thank-you screen instead
        // of the review prompt.
        this.reviewSettings = reviewSettings;
        AppSession.getInstance().saveReviewSettings(reviewSettings);
    }
}
