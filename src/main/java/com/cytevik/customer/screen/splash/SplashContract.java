/*
 * Declares both sides of the splash screen's presenter contract. The presenter starts the token
 * refresh, the app update check and the centre and organisation settings loads. The view receives
 * each answer or failure through its callbacks.
 */
package com.cytevik.customer.screen.splash;

import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;

/**
 * Splash screen: {@link SplashActivity} is the view, {@link SplashPresenter} the presenter.
 */
public interface SplashContract {

    interface View {

        void setPresenter(Presenter presenter);

        void showProgress(boolean show);

        void onLoginResponse(LoginResponseModel loginResponse);

        void onFailure();

        void onAppUpdateResponse(AppUpdateRespose appUpdateRespose);

        void onCenterIdError(String message);

        void onCatalogResponse(OrganisationCatalogResModel orgCatalogResponse);

        void onCenterSettingsResponse(GetCenterSettingResponse response);

        void refreshSession();

        void onTokenRequired();

        void onSettingsLoaded();
    }

    interface Presenter {

        void callRefreshToken();

        void checkAppUpdate();

        void getCenterSettings(String centerId);

        void loadOrgSettings();

        void clearSubscriptions();
    }
}
