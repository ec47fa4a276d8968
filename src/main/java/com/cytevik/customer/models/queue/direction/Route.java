/*
 * A route made of its list of Leg entries and the Bounds box around it.
 */
package com.cytevik.customer.models.queue.direction;

import java.util.List;

public class Route {

    private List<Leg> legs;
    private Bounds bounds;

    public List<Leg> getLegs() {
        return legs;
    }

    public Bounds getBounds() {
        return bounds;
    }
}
