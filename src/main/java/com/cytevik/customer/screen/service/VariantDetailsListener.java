package com.cytevik.customer.screen.service;

import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.Variant;

/**
 * Implemented by the activity hosting {@link FinishingServiceCatogoryListFragment}; the fragment
 * casts its context to it.
 */
public interface VariantDetailsListener {

    /**
     * The details of the variant the guest picked were loaded; the host adds it to the booking.
     */
    void onVariantDetailsLoaded(Variant variant, ServiceBookedModel bookedModel);
}
