/*
 * Hosts a new CustomThumbsUpView in a bare themed AppCompatActivity and clicks its yes and no
 * buttons directly. getStateRb starts as null, not false, with no answer given, then follows
 * whichever button was clicked last, and setStateRb overrides the clicked answer.
 */
package com.cytevik.customer.screen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.cytevik.customer.AppTestBase;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The feedback screen's yes/no question: one answer at a time, the last one tapped counts. */
@RunWith(RobolectricTestRunner.class)
public class CustomThumbsUpViewTest extends AppTestBase {

    @Test
    public void theLastAnswerTappedIsTheOneSent() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity is created with the app's theme rather
        // than the default.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        CustomThumbsUpView question = new CustomThumbsUpView(activity);
        activity.setContentView(question);
        assertNull(question.getStateRb());

        // No then yes: the later click replaces the earlier one, and a further no flips it back.
        question.getFeedbackRbNo().performClick();
        question.getFeedbackRbYes().performClick();
        assertEquals(Boolean.TRUE, question.getStateRb());
        question.getFeedbackRbNo().performClick();
        assertEquals(Boolean.FALSE, question.getStateRb());

        // A saved answer restored by the screen replaces the one shown.
        question.setStateRb(true);
        assertEquals(Boolean.TRUE, question.getStateRb());
    }
}
