/*
 * A rectangle given by its southwest and northeast BoundPoint corners.
 */
package com.cytevik.customer.models.queue.direction;

public class Bounds {

    private BoundPoint southwest;
    private BoundPoint northeast;

    public BoundPoint getSouthwest() {
        return southwest;
    }

    public BoundPoint getNortheast() {
        return northeast;
    }
}
