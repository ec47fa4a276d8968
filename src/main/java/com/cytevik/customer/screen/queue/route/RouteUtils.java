package com.cytevik.customer.screen.queue.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.List;

/**
 * Helpers for the route the queue map shows.
 */
public class RouteUtils {

    /**
     * The point halfway along a route: steps is the route's path as an encoded polyline and
     * distanceMeters its length; the path is walked until half that length is covered. Null for an
     * empty path.
     */
    public static LatLng findMidpoint(String steps, int distanceMeters) {
        List<LatLng> path = PolyUtil.decode(steps == null ? "" : steps);
        if (path.isEmpty()) {
            return null;
        }
        double remaining = distanceMeters / 2.0;
        for (int i = 1; i < path.size(); i++) {
            double piece = SphericalUtil.computeDistanceBetween(path.get(i - 1), path.get(i));
            if (piece >= remaining && piece > 0) {
                return SphericalUtil.interpolate(path.get(i - 1), path.get(i), remaining / piece);
            }
            remaining -= piece;
        }
        return path.get(path.size() - 1);
    }
}
