package com.cytevik.customer.screen.account;

import com.cytevik.customer.models.LoyaltyProgSummaryResponse;

/**
 * Loyalty programme screen: {@link LoyaltyFragment} is the view.
 */
public interface LoyaltyContract {

    interface LoyaltyView {

        void setPresenter(LoyaltyPresenter presenter);

        void showProgress(boolean show);

        void showLoyaltySummary(LoyaltyProgSummaryResponse loyaltyProgSummaryResponse);
    }

    interface LoyaltyPresenter {

        /**
         * Loads the loyalty summary of the signed-in guest.
         */
        void start();
    }
}
