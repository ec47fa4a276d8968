package com.cytevik.customer.screen.queue.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.appointment.Center;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue home asks for the location, then maps the centres with the server's wait times; a centre's marker leads on to the join. */
@RunWith(RobolectricTestRunner.class)
public class QueueCenterMapTest extends QueueTestSupport {

    @Test
    public void aCentresMarkerShowsItsWaitAndLeadsToTheJoin() {
        // Sam is queued for a 45-minute haircut at the downtown centre, where three therapists are on duty.
        QueueTestSupport.joinAs("sam@havensalon.example", "Sam@5678", "svc-cut");
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        SignedInApp.deviceAt(40.7128, -74.0060);
        QueueHomeActivity home = QueueTestSupport.openHome();

        // The map asks for the location; the guest allows it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, QueueTestSupport.allowLocation(home));

        ViewGroup map = home.findViewById(R.id.map);
        View[] downtown = new View[1];
        DaytimeServer.await(() -> (downtown[0] = marker(map, "Haven Downtown")) != null && waitMinutes(downtown[0]) == 15);

        downtown[0].performClick();
        TextView window = map.findViewById(R.id.tv_marker);
        assertEquals(home.getString(R.string.add_me_to_queue), window.getText().toString());
        // the route to the centre comes from the directions service of the configured server
        DaytimeServer.await(() -> home.findViewById(R.id.single_center_distance).getVisibility() == View.VISIBLE);
        // the centre's details give the distance with its unit
        TextView distance = home.findViewById(R.id.single_center_distance);
        DaytimeServer.await(() -> distance.getText().toString().matches("\\d+\\.\\d\\d " + LabelProvider.getDistanceUnit()));

        ((View) window.getParent()).performClick();
        assertEquals(QueueServiceSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static int waitMinutes(View marker) {
        return ((Center) ((Marker) marker.getTag()).getTag()).getMapWaitTime();
    }
}
