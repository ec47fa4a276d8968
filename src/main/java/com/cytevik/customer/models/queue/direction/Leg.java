/*
 * One leg of a route: distance and duration as TextValue pairs, the LatLng points along the leg,
 * and steps held as a single String. The point list is an ArrayList returned as stored.
 */
package com.cytevik.customer.models.queue.direction;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;

public class Leg {

    private TextValue distance;
    private TextValue duration;
    private ArrayList<LatLng> directionPoint;
    private String steps;

    public TextValue getDistance() {
        return distance;
    }

    public TextValue getDuration() {
        return duration;
    }

    public ArrayList<LatLng> getDirectionPoint() {
        return directionPoint;
    }

    public String getSteps() {
        return steps;
    }
}
