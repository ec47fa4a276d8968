package com.cytevik.customer.screen.queue.route;

import android.util.TypedValue;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Builds the line the queue map draws along a route.
 */
public class PolylineFactory {

    /**
     * A line through the points, widthDp wide (in dp of the activity's screen) in the given colour.
     */
    public static PolylineOptions createPolyline(FragmentActivity activity, ArrayList<LatLng> points, int widthDp, int color) {
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, activity.getResources().getDisplayMetrics());
        return new PolylineOptions().addAll(points).width(width).color(color).geodesic(true);
    }
}
