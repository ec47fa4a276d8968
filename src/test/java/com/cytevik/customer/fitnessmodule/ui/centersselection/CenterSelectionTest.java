package com.cytevik.customer.fitnessmodule.ui.centersselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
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

/**
 * The fitness centre picker lists the server's centres, nearest the device first with their distances, orders
 * them from a place its search finds, and picking one saves it for the fitness screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterSelectionTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        // Signing in keeps the guest's details in the session (the picker sends the guest's id).
        AppSession.getInstance().setGuest(ApiClient.getInstance().getGuestDetails(PrefsManager.getInstance().getString("user_id", "")).toBlocking().first().getGuest());
        // and the splash keeps the organisation's catalogue there (its name heads the picker's list)
        AppSession.getInstance().setOrganisationCatalog(ApiClient.getInstance().getOrganisationCatalog().toBlocking().first());
    }

    @After
    public void tearDown() {
        AppSession.getInstance().setGuestEmployee(null);
        app.stop();
    }

    @Test
    public void pickingACentreSavesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignedInApp.deviceAt(40.7357, -74.0286); // in Hoboken, a kilometre from the centre

        CenterSelectionActivityV2 screen = Robolectric.buildActivity(CenterSelectionActivityV2.class).setup().get();
        View list = screen.findViewById(R.id.center_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Haven Brooklyn"));
        // nearest first, each with its distance from the device; the last one is scrolled to in the sheet
        List<String> shown = SignedInApp.texts(list);
        assertTrue(shown.toString(), shown.indexOf("Haven Hoboken") < shown.indexOf("Haven Downtown") && shown.indexOf("Haven Downtown") < shown.indexOf("Haven Brooklyn"));
        View brooklyn = LocalApp.reach(SignedInApp.row(list, "Haven Brooklyn"));
        assertEquals("9.57km", SignedInApp.texts(brooklyn.findViewById(R.id.center_distance_txt)).get(0));
        String org = AppSession.getInstance().getOrganisationCatalogResModel().getOrganization().getName();
        assertEquals(screen.getString(R.string.organization_location, org), SignedInApp.texts(screen.findViewById(R.id.tv_location_search_header)).get(0));
        assertFalse(screen.findViewById(R.id.no_search_location_header).isShown());

        // the search field lies above the sheet; a place found through it orders the centres from there
        SearchView search = LocalApp.reach(screen.findViewById(R.id.searchView_centers));
        int[] field = new int[2];
        int[] sheet = new int[2];
        search.getLocationInWindow(field);
        screen.findViewById(R.id.center_picker_full_ll).getLocationInWindow(sheet);
        assertTrue(field[1] + search.getHeight() <= sheet[1]);
        search.setQuery("brooklyn", false);
        View places = screen.findViewById(R.id.location_item_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(places).contains("300 Atlantic Avenue"));
        SignedInApp.clickRow(places, "300 Atlantic Avenue", R.id.location_full_lyt);
        SignedInApp.await(() -> SignedInApp.texts(list).indexOf("Haven Brooklyn") < SignedInApp.texts(list).indexOf("Haven Hoboken"));
        SignedInApp.clickRow(list, "Haven Brooklyn", R.id.item_centerpicker_lyt);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ctr-102", shadowOf(screen).getResultIntent().getStringExtra("center_id"));
        assertEquals("ctr-102", BookingHelper.INSTANCE.getSavedCenter().getId());
    }

    /** Distances show also where both of the device's coordinates are negative (south and west of 0,0). */
    @Test
    public void distancesShowSouthWestOfZero() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignedInApp.deviceAt(-23.5505, -46.6333); // in São Paulo

        CenterSelectionActivityV2 screen = Robolectric.buildActivity(CenterSelectionActivityV2.class).setup().get();
        View list = screen.findViewById(R.id.center_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Haven Brooklyn"));
        View brooklyn = LocalApp.reach(SignedInApp.row(list, "Haven Brooklyn"));
        assertTrue(brooklyn.findViewById(R.id.center_distance_txt).isShown());
    }
}
