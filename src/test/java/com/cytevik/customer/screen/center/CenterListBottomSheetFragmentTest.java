package com.cytevik.customer.screen.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** With centres chosen upfront, the home's title opens the centre list; another centre, picked in the list or on its map, becomes the session's. */
@RunWith(RobolectricTestRunner.class)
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
        CenterListBottomSheetFragment sheet = openCentreList(home);
        SignedInApp.clickRow(sheet.getView().findViewById(R.id.center_recyclerview), "Haven Brooklyn", R.id.item_centerpicker_lyt);

        assertEquals("ctr-102", PrefsManager.getInstance().getString("upfront_selected_center_id", ""));
        assertEquals("Haven Brooklyn", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // Brooklyn offers no facials: the home reloads that centre's catalogue
        SignedInApp.await(() -> {
            List<String> categories = SignedInApp.texts(home.findViewById(R.id.recyclerview_services));
            return categories.contains("Hair") && !categories.contains("Skin Care");
        });
    }

    @Test
    public void aCentrePickedOnTheMapBecomesTheUpfrontCentre() {
        HomeActivity home = app.start(HomeActivity.class);
        LocalApp.tap(openCentreList(home).getView().findViewById(R.id.center_map_view));
        CenterPickerActivity picker = Robolectric.buildActivity(CenterPickerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView centres = picker.findViewById(R.id.center_recyclerview);
        SignedInApp.await(() -> centres.getAdapter() != null && centres.getAdapter().getItemCount() > 0);
        SignedInApp.row(centres, "Haven Brooklyn");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.map_container).getVisibility());

        // the map shows a marker per centre; Brooklyn's is tapped
        View[] brooklyn = new View[1];
        SignedInApp.await(() -> (brooklyn[0] = marker(picker.findViewById(R.id.map), "Haven Brooklyn")) != null);
        LocalApp.tap(brooklyn[0]);

        assertEquals("ctr-102", PrefsManager.getInstance().getString("upfront_selected_center_id", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home's title, once it shows, opens the centre list, which shows the centres. */
    private static CenterListBottomSheetFragment openCentreList(HomeActivity home) {
        SignedInApp.await(() -> SignedInApp.texts(home.findViewById(R.id.recyclerview_services)).contains("Skin Care"));
        // the title, the centre's name, shows once the centres arrive (a call of its own)
        TextView title = home.findViewById(R.id.toolbar_title);
        SignedInApp.await(() -> title.length() > 0);
        LocalApp.tap(title);
        CenterListBottomSheetFragment sheet = (CenterListBottomSheetFragment) home.getSupportFragmentManager().findFragmentByTag("center_list_bottom_sheet");
        SignedInApp.await(() -> SignedInApp.texts(sheet.getView()).contains("Haven Brooklyn"));
        return sheet;
    }

    /** The map's marker view of the centre named name (each marker's view holds its marker, tagged with its centre). */
    private static View marker(ViewGroup map, String name) {
        for (int i = 0; map != null && i < map.getChildCount(); i++) {
            Object marker = map.getChildAt(i).getTag();
            if (marker instanceof Marker && ((Marker) marker).getTag() instanceof CenterNew
                    && name.equals(((CenterNew) ((Marker) marker).getTag()).getName())) {
                return map.getChildAt(i);
            }
        }
        return null;
    }
}
