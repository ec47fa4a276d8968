package com.cytevik.customer.screen.addon;

import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;

/**
 * Add-on selection: {@link AddonSelectionFragment} is the view.
 */
public interface AddonContract {

    interface AddonView {

        void showProgress(boolean loading);

        void onAddOnsLoaded(ServiceVariantListingResponse response);

        void onError(ErrorInfo responseError);

        /**
         * Called once a request has finished, whether it succeeded or failed.
         */
        void onRequestCompleted();
    }

    /**
     * The failure of an add-on request, handed to {@link AddonView#onError}.
     */
    class ErrorInfo {
    }
}
