package com.cytevik.customer.models.queue.direction;

import java.util.List;

public class Direction {

    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
    private String status;

    /**
     * True when the Google API answered with status "OK".
     */
    public boolean isOK() {
        return "OK".equals(status);
    }
}
