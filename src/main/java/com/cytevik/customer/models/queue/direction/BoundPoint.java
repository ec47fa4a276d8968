/*
 * Wraps one LatLng corner of a bounds box, which is read-only.
 */
package com.cytevik.customer.models.queue.direction;

import com.google.android.gms.maps.model.LatLng;

public class BoundPoint {

    private LatLng coordination;

    public LatLng getCoordination() {
        return coordination;
    }
}
