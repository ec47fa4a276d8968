// Stand-in for play-services-maps' BitmapDescriptorFactory (see GoogleMap): the served one needs the
// Play services app to be initialised ("IBitmapDescriptorFactory is not initialized"). It replaces
// the served class; only the members the app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {

    private static final float HUE_RED = 0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    /** A plain round pin in the colour of the hue (0 to 360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap pin = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        new Canvas(pin).drawCircle(12, 12, 12, paint);
        return new BitmapDescriptor(pin);
    }
}
