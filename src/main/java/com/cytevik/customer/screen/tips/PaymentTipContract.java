/*
 * Defines the two sides of the tip screen. The presenter runs the checkout, invoice-settings,
 * AutoPay and payment requests and hands each answer to its matching view callback, and every
 * failure goes to onPaymentError.
 */
package com.cytevik.customer.screen.tips;

import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;

/**
 * Tip selection before payment: {@link PaymentTipFragment} is the view.
 */
public interface PaymentTipContract {

    interface PaymentTipView {

        /**
         * TipPresenterImpl's constructor calls this, so the view receives its presenter as soon as
         * one is built.
         */
        void onPresenterAttached(TipPresenter presenter);

        void onCheckoutLoaded(CheckoutResponseModel checkoutResponseModel);

        void onInvoiceSettingsLoaded(InvoiceSettingResponse invoiceSettingResponse);

        void onAutoPayLoaded(AutoPayGetResponse autoPayGetResponse);

        void onPaymentInitialized(InitializePaymentResponse initializePaymentResponse);

        void onPaymentError(String message);
    }

    interface TipPresenter {

        void getCheckoutDetails(CheckoutRequestModel request);

        void getInvoiceSettings(String centerId);

        void getAutoPaySettings(String userId);

        void initializePayment(InitializePaymentRequest request);

        /**
         * Cancels the presenter's pending requests so that no callback reaches a destroyed view.
         */
        void onDestroy();
    }
}
