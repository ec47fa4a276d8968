/*
 * Pairs a service id with a boxed order value, both settable, so an unset order stays null instead
 * of defaulting to zero.
 */
package com.cytevik.customer.models.appointment;

public class GuestCart {

    private String serviceId;
    private Integer order;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
