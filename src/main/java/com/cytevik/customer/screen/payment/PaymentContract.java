/*
 * Declares the two sides of the invoice payment screen: the presenter takes the view's requests
 * and answers each by calling one of the view's result methods, with setLoading around the calls
 * that show progress and onPaymentError carrying a failure's message. The view gets the presenter
 * through onPresenterAttached.
 */
package com.cytevik.customer.screen.payment;

import com.cytevik.customer.models.CenterPaymentSettingResponse;
import com.cytevik.customer.models.InitiatePaymentRequest;
import com.cytevik.customer.models.InitiatePaymentResponse;
import com.cytevik.customer.models.PaymentSavedCardResponse;
import com.cytevik.customer.models.ProcessPaymentRequest;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;

/**
 * Invoice payment: {@link PaymentFragment} is the view.
 */
public interface PaymentContract {

    /**
     * PaymentPresenter calls these on the main thread. When the settings request fails, it calls
     * onPaymentSettingsLoaded with null instead of onPaymentError.
     */
    interface PaymentView {

        void onPresenterAttached(Presenter presenter);

        void setLoading(boolean loading);

        void onPaymentSettingsLoaded(CenterPaymentSettingResponse paymentSettingResponse);

        void onPaymentAccountsLoaded(GetUserPaymentAccountsResponse response);

        void onInitializePaymentResult(InitializePaymentResponse response);

        void onInitiatePaymentResult(InitiatePaymentResponse response);

        void onSavedCardPayment(PaymentSavedCardResponse response);

        void onPaymentError(String error);
    }

    interface Presenter {

        void loadPaymentSettings(String centerId);

        /**
         * Loads the guest's saved payment accounts usable at the center; type selects the kind of
         * account.
         */
        void loadPaymentAccounts(String guestId, String centerId, int type);

        void initializePayment(InitializePaymentRequest request);

        /**
         * Kept apart from initializePayment: each goes to its own service call and reports to its
         * own result callback.
         */
        void initiatePayment(InitiatePaymentRequest request);

        /**
         * Pays the invoice with a saved card.
         */
        void processPayment(String invoiceId, ProcessPaymentRequest request);
    }
}
