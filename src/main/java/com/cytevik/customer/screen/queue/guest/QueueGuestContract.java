package com.cytevik.customer.screen.queue.guest;

import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.token.GetUserTokenRequest;
import com.cytevik.customer.models.queue.token.GetUserTokenResponse;

/**
 * Queue guest and companion selection: {@link QueueGuestProfileSelectionFragment} and
 * {@link QueueProfileSelectionFragment} are views.
 */
public interface QueueGuestContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showProgress(boolean show);

        void showMessage(String msg);

        void showSearchResults(SearchGuestsResponse response);

        void onTokenReceived(GetUserTokenResponse response);
    }

    interface Presenter {

        /**
         * Finds the guest profiles with the given email or phone number.
         */
        void searchGuests(String emailOrPhone);

        void requestUserToken(GetUserTokenRequest request);
    }
}
