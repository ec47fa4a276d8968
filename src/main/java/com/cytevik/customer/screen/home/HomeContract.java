/*
 * Contract between the home screen's view and presenter. Presenter lists the loads the view can
 * ask for, and View lists the results and states reported back to it. Loads pair with callbacks by
 * name, such as loadAutoPay with onAutoPayLoaded and loadCenterSettings with
 * onCenterSettingsLoaded. Failures are split across onNetworkError, onServerError,
 * onQuickBookError and onRetry, and progress goes through setProgressVisible.
 */
package com.cytevik.customer.screen.home;

import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.QuickBookAppointmentsResponseV2;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;

import java.util.Set;

/**
 * Home screen: {@link HomeFragment} is the view.
 */
public interface HomeContract {

    interface View {

        /**
         * Hands the view the presenter it calls for the loads listed in Presenter.
         */
        void setPresenter(Presenter presenter);

        void setProgressVisible(boolean isVisible);

        void showMessage(String message);

        void onGuestAppointmentsLoaded(GuestAppointmentResponse response);

        void onUpcomingAppointmentsLoaded(GuestAppointmentResponse response);

        void hideUpcomingAppointments();

        void onCatalogLoaded(CatalogServiceCategoryResponse response);

        void onOrgCatalogLoaded(OrganisationCatalogResModel orgCatalog);

        void onClassesLoaded(ClassSessionResult classSessionResult);

        void onGuestDetailsLoaded(GuestDetailsResponse response);

        void onPaymentAccountsLoaded(GetUserPaymentAccountsResponse response);

        void onQuickBookLoaded(QuickBookAppointmentsResponseV2 quickBookResponse);

        /**
         * Named as the failure counterpart of onQuickBookLoaded.
         */
        void onQuickBookError();

        void onAutoPayLoaded(AutoPayGetResponse autoPayGetResponse);

        void onAuthorizationsLoaded(AuthorizationResponseModel authorizationResponse);

        void onCenterSettingsLoaded(GetCenterSettingResponse centerSettingResponse);

        void onCentersLoaded(CenterResponseModel centerResponse);

        void onAppUpdate(AppUpdateRespose appUpdateRespose);

        void onRetry();

        void onNetworkError();

        void onServerError();
    }

    interface Presenter {

        void loadOrgCatalog();

        /**
         * Loads the organisation calls of the given kinds (the quick book categories on the first
         * pass, the failed HTTP status codes when retrying).
         */
        void loadOrgCalls(Set<Integer> types);

        void loadQuickBook(String centerId);

        void loadAppointmentsByType(int type, String centerId);

        void loadGuestAppointments(String centerId);

        void loadUpcomingAppointments(String centerId);

        void loadGuestDetails();

        /**
         * Paged centre query: pageNumber and pageSize pick the page, orderType the sort, and the
         * location strings the area searched.
         */
        void loadCenters(boolean status, String latitude, String longitude, String address, String city,
                         int pageNumber, int pageSize, String orderType);

        void loadAutoPay();

        void loadPaymentAccounts();

        void loadAuthorizations(String accountId);

        void loadCenterSettings(String centerId);

        void loadMemberPrices(String centerId);

        /**
         * Takes the request code of an activity result that has returned to the home screen.
         */
        void refreshAfterResult(int requestCode);

        void detach();
    }
}
