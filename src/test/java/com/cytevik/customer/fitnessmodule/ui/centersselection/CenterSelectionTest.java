package com.cytevik.customer.fitnessmodule.ui.centersselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.utils.BookingHelper;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J39: the fitness centre picker lists the server's centres and picking one saves it for the fitness screens. */
@RunWith(RobolectricTestRunner.class)
public class CenterSelectionTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        // Signing in keeps the guest's details in the session (the picker sends the guest's id).
        AppSession.getInstance().setGuest(ApiClient.getInstance().getGuestDetails(PrefsManager.getInstance().getString("user_id", "")).toBlocking().first().getGuest());
    }

    @After
    public void tearDown() {
        AppSession.getInstance().setGuestEmployee(null);
        app.stop();
    }

    @Test
    public void pickingACentreSavesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignedInApp.deviceAt(40.6782, -73.9442);

        CenterSelectionActivityV2 screen = Robolectric.buildActivity(CenterSelectionActivityV2.class).setup().get();
        View list = screen.findViewById(R.id.center_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Haven Hoboken"));
        // The device is in Brooklyn: the nearest centre comes first.
        List<String> shown = SignedInApp.texts(list);
        assertTrue(shown.indexOf("Haven Brooklyn") >= 0 && shown.indexOf("Haven Brooklyn") < shown.indexOf("Haven Downtown") && shown.indexOf("Haven Brooklyn") < shown.indexOf("Haven Hoboken"));
        SignedInApp.clickRow(list, "Haven Brooklyn", R.id.item_centerpicker_lyt);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ctr-102", shadowOf(screen).getResultIntent().getStringExtra("center_id"));
        assertEquals("ctr-102", BookingHelper.INSTANCE.getSavedCenter().getId());
    }
}
