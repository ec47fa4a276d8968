/*
 * Defines the two halves of the checkout screen: the presenter sends invoice, settings, promo code
 * and membership credit requests, and answers each through one callback of the view. In
 * CheckoutPresenter, the checkout load and the invoice actions wrap the request in
 * showProgress(true) and showProgress(false) and report failures through showError, while the two
 * settings loads answer only on success. The view must be given its presenter through setPresenter
 * before it makes any request.
 */
package com.cytevik.customer.screen.checkout;

import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.membership.ApplyCampaignRequest;
import com.cytevik.customer.models.membership.ApplyCampaignResponse;
import com.cytevik.customer.models.membership.CreditMembershipRequest;
import com.cytevik.customer.models.membership.CreditMembershipResponse;
import com.cytevik.customer.models.membership.EligibleAmountResponse;
import com.cytevik.customer.models.membership.ProcessBasicPricingResponse;
import com.cytevik.customer.models.membership.RemovePaymentRequest;
import com.cytevik.customer.models.membership.RemovePaymentResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;

/**
 * Checkout: {@link CheckoutFragment} is the view.
 */
public interface CheckoutContract {

    interface CheckoutView {

        void setPresenter(Presenter presenter);

        /**
         * Called with true when a request starts and with false when its answer or failure
         * arrives.
         */
        void showProgress(boolean show);

        /**
         * Gets the server's error message or a failure's localized message; Throwable allows the
         * latter to be null.
         */
        void showError(String message);

        void onCenterSettings(GetCenterSettingResponse getCenterSettingResponse);

        /**
         * CheckoutPresenter calls this only when the response carries an invoice.
         */
        void showCheckout(CheckoutResponseModel checkoutResponseModel);

        void onInvoiceSettings(InvoiceSettingResponse invoiceSettingResponse);

        void onBasicPricing(ProcessBasicPricingResponse processBasicPricingResponse);

        void onCampaignApplied(ApplyCampaignResponse applyCampaignResponse);

        void onEligibleAmount(EligibleAmountResponse eligibleAmountResponse);

        void onCreditMembership(CreditMembershipResponse creditMembershipResponse);

        void onPaymentRemoved(RemovePaymentResponse removePaymentResponse);

        void onDismiss();
    }

    interface Presenter {

        void loadCenterSettings(String centerId);

        /**
         * Also kept as the request that refresh sends again.
         */
        void loadCheckout(CheckoutRequestModel request);

        /**
         * Loads the checkout again with the last request.
         */
        void refresh();

        void loadInvoiceSettings(String centerId);

        void processBasicPricing(String invoiceId);

        void applyCampaign(ApplyCampaignRequest request);

        /**
         * Asks how much of the invoice the given membership can cover.
         */
        void getEligibleAmount(String invoiceId, String membershipId);

        void creditMembership(String invoiceId, CreditMembershipRequest request);

        void removePayment(RemovePaymentRequest request);
    }
}
