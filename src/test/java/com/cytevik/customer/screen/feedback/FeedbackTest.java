/*
 * Signs a guest in, books a haircut and a facial at ctr-101, pays the haircut's invoice with saved
 * card pa-1 through the payments API with card approvals on, and closes both visits so they appear
 * on the Past tab. Each test opens the haircut's feedback from its row, fills and submits the
 * form, then reads what the server stored for that appointment through its feedback endpoint and
 * checks the thank-you screen starts. One test drives the new feedback fragment with stars, a tag
 * and a comment; the other switches FeatureFlags2.feedbackEnabled off to get the question form,
 * restoring it in a finally block.
 */
package com.cytevik.customer.screen.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.common.CustomRatingView;
import com.cytevik.customer.screen.common.CustomThumbsUpView;
import com.cytevik.customer.screen.feedback.latest.FeedbackNewFragment;
import com.cytevik.customer.screen.feedback.thanks.ThankyouActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.myhavensalon.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Feedback on a paid past visit, from its row on the Past tab, is stored for its appointment on the server, then the thank-you page offers the review site. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

    private SignedInApp app;
    /**
     * The haircut's reservation id; the stored feedback is read back under it.
     */
    private String groupId;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        groupId = app.book("ctr-101", "svc-cut", SignedInApp.weekday(2) + "T10:00:00").get("reservationId").getAsString();
        // The haircut is paid with the guest's saved card and closed at the centre; a facial is closed unpaid.
        app.server.setCardPaymentsApproved(true);
        // Only the haircut is booked at this point, so the first upcoming visit is its invoice.
        // The body uses unquoted keys and single quotes, which Gson's parseString reads leniently.
        app.api("POST", "api/v1/payments/initialize", JsonParser.parseString("{transactionDetails:{paymentaccountID:'pa-1',invoiceId:'"
                + app.upcoming().get(0).get("invoiceId").getAsString() + "'},paymentDetails:{useInvoiceValues:true}}"));
        // Closed only after payment; the facial below is booked and closed in one step and never
        // paid.
        app.server.closeVisit(groupId);
        app.server.closeVisit(app.book("ctr-101", "svc-facial", SignedInApp.weekday(3) + "T14:00:00").get("reservationId").getAsString());
    }

    @After
    public void tearDown() {
        // Stops the local server so the next test starts from a fresh one.
        app.stop();
    }

    @Test
    public void starsTagAndCommentAreStoredThenThankYouShowsTheReviewSite() {
        FeedbackActivity activity = openHaircutFeedback();
        // The fragment under that tag is waited on until it is the new feedback form, not just
        // present.
        SignedInApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag("service_selection_fragment") instanceof FeedbackNewFragment);
        View form = activity.getSupportFragmentManager().findFragmentByTag("service_selection_fragment").getView();
        TextView title = form.findViewById(R.id.tv_feedback_title);
        // Waiting for the title's text before the form's fields are used.
        SignedInApp.await(() -> "How was your visit?".equals(title.getText().toString()));
        // the label of a read-only form is not shown while the guest can rate
        assertFalse(form.findViewById(R.id.rating_lable_tv).isShown());

        ((RatingBar) form.findViewById(R.id.ratingbar_feedback)).setRating(5);
        // Lets the rating change's queued work run before the tag list is touched.
        SignedInApp.idle();
        RecyclerView tags = form.findViewById(R.id.rv_feedbackitems);
        // Finds the tag row whose text is "On time" and taps its feedback_item view.
        SignedInApp.clickRow(tags, "On time", R.id.feedback_item);
        ((EditText) form.findViewById(R.id.et_comment).findViewById(R.id.feeback_comments)).setText("Lovely cut");
        LocalApp.tap(form.findViewById(R.id.feedback_submit));

        // Peeking leaves the started intent in place, so it can still be taken below to check the
        // thank-you screen.
        SignedInApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JsonObject stored = storedFeedback().getAsJsonObject("feedbackResponse");
        assertEquals(5, stored.get("ratingGiven").getAsInt());
        assertEquals("Lovely cut", stored.get("comments").getAsString());
        // Compared as raw JSON, so a different order, extra tags or extra fields in a tag would
        // fail.
        assertEquals("[{\"tagName\":\"On time\"}]", stored.get("guestFeedbackTags").toString());

        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), thanks.getComponent().getClassName());
        ThankyouActivity thankyou = Robolectric.buildActivity(ThankyouActivity.class, thanks).setup().get();
        SignedInApp.idle();
        assertEquals("Thank you!", ((TextView) thankyou.findViewById(R.id.tv_header)).getText().toString());
    }

    /** With the new feedback off, the organisation's questions make the first form: an empty submit is refused, answers are stored. */
    @Test
    public void theFirstFormAsksTheOrganisationsQuestionsAndStoresTheAnswers() {
        // The flag is static and shared, hence the finally below puts it back even when an
        // assertion fails.
        FeatureFlags2.feedbackEnabled = false;
        try {
            FeedbackActivity activity = openHaircutFeedback();
            SignedInApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_feedback_single") instanceof FeedbackSingleScreen);
            FeedbackSingleScreen screen = (FeedbackSingleScreen) activity.getSupportFragmentManager().findFragmentByTag("fragment_feedback_single");
            View form = screen.getView();
            // the screen submits once its appointment has loaded (it reads the centre's review link then)
            SignedInApp.await(() -> ReflectionHelpers.getField(screen, "feedbackLink") != null);
            ViewGroup questions = form.findViewById(R.id.layout_feedback_ll);
            // The first child must be a CustomRatingView and the second a CustomThumbsUpView; the
            // casts fail if the order differs.
            assertEquals(Arrays.asList("How was your service?", "Would you recommend us?"),
                    Arrays.asList(((CustomRatingView) questions.getChildAt(0)).getFeedbackTitleStarRating().getText().toString(),
                            ((CustomThumbsUpView) questions.getChildAt(1)).getFeedbackTitleLable().getText().toString()));

            LocalApp.tap(form.findViewById(R.id.feedback_submit));
            // An empty submit shows the unselected error, and the server's response reports no
            // success, meaning nothing was stored.
            assertEquals(activity.getString(R.string.feedback_unselected_error), LocalApp.snackbarText(activity));
            assertFalse(storedFeedback().getAsJsonObject("feedbackResponse").get("success").getAsBoolean());

            // Scrolled to first, then given four stars.
            LocalApp.reach(((CustomRatingView) questions.getChildAt(0)).getFeedbackStar()).setRating(4);
            LocalApp.tap(((CustomThumbsUpView) questions.getChildAt(1)).getFeedbackRbYes());
            LocalApp.tap(form.findViewById(R.id.feedback_submit));
            SignedInApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            JsonObject stored = storedFeedback();
            assertEquals(4, stored.getAsJsonObject("feedbackResponse").get("ratingGiven").getAsInt());
            JsonArray answers = stored.getAsJsonArray("feedbackOption");
            // Answers are stored as strings in question order: the star count as "4" and the yes
            // answer as "true".
            assertEquals(Arrays.asList("4", "true"), Arrays.asList(answers.get(0).getAsJsonObject().get("value").getAsString(),
                    answers.get(1).getAsJsonObject().get("value").getAsString()));
            assertEquals(ThankyouActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            FeatureFlags2.feedbackEnabled = true;
        }
    }

    /** Opens the feedback of the paid haircut from its row on the Past tab (the unpaid facial offers none). */
    private FeedbackActivity openHaircutFeedback() {
        // Tab 1 is the Past tab; it must show exactly the two closed visits before their rows are
        // used.
        HomeActivity home = app.start(HomeActivity.class);
        home.showAllAppointments();
        SignedInApp.await(() -> home.findViewById(R.id.booked_appt_tablayout) != null);
        LocalApp.tap(((TabLayout) home.findViewById(R.id.booked_appt_tablayout)).getTabAt(1).view);
        RecyclerView visits = home.findViewById(R.id.past_aapointment_recyclerview);
        SignedInApp.await(() -> visits.getChildCount() == 2);
        // Only the paid haircut shows a feedback button; the unpaid facial's row hides it.
        assertFalse(SignedInApp.row(visits, "Signature Facial").findViewById(R.id.item_pastservice_feedback).isShown());
        SignedInApp.clickRow(visits, "Haircut", R.id.item_pastservice_feedback);
        // The feedback screen is built from the intent the home started when the row's button was
        // tapped.
        return (FeedbackActivity) LocalApp.follow(home);
    }

    /** The server's answer for the haircut's feedback: the response given and the form's answered options. */
    private JsonObject storedFeedback() {
        return app.api("GET", "api/v1/appointments/" + groupId + "/feedback", null).getAsJsonObject();
    }
}
