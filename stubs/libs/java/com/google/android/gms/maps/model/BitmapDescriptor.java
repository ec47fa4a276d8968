// Stand-in for play-services-maps' BitmapDescriptor (see GoogleMap): the image of a marker. It
// replaces the served class, which wraps an object of the Play services app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
