package com.cytevik.customer.screen.service;

import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.Variant;

/**
 * Implemented by the activity hosting {@link ServiceCatogoryListFragment}; the fragment casts its
 * context to it.
 */
public interface ServiceHostListener {

    /**
     * The details of the variant the guest picked were loaded; the host adds it to the booking.
     */
    void onVariantDetailsLoaded(Variant variant, ServiceBookedModel bookedModel);
}
