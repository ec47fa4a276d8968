package com.cytevik.customer.screen.bottomsheet;

import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;

/**
 * Center details sheet: {@link CenterDetailsBottomSheetFragment} is the view.
 */
public interface CenterDetailsContract {

    interface CenterDetailsView {

        void setPresenter(CenterDetailsPresenter presenter);

        void onLoadingChanged(boolean show);

        void hideProgress();

        void onAvailableTimesLoaded(AvailableTimeResponseModel availableTimeResponseModel);

        /**
         * Shown instead of the time slots when none could be loaded.
         */
        void showFindSlotButton();

        void onSlotReserved(ReserveSlotResponse reserveSlotResponse);

        /**
         * The reservation request itself failed (no answer, or an HTTP error).
         */
        void onSlotReserveFailed(String message);
    }

    interface CenterDetailsPresenter {

        void fetchAvailableTimes(AvailableTimeRequestModel request);

        void reserveSlot(ReserveSlotRequest request);
    }
}
