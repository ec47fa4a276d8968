/*
 * Plain holder of a day of week with start and end times, all as strings; it has getters only and
 * is not Parcelable.
 */
package com.cytevik.customer.models.center;

public class WorkingHour {

    private String endTime;
    private String startTime;
    private String dayOfWeek;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }
}
