/*
 * Performs the splash screen's network work and reports each outcome to a SplashContract.View.
 * Every request runs on the RxJava io scheduler, is delivered on the Android main thread and is
 * added to one CompositeSubscription, which clearSubscriptions cancels. The calls form a chain
 * driven through the view. checkAppUpdate comes first, then loadOrgSettings, which fans out six
 * settings requests and asks the view for a token refresh on success and on failure. Next is
 * callRefreshToken, whose login response leads to getCenterSettings. Results are shared through
 * the AppSession singleton and PrefsManager preferences, which later screens read.
 */
package com.cytevik.customer.screen.splash;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.OrganizationSettingsViewModel;
import com.cytevik.customer.models.appointment.OrganisationLableResponse;
import com.cytevik.customer.models.customjson.CustomSettingsResponse;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.setting.AvailableSlotSettingsResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to user actions from the splash screen, retrieves the data and updates the UI as required.
 */
public class SplashPresenter implements SplashContract.Presenter {

    public static final String TAG = SplashPresenter.class.getSimpleName();
    private final SplashContract.View view;
    /**
     * Holds every request subscription. In RxJava a subscription added after this composite is
     * unsubscribed is itself unsubscribed at once, so no request can run after clearSubscriptions.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    public SplashPresenter(SplashContract.View splashView) {
        this.view = splashView;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        // SplashActivity's setPresenter is empty, so the activity relies on its own reference to
        // this presenter.
        view.setPresenter(this);
    }

    @Override
    public void clearSubscriptions() {
        subscriptions.unsubscribe();
    }

    @Override
    public void callRefreshToken() {
        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "callRefreshToken()");

        // The saved access token is the only stored credential sent; client id, grant type and
        // secret come from AppConfig. Without a saved token, no request is made and the view gets
        // onFailure directly, with the progress bar neither shown nor hidden.
        String accessToken = PrefsManager.getInstance().getString("access_token", "");
        String clientId = AppConfig.CLIENT_ID;
        String grantType = AppConfig.GRANT_TYPE;
        String clientSecret = AppConfig.CLIENT_SECRET;
        if (!TextUtils.isEmpty(accessToken)) {
            view.showProgress(true);

            Subscription requestCall = ApiClient.getInstance().refreshToken("refresh_token", accessToken, clientId, grantType, clientSecret)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<LoginResponseModel>() {
                        @Override
                        protected void onSuccess(LoginResponseModel response) {
                            // A response with an error body is logged and reported as a failure,
                            // so its tokens are not stored.
                            if (response.getError() != null) {
                                // Only a non-empty message is reported to ErrorReporter. The view
                                // is told about the failure in both cases.
                                if (!TextUtils.isEmpty(response.getError().getMessage())) {
                                    ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", response.getError().getMessage(), response.getError().getStatusCode()), "Login");
                                }
                                view.onFailure();
                                view.showProgress(false);
                                return;
                            }
                            Log.i(TAG, " Refreshtoken onSuccess new call");
                            FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "RefreshToken success");

                            // The new token and a JSON copy of the whole response replace the
                            // stored ones, so the next launch refreshes with this token. The
                            // progress bar stays on here. The center settings request that the
                            // view starts next hides it when it finishes.
                            PrefsManager.getInstance().putString("login_time", AppUtils.getCurrentTimeMillis() + "");
                            PrefsManager.getInstance().putString("login_response", new Gson().toJson(response));
                            PrefsManager.getInstance().putString("access_token", response.getAccessToken());
                            AppSession.getInstance().setLoginResponse(response);
                            AppSession.getInstance().setCenterId(response.getCenterId());
                            AppSession.getInstance().setCenterName(response.getCenterName());
                            view.onLoginResponse(response);
                            // The retry counter is reset only after the view callback returns,
                            // which is after the center settings request has been started.
                            AppUtils.resetNetworkCallRetry();
                        }

                        @Override
                        protected void onFailure(Throwable e) {
                            Log.e(TAG, "cancelReservation failure: " + e.getLocalizedMessage());
                            FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "RefreshToken failed");
                            ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Refresh Token Api", e.getLocalizedMessage()), "Login");
                            // Network errors reach the view the same way as an error body, through
                            // onFailure.
                            view.onFailure();
                            view.showProgress(false);
                        }
                    });
            subscriptions.add(requestCall);
        } else {
            view.onFailure();
        }
    }

    @Override
    public void checkAppUpdate() {
        // Sends the installed version name with a fixed package id. Success reaches the view
        // through onAppUpdateResponse and failure through onCenterIdError.
        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "callAppUpdateCheck()");

        view.showProgress(true);
        Subscription requestCall = ApiClient.getInstance().getAppUpdate(
                AppUtils.getVersionName(CmaApplication.getInstance()), "com.cytevik.myhavensalon")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AppUpdateRespose>() {
                    @Override
                    protected void onSuccess(AppUpdateRespose appUpdateRespose) {
                        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "AppUpdate API success");
                        // Only a response with a force-update flag is stored; without one the
                        // view still moves on, so the splash does not stay open.
                        if (appUpdateRespose != null && appUpdateRespose.getAppForceUpdate() != null) {
                            AppSession.getInstance().setAppUpdateResponse(appUpdateRespose);
                            // The force-update flag and message are kept in preferences as well as
                            // in the session copy, so they are still available after the process
                            // restarts.
                            PrefsManager.getInstance().putBoolean("app_force_update", appUpdateRespose.getAppForceUpdate());
                            PrefsManager.getInstance().putString("appupdateMessage", appUpdateRespose.getAppUpdateMessage());
                            view.onAppUpdateResponse(appUpdateRespose);
                        } else {
                            view.onAppUpdateResponse(appUpdateRespose);
                        }
                        Log.i(TAG, "onSuccess checkAppUpdateCall new call: " + new Gson().toJson(appUpdateRespose));
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: checkAppUpdateCall " + e.getLocalizedMessage());
                        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "AppUpdate API failed");
                        view.onCenterIdError(e.getLocalizedMessage());
                        view.showProgress(false);
                    }
                });

        subscriptions.add(requestCall);
    }

    @Override
    public void getCenterSettings(String centerId) {
        view.showProgress(true);
        // An empty center id is only reported, and the request is still sent with it.
        if (TextUtils.isEmpty(centerId)) {
            ErrorReporter.getInstance().logError("CenterId is empty", "Splash Screen");
        }
        Subscription requestCall = ApiClient.getInstance().getCenterSettings(centerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetCenterSettingResponse>() {
                    @Override
                    protected void onSuccess(GetCenterSettingResponse response) {
                        view.onCenterSettingsResponse(response);
                        view.showProgress(false);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        view.showProgress(false);
                        ErrorReporter.getInstance().logApiFailure(String.format("Api Failure, Api : %1$s, Error : %2$s", "Center Settings Api", e.getLocalizedMessage()), "Splash Screen", centerId, null);
                        // A failed load still calls onSettingsLoaded, so the splash moves on with
                        // whatever center settings the session already holds.
                        view.onSettingsLoaded();
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void loadOrgSettings() {
        // Fetches six settings resources at once and uses zip to wait for all of them.
        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "callCombineCallForOrgSettings()");
        view.showProgress(true);
        List<rx.Observable<?>> zipObservable = new ArrayList<>();

        // onErrorReturn sits between subscribeOn and observeOn. A failed request therefore becomes
        // a null item that is still delivered on the main thread, instead of an error that would
        // end the zip and discard the other five results.
        rx.Observable<CustomSettingsResponse> customSettingRequest = ApiClient.getInstance().getCustomSettings()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, CustomSettingsResponse>() {
                    @Override
                    public CustomSettingsResponse call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        rx.Observable<OrganisationCatalogResModel> orgCatalogReqObservable = ApiClient.getInstance().getOrganisationCatalog()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, OrganisationCatalogResModel>() {
                    @Override
                    public OrganisationCatalogResModel call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        rx.Observable<OrganizationCatalogSettingsResponse> orgCatalogSettingsObservable = ApiClient.getInstance().getOrganizationCatalogSettings(-1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, OrganizationCatalogSettingsResponse>() {
                    @Override
                    public OrganizationCatalogSettingsResponse call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        rx.Observable<OrganisationLableResponse> orgLabelObservable = ApiClient.getInstance().getOrganisationLabels()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, OrganisationLableResponse>() {
                    @Override
                    public OrganisationLableResponse call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        rx.Observable<AvailableSlotSettingsResponse> availableSlotSettingsObservable = ApiClient.getInstance().getAvailableSlotSettings()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, AvailableSlotSettingsResponse>() {
                    @Override
                    public AvailableSlotSettingsResponse call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        rx.Observable<OrganizationSettingsViewModel> organizationSettingsViewModelObservable = ApiClient.getInstance().getOrganizationSettings(-1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, OrganizationSettingsViewModel>() {
                    @Override
                    public OrganizationSettingsViewModel call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        zipObservable.add(customSettingRequest);
        zipObservable.add(orgCatalogReqObservable);
        zipObservable.add(orgCatalogSettingsObservable);
        zipObservable.add(orgLabelObservable);
        zipObservable.add(availableSlotSettingsObservable);
        zipObservable.add(organizationSettingsViewModelObservable);
        // zip emits once, after each of the six sources has produced its single item. The combiner
        // runs on the main thread because every source was moved there by observeOn.
        Subscription requestCall = rx.Observable.zip(zipObservable, new rx.functions.FuncN() {
            @Override
            public Object call(Object... args) {
                // Results are matched by type, not by position, so the list order above doesn't
                // matter, and null items from failed requests are skipped. Example: if the labels
                // call fails, only the label step is left out and the other five results are still
                // stored.
                for (Object response : args) {
                    if (response != null) {
                        if (response instanceof OrganisationCatalogResModel) {
                            OrganisationCatalogResModel orgCatalogResponse = (OrganisationCatalogResModel) response;
                            // SplashActivity uses this callback only to set analytics attributes.
                            view.onCatalogResponse(orgCatalogResponse);
                            // Stores the fetch time in epoch milliseconds.
                            PrefsManager.getInstance().putLong("catalog_api_last_called_time", Calendar.getInstance().getTimeInMillis());
                            // Set default center as selected center
                            PrefsManager.getInstance().putString("default_center_id", orgCatalogResponse.getOrganization().getDefaultCenterId());
                            AppSession.getInstance().setCenter(AppUtils.createCenterWithId(orgCatalogResponse.getOrganization().getDefaultCenterId()));
                            AppSession.getInstance().setOrganisationCatalog(orgCatalogResponse);
                        } else if (response instanceof CustomSettingsResponse) {
                            CustomSettingsResponse orgCustomResponse = (CustomSettingsResponse) response;
                            if (orgCustomResponse != null) {
                                if (orgCustomResponse.getSections() != null) { // on fail case when splash is not present, still it should not crash here
                                    // The JSON is cached only when sections are present.
                                    // SplashActivity.applyCustomSettings reads this key on the
                                    // next launch, before any request completes.
                                    PrefsManager.getInstance().putString("custom_setting_response", new Gson().toJson(orgCustomResponse));
                                    AppUtils.populateConfig(orgCustomResponse.getSections(), orgCustomResponse.getImages());
                                }
                            }
                        } else if (response instanceof OrganizationCatalogSettingsResponse) {
                            OrganizationCatalogSettingsResponse orgCatalogSettingsResponse = (OrganizationCatalogSettingsResponse) response;
                            if (orgCatalogSettingsResponse != null) {
                                timber.log.Timber.d("organisation setting " + orgCatalogSettingsResponse.toString());
                                AppSession.getInstance().setOrganizationCatalogSettings(orgCatalogSettingsResponse);
                                AppUtils.syncSelfCheckinWindow();
                                if (orgCatalogSettingsResponse.getGeneral() != null) {
                                    // FeatureFlags2.paymentEnabled is a static flag, so the
                                    // self-pay value set here applies to every later screen.
                                    FeatureFlags2.paymentEnabled = orgCatalogSettingsResponse.getGeneral().getEnableSelfPay();
                                }
                            }
                        } else if (response instanceof OrganizationSettingsViewModel) {
                            OrganizationSettingsViewModel organizationSettingsViewModel = (OrganizationSettingsViewModel) response;
                            if (organizationSettingsViewModel != null) {
                                timber.log.Timber.d("organisation v1 setting " + organizationSettingsViewModel.toString());
                                // SplashActivity reads these settings through
                                // getOrganizationSettings() for its upfront center selection
                                // check, so navigation depends on this load.
                                AppSession.getInstance().setOrganizationSettings(organizationSettingsViewModel);
                            }
                        } else if (response instanceof OrganisationLableResponse) {
                            OrganisationLableResponse organisationLableResponse = (OrganisationLableResponse) response;
                            if (organisationLableResponse != null) {
                                AppSession.getInstance().setOrganisationLabels(organisationLableResponse);
                                // loadLabels is called only after the labels have been stored in
                                // AppSession.
                                LabelProvider.loadLabels();
                            }
                        } else if (response instanceof AvailableSlotSettingsResponse) {
                            AvailableSlotSettingsResponse availableSlotSettingsResponse = (AvailableSlotSettingsResponse) response;
                            if (availableSlotSettingsResponse != null) {
                                AppSession.getInstance().setAvailableSlotSettings(availableSlotSettingsResponse);
                            }
                        }
                    }
                }
                // The combined value carries nothing, and onCombineSuccess ignores its argument.
                return null;
            }
        }).subscribe(o -> onCombineSuccess(o), o -> {
            onCombineFailure(o);
        });

        subscriptions.add(requestCall);
    }

    private void onCombineSuccess(Object response) {
        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "CombineCallForOrgSettings api success");

        // SplashActivity answers refreshSession with callRefreshToken, so a complete settings load
        // continues with the token refresh.
        view.refreshSession();
        view.showProgress(false);
    }

    private void onCombineFailure(Object throwable) {
        FileLogger.getInstance().writeLog(SplashPresenter.class.getSimpleName(), "CombineCallForOrgSettings api failed");

        // onTokenRequired leads to the same refresh, so the splash keeps going even when storing a
        // result threw.
        view.onTokenRequired();
        view.showProgress(false);
    }
}
