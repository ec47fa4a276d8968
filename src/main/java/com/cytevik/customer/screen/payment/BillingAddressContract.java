package com.cytevik.customer.screen.payment;

import com.cytevik.customer.models.GoogleAddressResponce;

/**
 * Billing address form: {@link PaymentBillingAddressFragment} is the view.
 */
public interface BillingAddressContract {

    interface BillingAddressView {

        void setPresenter(BillingAddressPresenter presenter);

        void setLoading(boolean loading);

        /**
         * The address found for the entered zip code.
         */
        void onAddressResolved(GoogleAddressResponce response);
    }

    interface BillingAddressPresenter {

        /**
         * Looks up the address of a zip code with the Google geocoding API.
         */
        void fetchAddress(String zipCode, String apiKey);

        void detachView();
    }
}
