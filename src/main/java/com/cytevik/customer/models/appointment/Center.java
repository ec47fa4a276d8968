/*
 * A service center with its name, city, address, coordinates, wait information, distance and
 * working hours. The id, name, city, address and coordinates have no setters. Wait message, map
 * wait time, distance and working hours can be changed after the object is created.
 */
package com.cytevik.customer.models.appointment;

public class Center {

    private String id;
    private String waitMessage;
    private Integer mapWaitTime;
    private String name;
    private String city;
    private Double geoLatitude;
    private Double geoLongitude;
    private String address1;
    /**
     * A primitive double, so it is 0.0 until setDistance is called, while the coordinates are
     * boxed and may be null.
     */
    private double distance;
    private String workingHours;

    public String getId() {
        return id;
    }

    public String getWaitMessage() {
        return waitMessage;
    }

    /**
     * Wait fields and working hours have setters, so callers can update them on an existing Center
     * without building a new one.
     */
    public void setWaitMessage(String waitMessage) {
        this.waitMessage = waitMessage;
    }

    public Integer getMapWaitTime() {
        return mapWaitTime;
    }

    public void setMapWaitTime(Integer mapWaitTime) {
        this.mapWaitTime = mapWaitTime;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public Double getGeoLatitude() {
        return geoLatitude;
    }

    public Double getGeoLongitude() {
        return geoLongitude;
    }

    public String getAddress1() {
        return address1;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }
}
