package com.cytevik.customer.screen.home;

import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.TherapistResponse;

import java.util.ArrayList;

/**
 * Quick book card of the home screen: {@link QuickBookFragment} is the view.
 */
public interface QuickBookContract {

    interface Callbacks {

        void attachPresenter(Presenter presenter);

        void setLoading(boolean loading);

        void onServiceVariantsLoaded(ServiceVariantListingResponse serviceVariantListingResponse, String serviceId);

        /**
         * requestedTherapist is the id of the therapist the slots were asked for.
         */
        void onTherapistsLoaded(TherapistResponse therapistResponse, String requestedTherapist);

        void onAvailableTimes(AvailableTimeResponseModel responseModel);

        /**
         * Shown instead of the time slots when none could be loaded.
         */
        void showFindSlotsState();

        void onSlotReserved(ReserveSlotResponse reserveSlotResponse);

        void onRefresh();

        void onRetry();
    }

    interface Presenter {

        void fetchServiceVariants(String serviceId, String centerId, String therapistId);

        void fetchTherapistSlots(String centerId, ArrayList<String> serviceIds, String therapistId);

        void fetchAvailableTimes(AvailableTimeRequestModel request);

        void reserveSlot(ReserveSlotRequest request);

        void detach();
    }
}
