/*
 * Pairs the queue service selection view with its presenter: each Presenter call starts one
 * request and answers through one View callback, with showProgress around it.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.ConfirmBookingRequest;
import com.cytevik.customer.models.appointment.ConfirmBookingResponse;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;

/**
 * Queue service selection (single category): {@link QueueSingleCategoryFragment} is the view.
 */
public interface QueueSingleCategoryContract {

    /**
     * Callbacks arrive on the main thread.
     */
    interface View {

        /**
         * Called from the presenter's constructor, so the view must accept it while the presenter
         * is still being built.
         */
        void onPresenterReady(Presenter presenter);

        void showProgress(boolean isLoading);

        /**
         * Answer to loadCategories; not called when loading fails.
         */
        void onCategoriesLoaded(CatalogServiceCategoryResponse response);

        /**
         * Answer to loadServices; not called when loading fails.
         */
        void showServices(CatalogServiceResponse response);

        /**
         * Answer to searchGuests; gets null when the search fails.
         */
        void onGuestsSearched(SearchGuestsResponse response);

        /**
         * Answer to fetchWaitTime; not called when the request fails.
         */
        void onWaitTimeLoaded(GetWaitTimeForQueueResponse response);

        /**
         * Answer to reserveSlot on success and on failure.
         */
        void onSlotReserved(ReserveSlotResponse response);

        /**
         * Answer to confirmBooking; null when it fails.
         */
        void onBookingConfirmed(ConfirmBookingResponse response);

        /**
         * Called when the screen's state is reset.
         */
        void onReset();
    }

    interface Presenter {

        void loadCategories(String centerId);

        void loadServices(String centerId, String categoryId);

        /**
         * Finds the guest profiles with the given email or phone number.
         */
        void searchGuests(String emailOrPhone);

        void fetchWaitTime(GetWaitTimeForQueueRequest request);

        void reserveSlot(ReserveSlotRequest request);

        void confirmBooking(ConfirmBookingRequest request);
    }
}
