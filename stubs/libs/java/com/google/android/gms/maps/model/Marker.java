// Stand-in for play-services-maps' Marker (see GoogleMap): a marker is the view that shows its icon
// on the map (the map places the view at the marker's position and passes its clicks on). It
// replaces the served class, which wraps an object of the Play services app; only the members the
// app calls.
package com.google.android.gms.maps.model;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker {

    private final ImageView view;
    private final Runnable infoWindow;
    private final LatLng position;
    private final String title;
    private String snippet;
    private Object tag;

    /** A marker drawn by view; infoWindow shows its info window on the map. */
    public Marker(ImageView view, MarkerOptions options, Runnable infoWindow) {
        this.view = view;
        this.infoWindow = infoWindow;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        view.setTag(this);
        view.setContentDescription(title);
        setIcon(options.getIcon());
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Without an icon the marker shows the default pin. */
    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap((icon != null ? icon : BitmapDescriptorFactory.defaultMarker()).bitmap);
    }

    public void showInfoWindow() {
        infoWindow.run();
    }

    public void remove() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
