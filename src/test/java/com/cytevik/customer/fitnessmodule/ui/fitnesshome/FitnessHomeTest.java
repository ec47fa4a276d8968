/*
 * Robolectric test that turns on classes through the seeded custom settings, then checks two
 * routes into the fitness module from the home screen. Tapping the visible classes tile starts
 * `FitnessHomeActivity`. The drawer's Fitness row opens the same screen, whose class tiles include
 * booking and child care.
 */
package com.cytevik.customer.fitnessmodule.ui.fitnesshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** With classes on in the organisation's custom settings, home offers the classes tile, and the home's drawer opens the fitness home page. */
@RunWith(RobolectricTestRunner.class)
public class FitnessHomeTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        // The enableClasses section is appended to the seed before signing in; without it the test
        // expects no classes tile to rely on.
        app = new SignedInApp(seed -> seed.getAsJsonObject("customSettings").getAsJsonArray("sections")
                .add(JsonParser.parseString("{\"name\":\"enableClasses\",\"enabled\":true}"))).signIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void classesTileOpensFitnessHost() {
        HomeActivity home = app.start(HomeActivity.class);
        View tile = home.findViewById(R.id.homescreen_classes_ll);
        assertEquals(View.VISIBLE, tile.getVisibility());
        LocalApp.tap(tile);
        // Reads the next activity started anywhere in the application, which should be the one the
        // tile launched.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FitnessHomeActivity.class.getName(), next.getComponent().getClassName());

        SignedInApp.clickDrawerRow(home, "Fitness");
        // `LocalApp.follow` is applied to the home after the drawer tap, and its result is cast to
        // the fitness screen.
        FitnessHomeActivity fitness = (FitnessHomeActivity) LocalApp.follow(home);
        SignedInApp.idle();
        List<String> tiles = SignedInApp.texts(fitness.findViewById(R.id.rv_classes));
        // The double space in "Book  a Class" is part of the expected tile text.
        assertTrue(tiles.toString(), tiles.containsAll(List.of("Book  a Class", "Child Care")));
    }
}
