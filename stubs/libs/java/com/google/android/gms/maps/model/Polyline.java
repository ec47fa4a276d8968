// Stand-in for play-services-maps' Polyline (see GoogleMap): a line the map draws until it is
// removed. It replaces the served class, which wraps an object of the Play services app.
package com.google.android.gms.maps.model;

public final class Polyline {

    private final Runnable removal;

    /** removal takes the line off its map. */
    public Polyline(Runnable removal) {
        this.removal = removal;
    }

    public void remove() {
        removal.run();
    }
}
