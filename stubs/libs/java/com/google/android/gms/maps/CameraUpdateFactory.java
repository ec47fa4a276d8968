// Stand-in for play-services-maps' CameraUpdateFactory (see GoogleMap): the served one needs the
// Play services app to be initialised. It replaces the served class; only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(target, current.zoom, 0, 0));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(target, zoom, 0, 0));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, width, height) -> new CameraPosition(current.target, current.zoom + 1, 0, 0));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(current.target, zoom, 0, 0));
    }

    /** The bounds fill the map less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> fit(bounds, width - 2 * padding, height - 2 * padding));
    }

    /** The bounds fill a width by height pixel area less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, width - 2 * padding, height - 2 * padding));
    }

    /** Centre of the bounds, at the largest zoom that shows them whole in width by height pixels. */
    private static CameraPosition fit(LatLngBounds bounds, int width, int height) {
        double spanX = GoogleMap.worldX(bounds.northeast.longitude) - GoogleMap.worldX(bounds.southwest.longitude);
        if (spanX < 0) {
            spanX += 1; // across the 180th meridian
        }
        double spanY = GoogleMap.worldY(bounds.southwest.latitude) - GoogleMap.worldY(bounds.northeast.latitude);
        double worldSize = Math.min(Math.max(width, 1) / Math.max(spanX, 1e-9), Math.max(height, 1) / Math.max(spanY, 1e-9));
        float zoom = (float) (Math.log(worldSize / GoogleMap.TILE_SIZE) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
    }
}
