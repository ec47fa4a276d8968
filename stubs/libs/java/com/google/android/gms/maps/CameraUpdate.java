// Stand-in for play-services-maps' CameraUpdate (see GoogleMap): a move of the camera, worked out
// from the camera before it and the size of the map. It replaces the served class.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(CameraPosition current, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
