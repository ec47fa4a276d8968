/*
 * Tests the about-us page and the terms of use. The seed's appSettings section gets a plain-text
 * termsOfUse before the home screen opens. The test opens About us from the drawer and checks
 * which view shows the HTML. It then opens Terms of use, which starts its own activity, and checks
 * that the plain text shows in a text view.
 */
package com.cytevik.customer.screen.aboutus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.termsandconditions.TermsAndConditionsActivity;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the home's drawer, the organisation's about-us page shows its HTML in a web view; plain terms of use show as text. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        // Only the section whose name is appSettings gets the termsOfUse value; every other
        // section is left as it is.
        app = new SignedInApp(seed -> seed.getAsJsonObject("customSettings").getAsJsonArray("sections").forEach(section -> {
            if ("appSettings".equals(section.getAsJsonObject().get("name").getAsString())) {
                section.getAsJsonObject().getAsJsonObject("value").addProperty("termsOfUse", "Prices shown may change at the centre.");
            }
        }));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aboutUsHtmlGoesToTheWebViewAndPlainTermsToTheText() {
        HomeActivity home = app.start(HomeActivity.class);
        SignedInApp.clickDrawerRow(home, "About us");
        // The about-us page is a fragment inside HomeActivity, found by its tag, not a separate
        // activity.
        View page = home.getSupportFragmentManager().findFragmentByTag("fragment_aboutus").getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.aboutus_webview).getVisibility());
        // The text view is hidden but still holds the raw HTML with its &amp; entity, which shows
        // the HTML was given to the web view rather than rendered as text.
        assertEquals(View.GONE, page.findViewById(R.id.aboutus_header_content_about).getVisibility());
        assertEquals("<p>Haven Salon &amp; Spa: hair, skin and massage in three neighbourhoods.</p>",
                ((TextView) page.findViewById(R.id.aboutus_header_content_about)).getText().toString());
        assertEquals(home.getString(R.string.aboutus), ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

        SignedInApp.clickDrawerRow(home, "Terms of use");
        // follow returns the activity started from home, here the terms screen.
        TermsAndConditionsActivity terms = (TermsAndConditionsActivity) LocalApp.follow(home);
        // Plain terms show in the policy text view while the web view is gone, the reverse of the
        // about-us page.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.consent_policy).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.consent_webview).getVisibility());
        assertEquals("Prices shown may change at the centre.", ((TextView) terms.findViewById(R.id.consent_policy)).getText().toString());
    }
}
