/*
 * Links the code-verification screen to its presenter. The presenter sends and checks one-time
 * codes and reports each result, the organisation catalog and any failure back through the View
 * callbacks, each after showLoading(false). LoginOtpFragment implements the View as well.
 */
package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.otp.SendOtpReq;
import com.cytevik.customer.models.otp.SendOtpResponse;
import com.cytevik.customer.models.otp.VerifyOtpRequest;
import com.cytevik.customer.models.otp.VerifyOtpResponse;

/**
 * Sign-up phone verification: {@link SignupOTPFragment} is the view.
 */
public interface LoginContract2 {

    interface View {

        void setPresenter(Presenter presenter);

        void showLoading(boolean show);

        void onOtpSent(SendOtpResponse sendOtpResponse);

        void onOtpVerified(VerifyOtpResponse verifyOtpResponse);

        /**
         * Delivers the catalog used to find the default centre when the app has none stored.
         */
        void onOrganisationCatalogLoaded(OrganisationCatalogResModel orgResModel);

        /**
         * Called for any failed request, with no details; the presenter logs the cause itself.
         */
        void onResponseError();
    }

    interface Presenter {

        void sendOtp(SendOtpReq request);

        void verifyOtp(VerifyOtpRequest request);

        /**
         * Cancels requests that are still running.
         */
        void detach();
    }
}
