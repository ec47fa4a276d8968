/*
 * Response holding the therapist list and two nullable flags that tell whether male or female
 * therapists exist; it offers getters only and returns each field as stored.
 */
package com.cytevik.customer.models.appointment;

import java.util.ArrayList;

public class TherapistResponse {

    private Boolean hasMaleTherapists;
    private ArrayList<RequestedTherapist> therapists;
    private Boolean hasFemaleTherapists;

    public Boolean getHasMaleTherapists() {
        return hasMaleTherapists;
    }

    public ArrayList<RequestedTherapist> getTherapists() {
        return therapists;
    }

    public Boolean getHasFemaleTherapists() {
        return hasFemaleTherapists;
    }
}
