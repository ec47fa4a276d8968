package com.cytevik.customer.screen.referral;

import com.cytevik.customer.models.referral.ReferrelDetailsResponse;

/**
 * Referral programme: {@link ReferralFragment} and {@link ReferralEarningsFragment} are views.
 */
public interface ReferralContract {

    interface ReferralView {

        void setPresenter(ReferralPresenter presenter);

        void showReferralDetails(ReferrelDetailsResponse response);

        void showError();

        /**
         * Shows or hides the progress bar. The views name this callback differently; it is
         * passed on to {@link #logProgressBarState}.
         */
        default void progressBarState(boolean visible) {
            logProgressBarState(visible);
        }

        default void logProgressBarState(boolean visible) {
        }
    }

    interface ReferralPresenter {

        void loadReferralDetails(String userId);
    }
}
