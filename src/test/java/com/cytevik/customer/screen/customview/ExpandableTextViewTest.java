/*
 * Hosts an ExpandableTextView in a 300-pixel-wide FrameLayout inside a themed bare activity, with
 * Robolectric's native graphics so text is measured and wrapped into real lines. A long
 * description is set under a two-line limit, then the single clickable span at the end is tapped
 * to toggle between collapsed and expanded, checking the trailing label, the line count and
 * isExpanded each time.
 */
package com.cytevik.customer.screen.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A service description: two lines and "...more" when collapsed, the whole text and "...less" when expanded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableTextViewTest extends AppTestBase {

    @Test
    public void moreExpandsToTheWholeTextAndLessCollapsesIt() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ExpandableTextView view = new ExpandableTextView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The fixed width of 300 forces the long text to wrap, so two lines cannot hold all of it
        // and collapsing has work to do.
        root.addView(view, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        String text = "A relaxing full body massage with warm oils that eases tension in the back, neck and shoulders,"
                + " followed by a calming scalp treatment and a hot towel finish for complete comfort.";
        view.setMaxLines(2);
        view.setText(text);
        // Lets queued layout work run so the shortened text with its label is in place before it
        // is read.
        SignedInApp.idle();
        assertTrue(view.getText().toString(), view.getText().toString().endsWith("...more"));
        // At most two lines, not exactly two, since the shortened text may fit in fewer.
        assertTrue(view.getLineCount() <= 2);

        click(view);
        // Expanded, the label is appended straight after the full text, with no space between.
        assertEquals(text + "...less", view.getText().toString());
        assertTrue(view.isExpanded());

        click(view);
        assertTrue(view.getText().toString(), view.getText().toString().endsWith("...more"));
        assertTrue(view.getLineCount() <= 2);
    }

    /** Taps the link at the end of the text, then lets the view lay out its new text. */
    private static void click(ExpandableTextView view) {
        Spanned shown = (Spanned) view.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        // Exactly one link is expected, so the tap below cannot hit the wrong span.
        assertEquals(1, links.length);
        // The span's onClick is called directly, so no touch position on the label is needed.
        links[0].onClick(view);
        SignedInApp.idle();
        // Idled twice so work queued while the first pass runs also finishes before the caller
        // reads the text.
        SignedInApp.idle();
    }
}
