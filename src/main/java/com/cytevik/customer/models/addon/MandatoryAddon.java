/*
 * Pairs an AddOn with the id and name of its service, plus selected and answered flags. Both flags
 * start false and change only through their setters.
 */
package com.cytevik.customer.models.addon;

import com.cytevik.customer.models.appointment.AddOn;

public class MandatoryAddon {

    private AddOn addon;
    /**
     * Separate from AddOn's own selected flag, so setting one does not change the other.
     */
    private boolean selected;
    /**
     * The two flags are independent, and nothing here links answered to selected.
     */
    private boolean answered;
    private String serviceId;
    private String serviceName;

    public MandatoryAddon(AddOn addon, String serviceId, String serviceName) {
        this.addon = addon;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public AddOn getAddon() {
        return addon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }
}
