/*
 * Builds a CustomImageButton in a real Robolectric activity from a hand-made attribute set. It
 * checks that the cib attributes reach the label's text and resolved colour and the image view's
 * drawable. A second button built with no attributes shows that calling setTextCustom with an
 * empty string leaves the layout's text in place.
 */
package com.cytevik.customer.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cytevik.customer.AppTestBase;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image button takes its word, colour and picture from the layout's cib attributes. */
@RunWith(RobolectricTestRunner.class)
public class CustomImageButtonTest extends AppTestBase {

    @Test
    public void layoutAttributesSetTheTextColourAndImage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Colour and image are passed as resource references rather than values, so the assertions
        // compare against the resolved colour and the drawable's source resource id.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cibText, "Rebook")
                .addAttribute(R.attr.cibTextColor, "@color/link_color")
                .addAttribute(R.attr.cibImage, "@drawable/stepper_unselected_circle")
                .build();
        CustomImageButton button = new CustomImageButton(activity, attrs);

        assertEquals("Rebook", button.getCustomImgText().getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.link_color), button.getCustomImgText().getCurrentTextColor());
        // Robolectric's drawable shadow records which resource the drawable was created from.
        assertEquals(R.drawable.stepper_unselected_circle,
                shadowOf(button.getCustomImgBtn().getDrawable()).getCreatedFromResId());

        // Without attributes the layout's own word stays.
        CustomImageButton plain = new CustomImageButton(activity, Robolectric.buildAttributeSet().build());
        // The text is captured before the call, so the check compares against whatever the layout
        // defines rather than a fixed string.
        CharSequence layoutText = plain.getCustomImgText().getText();
        plain.setTextCustom("");
        assertEquals(layoutText, plain.getCustomImgText().getText());
    }
}
