/*
 * Opens the centre search listing, types a query and follows the place picker it starts for a
 * result. The picker must list only the matching address; picking it finishes with RESULT_OK and
 * stores that place's latitude. The result is then delivered back to the listing by hand, and the
 * centres must reorder nearest-first.
 */
package com.cytevik.customer.screen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.center.zonesearch.CenterSearchListingActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Place search: the centre search hands typed text to the place picker; a picked place lists the centres nearest it first. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerActivityTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void pickingASearchedPlaceListsTheCentresNearestToIt() {
        app.start(HomeActivity.class);
        // as the location permission screen opens it when the guest says "not now"
        CenterSearchListingActivity listing = Robolectric.buildActivity(CenterSearchListingActivity.class).setup().get();
        // The listing must have loaded its centres before the query is typed, so the later reorder
        // can be compared with a full list.
        SignedInApp.await(() -> SignedInApp.texts(listing.findViewById(R.id.center_recyclerview)).contains("Haven Hoboken"));

        ((SearchView) listing.findViewById(R.id.searchcenter)).setQuery("brooklyn", false);
        // Typing alone, without submitting, is enough to start the picker for a result; that
        // pending intent is captured here.
        ShadowActivity.IntentForResult picker = shadowOf(listing).getNextStartedActivityForResult();
        LocationPickerActivity search = Robolectric.buildActivity(LocationPickerActivity.class, picker.intent).setup().get();
        SignedInApp.await(() -> SignedInApp.texts(search.findViewById(R.id.location_item_recyclerview)).contains("300 Atlantic Avenue"));
        // only the address that matches
        List<String> places = SignedInApp.texts(search.findViewById(R.id.location_item_recyclerview));
        // Only the Brooklyn address may appear; the two other street addresses must be filtered
        // out.
        assertTrue(places.toString(), places.contains("Brooklyn, NY, 11201") && !places.contains("12 Main Street") && !places.contains("45 River Street"));

        // Taps the row's full layout, the view that handles the pick.
        SignedInApp.clickRow(search.findViewById(R.id.location_item_recyclerview), "300 Atlantic Avenue", R.id.location_full_lyt);
        SignedInApp.await(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The picked place's latitude is read back from preferences.
        assertEquals(40.6782, PrefsManager.getInstance().getDouble("latitude", 0), 1e-6);

        // The result must be delivered by hand; it carries an empty intent, so the new order can't
        // come from the result's extras.
        shadowOf(listing).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        // nearest first: Brooklyn, Downtown (6 km), Hoboken (10 km)
        SignedInApp.await(() -> {
            // The list is re-read on every poll, since it changes after the result arrives.
            List<String> shown = SignedInApp.texts(listing.findViewById(R.id.center_recyclerview));
            // The Brooklyn index being at least 0 keeps the chain free of a -1 index: Downtown
            // must then sit above it and Hoboken above Downtown, so all three are present in that
            // order.
            return shown.indexOf("Haven Brooklyn") >= 0 && shown.indexOf("Haven Brooklyn") < shown.indexOf("Haven Downtown")
                    && shown.indexOf("Haven Downtown") < shown.indexOf("Haven Hoboken");
        });
    }
}
