package com.cytevik.customer.screen.giftcard;

import com.cytevik.customer.models.giftcard.GiftCardAmounts;
import com.cytevik.customer.models.giftcard.GiftCardCustomAmountResponse;

/**
 * Gift card amount selection: {@link GiftCardAmountFragment} is the view.
 */
public interface GiftCardContract {

    interface GiftCardContractView {

        void setPresenter(GiftCardContractPresenter presenter);

        void onLoading(boolean isLoading);

        void onAmountsLoaded(GiftCardAmounts giftCardAmounts);

        void onCustomAmountCreated(GiftCardCustomAmountResponse customAmountResponse);

        void onError();
    }

    interface GiftCardContractPresenter {

        void loadAmounts(String centerId);

        /**
         * Creates a gift card amount the guest typed in, valid for the given number of days.
         */
        void createCustomAmount(String centerId, String amount, String validityDays);
    }
}
