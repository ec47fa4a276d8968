package com.cytevik.customer.screen.service;

import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.Variant;

/**
 * Implemented by {@link ServiceSelectionActivity} for the service list fragments it hosts. A
 * variant whose details were loaded ({@link ServiceHostListener}) is handled as a selected
 * variant.
 */
public interface ServiceSelectionListener extends ServiceHostListener {

    /**
     * Adds the variant of the booked service to the booking.
     */
    void onVariantSelected(Variant variant, ServiceBookedModel bookedModel);

    @Override
    default void onVariantDetailsLoaded(Variant variant, ServiceBookedModel bookedModel) {
        onVariantSelected(variant, bookedModel);
    }

    void showToolbarTitle(String title);
}
