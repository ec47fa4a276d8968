/*
 * Defines the two sides of the account screen: the view gets its presenter through setPresenter,
 * and the presenter's two requests, load and update, are answered through the matching view
 * callbacks.
 */
package com.cytevik.customer.screen.account;

import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.GuestUpdateReq;
import com.cytevik.customer.models.appointment.GuestUpdateResponse;

/**
 * Account screen: {@link AccountFragment} is the view.
 */
public interface AccountContract {

    interface AccountView {

        void setPresenter(AccountPresenter presenter);

        void showLoading(boolean show);

        void onGuestDetailsLoaded(GuestDetailsResponse response);

        void onGuestUpdated(GuestUpdateResponse response);
    }

    interface AccountPresenter {

        void loadGuestDetails();

        void updateGuest(GuestUpdateReq request);
    }
}
