package com.cytevik.customer.common;

import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceCatDetails;

/**
 * Implemented by the service selection host: the category lists report a service picked (once its
 * catalog details are loaded) or unticked, and the host updates the cart.
 */
public interface SecondHostListener {

    void onServiceSelected(Service service, ServiceCatDetails serviceCatDetails);

    void removeServiceFromCart(Service service, ServiceCatDetails serviceCatDetails);

    default void onServiceUpdated(Service service, ServiceCatDetails serviceCatDetails) {
        onServiceSelected(service, serviceCatDetails);
    }

    default void onServiceDetailsLoaded(Service service, ServiceCatDetails serviceCatDetails) {
        onServiceSelected(service, serviceCatDetails);
    }

    default void onServiceDeselected(Service service, ServiceCatDetails serviceCatDetails) {
        removeServiceFromCart(service, serviceCatDetails);
    }

    default void removeService(Service service, ServiceCatDetails serviceCatDetails) {
        removeServiceFromCart(service, serviceCatDetails);
    }
}
