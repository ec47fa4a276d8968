package com.cytevik.customer.screen.center;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J17: with centres chosen upfront, the home's title opens the centre list; another centre becomes the session's and home shows its catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
public class CenterListBottomSheetFragmentTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp(seed -> seed.getAsJsonObject("catalogSettings").addProperty("enableCenterSelectionUpfront", true)).signIn();
        // chosen at an earlier start
        PrefsManager.getInstance().putString("upfront_selected_center_id", "ctr-101");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void choosingAnotherCentreChangesTheSessionsCentre() {
        HomeActivity home = app.start(HomeActivity.class);
        SignedInApp.await(() -> SignedInApp.texts(home.findViewById(R.id.recyclerview_services)).contains("Skin Care"));

        home.findViewById(R.id.toolbar_title).performClick();
        SignedInApp.idle();
        CenterListBottomSheetFragment sheet = (CenterListBottomSheetFragment) home.getSupportFragmentManager().findFragmentByTag("center_list_bottom_sheet");
        SignedInApp.await(() -> SignedInApp.texts(sheet.getView()).contains("Haven Brooklyn"));
        SignedInApp.clickRow(sheet.getView().findViewById(R.id.center_recyclerview), "Haven Brooklyn", R.id.item_centerpicker_lyt);

        assertEquals("ctr-102", PrefsManager.getInstance().getString("upfront_selected_center_id", ""));
        assertEquals("Haven Brooklyn", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Brooklyn offers no facials: the home reloads that centre's catalogue
        SignedInApp.await(() -> {
            List<String> categories = SignedInApp.texts(home.findViewById(R.id.recyclerview_services));
            return categories.contains("Hair") && !categories.contains("Skin Care");
        });
    }
}
