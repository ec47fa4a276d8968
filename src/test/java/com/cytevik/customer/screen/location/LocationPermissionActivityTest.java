/*
 * Grants fine location, places the device at a fixed point and opens the location screen. Tapping
 * turn on must finish the screen with RESULT_OK and store the fix's latitude, longitude and the
 * location-added flag in preferences.
 */
package com.cytevik.customer.screen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location screen the booking flow opens takes the device's own fix and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionActivityTest extends AppTestBase {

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
    public void turningLocationOnStoresTheDevicesFix() {
        app.start(HomeActivity.class);
        // The permission is granted beforehand, so the screen goes straight to reading the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These coordinates are compared with the stored ones below to within 1e-6.
        SignedInApp.deviceAt(40.6782, -73.9442);

        LocationPermissionActivity screen = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        screen.findViewById(R.id.btn_turn_on).performClick();
        // The screen finishing is the signal that it has handed its result back.
        SignedInApp.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(40.6782, PrefsManager.getInstance().getDouble("latitude", 0), 1e-6);
        assertEquals(-73.9442, PrefsManager.getInstance().getDouble("longitude", 0), 1e-6);
        assertTrue(PrefsManager.getInstance().getBoolean("is_location_added", false));
    }
}
