// Stand-in for play-services-maps' GoogleMap: the served map is drawn by the device's Play services
// app, which the host (Robolectric) doesn't have. This one is a plain view on a Web Mercator plane
// (256-pixel world at zoom 0, no tiles): it keeps the camera, lays its markers' views out at their
// positions, draws its circles and polylines, calls the marker click listener on a marker's click
// (by default it shows the info window and centres the camera on the marker) and the info-window
// click listener on a click on the window. Like the served map's view, it holds the my-location
// button (view 2) beside view 1 in a RelativeLayout, shown while my location is enabled, which
// screens find by these ids to place it. It replaces the served class; only the members the app
// calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final int TILE_SIZE = 256;
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        /** true when the listener handled the click (no default: info window, camera move). */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Surface surface;
    private final RelativeLayout buttons;
    private final View myLocationButton;
    private final UiSettings uiSettings = new UiSettings();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    GoogleMap(Context context) {
        surface = new Surface(context);
        buttons = new RelativeLayout(context);
        View first = new View(context);
        first.setId(1);
        buttons.addView(first, new RelativeLayout.LayoutParams(0, 0));
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        myLocationButton.setBackgroundColor(Color.WHITE);
        myLocationButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams corner = new RelativeLayout.LayoutParams(size, size);
        corner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        corner.addRule(RelativeLayout.ALIGN_PARENT_END);
        buttons.addView(myLocationButton, corner);
        surface.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    View view() {
        return surface;
    }

    public Marker addMarker(MarkerOptions options) {
        final ImageView view = new ImageView(surface.getContext());
        Marker marker = new Marker(view, options, () -> showInfoWindow((Marker) view.getTag()));
        view.setOnClickListener(v -> markerClicked((Marker) v.getTag()));
        surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public Polyline addPolyline(final PolylineOptions options) {
        polylines.add(options);
        surface.invalidate();
        return new Polyline(() -> {
            polylines.remove(options);
            surface.invalidate();
        });
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        surface.invalidate();
    }

    /** Removes every marker, info window, polyline and circle. */
    public void clear() {
        surface.removeAllViews();
        surface.addView(buttons);
        infoWindow = null;
        polylines.clear();
        circles.clear();
        surface.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.move.from(camera, surface.getWidth(), surface.getHeight());
        camera = new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
        surface.requestLayout();
        surface.invalidate();
    }

    /** Moves the camera at once (there is nothing to animate), then tells the callback. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** The stand-in draws one plain map type. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws no buildings. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void markerClicked(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /**
     * The adapter's window, else its contents, else the title and snippet; nothing for a marker
     * that is no longer on the map or has none of these. One window at a time.
     */
    private void showInfoWindow(final Marker marker) {
        if (markerView(marker) == null) {
            return;
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(surface.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setBackgroundColor(Color.WHITE);
            window = text;
        }
        if (window == null) {
            return;
        }
        if (infoWindow != null) {
            surface.removeView(infoWindow);
        }
        infoWindow = window;
        window.setTag(marker);
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        surface.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View markerView(Marker marker) {
        for (int i = 0; i < surface.getChildCount(); i++) {
            View child = surface.getChildAt(i);
            if (child.getTag() == marker && child != infoWindow) {
                return child;
            }
        }
        return null;
    }

    /** Longitude as a fraction of the world's width, from its west edge. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the (Mercator) world's height, from its north edge. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The map's view: markers and the info window as child views, circles and polylines drawn. */
    private final class Surface extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(232, 232, 232));
        }

        private double worldSize() {
            return TILE_SIZE * Math.pow(2, camera.zoom);
        }

        private PointF toScreen(LatLng point) {
            return new PointF((float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * worldSize() + getWidth() / 2f),
                    (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * worldSize() + getHeight() / 2f));
        }

        /**
         * A marker's view stands on its position (bottom centre); the info window above the marker;
         * the buttons over the whole map.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == buttons) {
                    child.layout(0, 0, right - left, bottom - top);
                    continue;
                }
                Marker marker = (Marker) child.getTag();
                PointF at = toScreen(marker.getPosition());
                View markerView = child == infoWindow ? markerView(marker) : null;
                int bottomY = (int) at.y - (markerView != null ? markerView.getMeasuredHeight() : 0);
                int x = (int) at.x - child.getMeasuredWidth() / 2;
                child.layout(x, bottomY - child.getMeasuredHeight(), x + child.getMeasuredWidth(), bottomY);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (CircleOptions circle : circles) {
                PointF centre = toScreen(circle.getCenter());
                double metresPerWorld = EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(circle.getCenter().latitude));
                float radius = (float) (circle.getRadius() / metresPerWorld * worldSize());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(centre.x, centre.y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(centre.x, centre.y, radius, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            for (PolylineOptions line : polylines) {
                Path path = new Path();
                for (LatLng point : line.getPoints()) {
                    PointF at = toScreen(point);
                    if (point == line.getPoints().get(0)) {
                        path.moveTo(at.x, at.y);
                    } else {
                        path.lineTo(at.x, at.y);
                    }
                }
                paint.setStrokeWidth(line.getWidth());
                paint.setColor(line.getColor());
                canvas.drawPath(path, paint);
            }
        }
    }
}
