/*
 * Couples the membership details view with its presenter. The presenter fetches a membership's
 * credit balance and the services a category covers, reporting loading state and each result
 * through the view's callbacks, and onDestroy ends requests still pending.
 */
package com.cytevik.customer.screen.account.membership;

import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.membership.MembershipBalanceResponse;

/**
 * Service credit membership details: {@link ServiceCreditMembershipDetailsFragment} is the view.
 */
public interface MembershipContract {

    interface MembershipView {

        void setPresenter(MembershipPresenter presenter);

        void setLoading(boolean isLoading);

        void onBalanceLoaded(MembershipBalanceResponse response);

        void onServicesLoaded(CatalogServiceResponse response);
    }

    interface MembershipPresenter {

        void fetchMembershipBalance(String membershipId);

        void fetchServices(String centerId, String categoryName);

        void onDestroy();
    }
}
