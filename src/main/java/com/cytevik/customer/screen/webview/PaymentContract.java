package com.cytevik.customer.screen.webview;

import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;

/**
 * Payment page shown in a web view: {@link WebFragment} is the view. Each request returns the
 * payment page to load.
 */
public interface PaymentContract {

    interface PaymentView {

        void setPresenter(PaymentPresenter presenter);

        void setLoading(boolean isLoading);

        void onPaymentInitialized(InitializePaymentResponse initializePaymentResponse);

        void onPaymentResponse(InitializePaymentResponse initializePaymentResponse);

        void onSavedCardResponse(InitializePaymentResponse initializePaymentResponse);
    }

    interface PaymentPresenter {

        void submitFragmentPayment(InitializePaymentRequest request);

        void makePayment(InitializePaymentRequest request);

        /**
         * Saves the guest's card without paying.
         */
        void createAccount(InitializePaymentRequest request);

        void onDestroy();
    }
}
