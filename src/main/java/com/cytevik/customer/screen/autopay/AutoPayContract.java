package com.cytevik.customer.screen.autopay;

import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayConfigRequest;
import com.cytevik.customer.models.payment.AutoPayConfigResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;

/**
 * Autopay configuration: {@link AutoPayConfigurationFragment} is the view.
 */
public interface AutoPayContract {

    interface AutoPayContractView {

        void attachPresenter(AutoPayPresenter autoPayPresenter);

        void showProgress(boolean show);

        void onPaymentAccountsLoaded(GetUserPaymentAccountsResponse getUserPaymentAccountsResponse);

        /**
         * result is true when the status was fetched again after a save, false for the initial
         * load.
         */
        void onAutoPayLoaded(AutoPayGetResponse autoPayGetResponse, boolean result);

        void onAutoPayConfigResult(AutoPayConfigResponse autoPayConfigResponse);

        void onAutoPayDismissed();

        void onAuthorizationChecked(AuthorizationResponseModel authorizationResponseModel);
    }

    interface AutoPayPresenter {

        void loadPaymentAccounts(String userId, String centerId, String source, int type);

        /**
         * Fetches the guest's autopay status; afterSave is handed back to
         * {@link AutoPayContractView#onAutoPayLoaded}.
         */
        void fetchAutoPayStatus(String userId, boolean afterSave);

        void saveAutoPayConfig(String userId, AutoPayConfigRequest request);

        void cancelAutoPay(String userId);

        void release();
    }
}
