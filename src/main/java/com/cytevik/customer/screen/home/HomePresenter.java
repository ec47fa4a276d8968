/*
 * Loads the data behind a home screen and hands it to a HomeContract.View. Every request goes
 * through the ApiClient singleton, runs on an RxJava io thread and delivers on the Android main
 * thread. Two batch loaders combine several requests with zip. In the batch that feeds the view,
 * each request maps its own failure to null, so one failed call never blocks the others. The
 * settings batch writes results into app-wide state: AppSession, PrefsManager, FeatureFlags2 and
 * AppUtils config. Most load methods add their subscription to one CompositeSubscription, and
 * detach cancels it together with the appointment listener.
 */
package com.cytevik.customer.screen.home;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult;
import com.cytevik.customer.fitnessmodule.utils.AuthUtils;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.OrganizationSettingsViewModel;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.OrganisationLableResponse;
import com.cytevik.customer.models.appointment.QuickBookAppointmentsResponseV2;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.customjson.CustomSettingsResponse;
import com.cytevik.customer.models.enums.AutoPayStatus;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.models.membership.GetUserMembershipResponse;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.setting.AvailableSlotSettingsResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.utils.AppInitializer;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;

import rx.functions.FuncN;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Keeps only the view, the subscription set and the last appointment listener as state. Results
 * are either passed straight to the view or written into shared singletons that other screens
 * read.
 */
public class HomePresenter implements HomeContract.Presenter {

    /**
     * Used as the log tag for every Log call in this class.
     */
    public static final String TAG = HomePresenter.class.getSimpleName();

    private final HomeContract.View view;
    /**
     * Collects the subscriptions from the load methods so detach can cancel them together. Once an
     * RxJava CompositeSubscription is unsubscribed, anything added to it later is unsubscribed at
     * once, so loads started after detach never deliver.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /** The appointment listener registered on the last guest load; detach removes it. */
    private AppInitializer.AppointmentListener appointmentListener;

    /**
     * Registers itself with the view before returning, so the view can call back into the
     * presenter right after construction. The composite is created here and never replaced.
     */
    public HomePresenter(HomeContract.View view) {
        this.view = view;
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        this.view.setPresenter(this);
    }

    /**
     * Cancels the pending requests and unregisters the listener that loadGuestDetails last added.
     * The presenter is not usable for further loads after this.
     */
    @Override
    public void detach() {
        subscriptions.unsubscribe();
        AppInitializer.helper.removeListener(appointmentListener);
    }

    /**
     * Builds a list of two to four requests: past appointments and catalog services always, class
     * sessions when fitness is enabled, quick book when the setting allows it. zip combines them
     * and runs one dispatch once every source has emitted. The spinner is shown here and hidden by
     * hideProgress or onHomeLoadError.
     */
    @Override
    public void loadGuestAppointments(String centerId) {
        view.setProgressVisible(true);
        // Each source subscribes on io and observes on the main thread, so the zip function and
        // all view callbacks below run on the main thread.
        List<rx.Observable<?>> obs = new ArrayList<>();
        // Past appointments are requested with the arguments "", 0 and 3. refreshAfterResult sends
        // the same request with its own value in the last position.
        obs.add(ApiClient.getInstance()
                .getGuestAppointments(UserApptRequestType.PAST.getValue(), "", 0, 3)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, GuestAppointmentResponse>() {
                    @Override
                    public GuestAppointmentResponse call(Throwable throwable) {
                        return ignoreError(throwable);
                    }

                    // Mapping any failure to null makes the source emit one item instead of an
                    // error, so zip still fires and the other sections load. The dispatch loop
                    // skips the null, so that section's view callback is not called.
                    private GuestAppointmentResponse ignoreError(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        );
        // This branch decides whether the zip gets a class-sessions slot. With fitness off, that
        // slot is simply absent rather than null.
        if (AuthUtils.instance.isFitnessEnabled()) {
            // The guest id comes from the user_id preference and is an empty string when the
            // preference is unset.
            String guestId = PrefsManager.getInstance().getString("user_id", "");
            String todayDate = DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
            // Both bounds start from today's date formatted as yyyy-MM-dd plus a fixed time of
            // day. The start is shifted by -1 and the end by +1 through DateUtils2.addDays, so the
            // window spans the days around today.
            String startTime = DateUtils2.addDays(todayDate + "T00:00:00", -1);
            String endTime = DateUtils2.addDays(todayDate + "T23:59:59", 1);
            // Uses the class's static ignoreError for the same null fallback as the other sources.
            // The cast fixes the lambda's type as Func1<Throwable, ClassSessionResult>.
            obs.add(ApiClient.getInstance()
                    .getClassSessions(guestId, startTime, endTime, null, 1)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn((rx.functions.Func1<Throwable, ClassSessionResult>) throwable -> ignoreError(throwable))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        obs.add(ApiClient.getInstance()
                .getCatalogServices(centerId, "")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorReturn(new rx.functions.Func1<Throwable, CatalogServiceCategoryResponse>() {
                    @Override
                    public CatalogServiceCategoryResponse call(Throwable throwable) {
                        return ignoreError(throwable);
                    }

                    private CatalogServiceCategoryResponse ignoreError(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        );
        //Show Quickbook only if Settings enabled
        if(AppSession.getInstance().getSettings().getEnableQuickBook()) {
            // When the quick-book setting is off, this load makes no onQuickBookLoaded call at
            // all.
            obs.add(ApiClient.getInstance()
                    .getQuickBookAppointments(centerId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, QuickBookAppointmentsResponseV2>() {
                        @Override
                        public QuickBookAppointmentsResponseV2 call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private QuickBookAppointmentsResponseV2 ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        // zip passes the items in the order the sources were added, but routing is by runtime
        // type, so that order only sets the order of the view calls. Example with fitness off,
        // quick book on and a failed catalog call: args are [appointments, null, quickBook]. The
        // view then gets onGuestAppointmentsLoaded and onQuickBookLoaded, and nothing for the
        // catalog.
        Subscription subscription = rx.Observable.zip(obs, new FuncN<Object>() {
            @Override
            public Object call(Object... args) {
                for (Object o : args) {
                    if (o != null) {
                        if (o instanceof GuestAppointmentResponse) {
                            GuestAppointmentResponse p = (GuestAppointmentResponse) o;
                            view.onGuestAppointmentsLoaded(p);
                        } else if (o instanceof ClassSessionResult) {
                            view.onClassesLoaded((ClassSessionResult) o);
                        } else if (o instanceof CatalogServiceCategoryResponse) {
                            CatalogServiceCategoryResponse p = (CatalogServiceCategoryResponse) o;
                            view.onCatalogLoaded(p);
                        } else if (o instanceof QuickBookAppointmentsResponseV2) {
                            QuickBookAppointmentsResponseV2 p = (QuickBookAppointmentsResponseV2) o;
                            view.onQuickBookLoaded(p);
                        }
                    }
                }
                // The combined value is not used; hideProgress ignores its argument.
                return null;
            }
        })
                .subscribe(o -> hideProgress(o), o -> onHomeLoadError(o));
        // Added so that detach cancels the combined load if the screen goes away first.
        subscriptions.add(subscription);
    }

    /**
     * Success end of the combined home load. It runs once, after the zip function has dispatched
     * every result, including when all of them were null.
     */
    private void hideProgress(Object o) {
        view.setProgressVisible(false);
    }

    /**
     * Every source turns its own errors into null. So this runs only when an error escapes those
     * fallbacks, such as an exception thrown inside the zip function or by a view callback. It
     * hides the spinner and reports a network error.
     */
    private void onHomeLoadError(Object o) {
        view.setProgressVisible(false);
        view.onNetworkError();
    }

    /**
     * Adds one request for each recognized code in types and combines them with zip, storing the
     * results through handleSettingsResults. A null or empty set returns before the spinner is
     * shown. Example: types {401, 406} adds the organisation catalog and app update requests, and
     * the spinner stays up until both have emitted. The recognized codes are 401 and 403 to 409;
     * any other code adds nothing.
     */
    @Override
    public void loadOrgCalls(Set<Integer> types) {
        if (types == null || types.size() == 0)
            return;
        view.setProgressVisible(true);
        List<rx.Observable<?>> obs = new ArrayList<>();

        if (types.contains(401)) {
            obs.add(ApiClient.getInstance()
                    .getOrganisationCatalog()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, OrganisationCatalogResModel>() {
                        @Override
                        public OrganisationCatalogResModel call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private OrganisationCatalogResModel ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }

        // Code 403 requests the custom settings. Only a response with sections is applied later.
        if (types.contains(403)) {
            obs.add(ApiClient.getInstance()
                    .getCustomSettings()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, CustomSettingsResponse>() {
                        @Override
                        public CustomSettingsResponse call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private CustomSettingsResponse ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }

        // Code 404 requests catalog settings with the argument -1, passed to the API client
        // unchanged. Code 409 below does the same for organization settings.
        if (types.contains(404)) {
            obs.add(ApiClient.getInstance()
                    .getOrganizationCatalogSettings(-1)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, OrganizationCatalogSettingsResponse>() {
                        @Override
                        public OrganizationCatalogSettingsResponse call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private OrganizationCatalogSettingsResponse ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        if (types.contains(405)) {
            obs.add(ApiClient.getInstance()
                    .getOrganisationLabels()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, OrganisationLableResponse>() {
                        @Override
                        public OrganisationLableResponse call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private OrganisationLableResponse ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        if (types.contains(406)) {
            // Code 406 sends the running app's version name, read through CmaApplication, together
            // with the fixed package string.
            obs.add(ApiClient.getInstance()
                    .getAppUpdate(AppUtils.getVersionName(CmaApplication.getInstance()),
                            "com.example.bookingapp")
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, AppUpdateRespose>() {
                        @Override
                        public AppUpdateRespose call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private AppUpdateRespose ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        if (types.contains(407)) {
            obs.add(ApiClient.getInstance()
                    .getAvailableSlotSettings()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, AvailableSlotSettingsResponse>() {
                        @Override
                        public AvailableSlotSettingsResponse call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private AvailableSlotSettingsResponse ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        if (types.contains(408)) {
            // Code 408 reads the center id from AppSession when the request is built, not when it
            // completes. A 401 result in the same batch that replaces the session center does not
            // change the id sent here.
            obs.add(ApiClient.getInstance()
                    .getCenterSettings(AppSession.getInstance().getCenterId())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, GetCenterSettingResponse>() {
                        @Override
                        public GetCenterSettingResponse call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private GetCenterSettingResponse ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        if (types.contains(409)) {
            obs.add(ApiClient.getInstance()
                    .getOrganizationSettings(-1)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .onErrorReturn(new rx.functions.Func1<Throwable, OrganizationSettingsViewModel>() {
                        @Override
                        public OrganizationSettingsViewModel call(Throwable throwable) {
                            return ignoreError(throwable);
                        }

                        private OrganizationSettingsViewModel ignoreError(Throwable throwable) {
                            return null;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            );
        }
        // handleSettingsResults runs once with all results and returns null, so onSettingsLoaded
        // always receives null.
        Subscription subscription = rx.Observable.zip(obs, os -> handleSettingsResults(os))
                .subscribe(o -> onSettingsLoaded(o), o -> onSettingsError(o));
        subscriptions.add(subscription);
    }

    /**
     * Writes each non-null result into app-wide state according to its runtime type. Nulls from
     * failed requests are skipped, so a failed call leaves the previous stored value in place.
     * Runs on the main thread because every source observes there.
     */
    private Object handleSettingsResults(Object[] args) {
        for (Object o : args) {
            if (o != null) {
                if (o instanceof OrganisationCatalogResModel) {
                    OrganisationCatalogResModel response = (OrganisationCatalogResModel) o;
                    if (response != null) {
                        // Records the fetch time and persists the default center id. It then makes
                        // that center the session's current center before storing the catalog and
                        // telling the view.
                        PrefsManager.getInstance().putLong("catalog_api_last_called_time", Calendar.getInstance().getTimeInMillis());
                        PrefsManager.getInstance().putString("default_center_id", response.getOrganization().getDefaultCenterId());
                        AppSession.getInstance().setCenter(AppUtils.createCenterWithId(response.getOrganization().getDefaultCenterId()));
                        AppSession.getInstance().setOrganisationCatalog(response);
                        view.onOrgCatalogLoaded(response);
                    }
                } else if (o instanceof CustomSettingsResponse) {
                    CustomSettingsResponse response = (CustomSettingsResponse) o;
                    // The response is saved as Gson JSON under custom_setting_response, then its
                    // sections and images are passed to AppUtils.populateConfig. A response
                    // without sections changes nothing.
                    if (response != null && response.getSections() != null) {
                        PrefsManager.getInstance().putString("custom_setting_response", new Gson().toJson(response));
                        AppUtils.populateConfig(response.getSections(), response.getImages());
                    }
                } else if (o instanceof OrganizationCatalogSettingsResponse) {
                    OrganizationCatalogSettingsResponse response = (OrganizationCatalogSettingsResponse) o;
                    if (response != null) {
                        AppSession.getInstance().setCatalogSettings(response);
                        // syncSelfCheckinWindow runs only after the new catalog settings are
                        // stored in the session.
                        AppUtils.syncSelfCheckinWindow();
                        // Without a general section, FeatureFlags2.paymentEnabled keeps whatever
                        // value it had before.
                        if (response.getGeneral() != null)
                            FeatureFlags2.paymentEnabled = response.getGeneral().getEnableSelfPay();
                    }
                } else if (o instanceof OrganisationLableResponse) {
                    OrganisationLableResponse response = (OrganisationLableResponse) o;
                    if (response != null) {
                        AppSession.getInstance().setLabels(response);
                        // LabelProvider.loadLabels is called only after the new labels are stored
                        // in the session.
                        LabelProvider.loadLabels();
                    }
                } else if (o instanceof AppUpdateRespose) {
                    AppUpdateRespose response = (AppUpdateRespose) o;
                    if (response != null) {
                        AppSession.getInstance().setAppUpdate(response);
                        // Boolean.TRUE.equals stores false for a null force-update value instead
                        // of failing on unboxing.
                        PrefsManager.getInstance().putBoolean("app_force_update", Boolean.TRUE.equals(response.getAppForceUpdate()));
                        PrefsManager.getInstance().putString("appupdateMessage", response.getAppUpdateMessage());
                        view.onAppUpdate(response);
                    }
                } else if (o instanceof AvailableSlotSettingsResponse) {
                    AvailableSlotSettingsResponse response = (AvailableSlotSettingsResponse) o;
                    if (response != null) {
                        AppSession.getInstance().setAvailableSlotSettings(response);
                    }
                } else if (o instanceof GetCenterSettingResponse) {
                    GetCenterSettingResponse response = (GetCenterSettingResponse) o;
                    if (response != null) {
                        AppSession.getInstance().setCenterSettings(response);
                    }
                } else if (o instanceof OrganizationSettingsViewModel) {
                    OrganizationSettingsViewModel response = (OrganizationSettingsViewModel) o;
                    if (response != null) {
                        AppSession.getInstance().setOrganizationSettings(response);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs once after the batch completes, even when every request failed and came back as null.
     * The view's onRetry runs before the spinner is hidden.
     */
    private void onSettingsLoaded(Object o) {
        if (view != null) {
            view.onRetry();
            view.setProgressVisible(false);
        }
    }

    /**
     * Reached only when an error escapes the per-request fallbacks, for example an exception
     * thrown inside handleSettingsResults. It shows a server error and hides the spinner.
     */
    private void onSettingsError(Object o) {
        if (view != null) {
            view.onServerError();
            view.setProgressVisible(false);
        }
    }


    /**
     * Uses the session guest's id, or the user_id preference when no guest is loaded. With
     * neither, no request is made and the view gets no call. The arguments 8, "home" and false are
     * passed to the API unchanged. A failure is only logged.
     */
    @Override
    public void loadPaymentAccounts() {
        String guestId = "";
        if (AppSession.getInstance().getGuest() != null) {
            guestId = AppSession.getInstance().getGuest().getId();
        } else {
            guestId = PrefsManager.getInstance().getString("user_id", "");
        }
        String centerId = AppSession.getInstance().getCenterId();
        if (!TextUtils.isEmpty(guestId)) {
            Subscription subscription = ApiClient.getInstance()
                    .getPaymentAccounts(guestId, centerId, 8, "home", false)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                        @Override
                        protected void onSuccess(GetUserPaymentAccountsResponse paymentAccountsResponse) {
                            view.onPaymentAccountsLoaded(paymentAccountsResponse);
                        }

                        @Override
                        protected void onFailure(Throwable e) {
                            Log.e(TAG, "guestPayment accounts call failure: " + e.getLocalizedMessage());
                        }
                    });
            subscriptions.add(subscription);
        }
    }



    /**
     * Reloads past appointments on their own, passing center where loadGuestAppointments passes 3.
     * Unlike the combined load it leaves the spinner alone, and a failure reports a network error
     * to the view.
     */
    @Override
    public void refreshAfterResult(int center) {
        Subscription subscription = ApiClient.getInstance()
                .getGuestAppointments(UserApptRequestType.PAST.getValue(), "", 0, center)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse appointmentResponse) {
                        view.onGuestAppointmentsLoaded(appointmentResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        view.onNetworkError();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches only the catalog services for centerId and shows the spinner until the answer
     * arrives. On failure the view receives the error's localized message text through
     * showMessage.
     */
    @Override
    public void loadUpcomingAppointments(String centerId) {
        view.setProgressVisible(true);
        Subscription subscription = ApiClient
                .getInstance()
                .getCatalogServices(centerId, "")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CatalogServiceCategoryResponse>() {
                    @Override
                    protected void onSuccess(CatalogServiceCategoryResponse response) {
                        view.setProgressVisible(false);
                        view.onCatalogLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        view.setProgressVisible(false);
                        view.showMessage(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Requests upcoming appointments for guestId with the arguments 0 and 2; pastPage is not part
     * of the request. On failure the upcoming section is hidden rather than an error being shown.
     */
    @Override
    public void loadAppointmentsByType(int pastPage, String guestId) {

        Subscription subscription = ApiClient.getInstance()
                .getGuestAppointments(UserApptRequestType.UPCOMING.getValue(), guestId, 0, 2)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse appointmentResponse) {
                        view.onUpcomingAppointmentsLoaded(appointmentResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        view.hideUpcomingAppointments();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * A standalone quick-book load. Unlike the combined home load, it is not gated by the
     * quick-book setting, and a failure goes to onQuickBookError.
     */
    @Override
    public void loadQuickBook(String centerId) {
        Subscription subscription = ApiClient.getInstance()
                .getQuickBookAppointments(centerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<QuickBookAppointmentsResponseV2>() {

                    @Override
                    protected void onSuccess(QuickBookAppointmentsResponseV2 quickBookResponse) {
                        view.onQuickBookLoaded(quickBookResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        view.onQuickBookError();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Runs only when the session holds a non-empty guest id. A failure is only logged, and the
     * view gets no call.
     */
    @Override
    public void loadGuestDetails() {
        if (!TextUtils.isEmpty(AppSession.getInstance().getGuestId())) {
            String guestId = AppSession.getInstance().getGuestId();
            Subscription subscription = ApiClient.getInstance()
                    .getGuestDetails(guestId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<GuestDetailsResponse>() {
                        @Override
                        protected void onSuccess(GuestDetailsResponse guestDetails) {
                            // The guest must be stored first, because the next line reads its id
                            // back from the session.
                            AppSession.getInstance().setGuest(guestDetails.getGuest());
                            // Called with the id of the guest just stored, and the values 1 and
                            // 50.
                            EmailValidator.fetchAppointments(AppSession.getInstance().getGuest().getId(), 1, 50);
                            // A listener with empty bodies is registered on each successful load,
                            // in place of the one registered before, so its callbacks have no effect.
                            AppInitializer.helper.removeListener(appointmentListener);
                            appointmentListener = new AppInitializer.AppointmentListener() {
                                @Override
                                public void onAppointmentsLoaded(GuestAppointmentResponse appointmentResponse) {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }
                            };
                            AppInitializer.helper.addListener(appointmentListener);
                            // The view is told last, after the session guest and the listener have
                            // been updated.
                            view.onGuestDetailsLoaded(guestDetails);
                        }

                        @Override
                        protected void onFailure(Throwable e) {
                            Log.e(TAG, "guestdetails failure: " + e.getLocalizedMessage());
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Stores the first user membership's id in the session, or an empty string when the response
     * is null or its list is null or empty. Example: a response with two memberships stores the
     * first one's id. A failed call leaves the stored id unchanged.
     */
    @Override
    public void loadMemberPrices(String centerId) {
        Subscription subscription = ApiClient.getInstance()
                .getUserMemberships(centerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserMembershipResponse>() {
                    @Override
                    protected void onSuccess(GetUserMembershipResponse membershipResponse) {
                        if (membershipResponse != null && membershipResponse.getUserMemberships() != null
                                && membershipResponse.getUserMemberships().size() > 0) {
                            AppSession.getInstance().setMembershipId(membershipResponse.getUserMemberships().get(0).getUserMembershipId());
                        } else {
                            AppSession.getInstance().setMembershipId("");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        //Unable to get membership Id
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the organisation catalog on its own. It persists the same timestamp and default
     * center id as code 401 in handleSettingsResults and stores the catalog, but it does not set
     * the session center. It also logs the whole response as JSON at info level.
     */
    @Override
    public void loadOrgCatalog() {
        ApiCallback<OrganisationCatalogResModel> apiCall = new ApiCallback<OrganisationCatalogResModel>() {
            @Override
            protected void onSuccess(OrganisationCatalogResModel responseModel) {
                PrefsManager.getInstance().putLong("catalog_api_last_called_time", Calendar.getInstance().getTimeInMillis());
                PrefsManager.getInstance().putString("default_center_id", responseModel.getOrganization().getDefaultCenterId());
                AppSession.getInstance().setOrganisationCatalog(responseModel);
                view.onOrgCatalogLoaded(responseModel);
                Log.i(TAG, "onSuccess getCatalogueCall new call: " + new Gson().toJson(responseModel));
            }

            @Override
            protected void onFailure(Throwable e) {
                Log.e(TAG, "failure: getCatalogueCall " + e.getLocalizedMessage());
            }

        };
        ApiClient.getInstance().getOrganisationCatalog()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(apiCall);
    }

    /**
     * Uses the user_id preference as the guest id. On failure the view still gets onAutoPayLoaded
     * with null, so it has to accept null, and the error is sent to ErrorReporter under the Auto
     * Pay tag.
     */
    @Override
    public void loadAutoPay() {
        Subscription subscription = ApiClient.getInstance()
                .getAutoPayConfiguration(PrefsManager.getInstance().getString("user_id", ""))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayGetResponse>() {

                    @Override
                    protected void onSuccess(AutoPayGetResponse autoPayGetResponse) {
                        view.onAutoPayLoaded(autoPayGetResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        view.onAutoPayLoaded(null);
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Auto Pay configuration Api", e.getLocalizedMessage()), "Auto Pay");
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Requests authorizations for the center filtered by the CAPTUREFAILED status value. A failure
     * is only logged, and the view gets no call.
     */
    @Override
    public void loadAuthorizations(String centerId) {
        Subscription subscription = ApiClient.getInstance()
                .getAuthorization(centerId, AutoPayStatus.CAPTUREFAILED.getValue())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AuthorizationResponseModel>() {
                    @Override
                    protected void onSuccess(AuthorizationResponseModel authorizationResponseModel) {
                        view.onAuthorizationsLoaded(authorizationResponseModel);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * An empty centerId is reported to ErrorReporter, but the request is still sent with it. A
     * failure shows a server error and logs a detailed report that includes the center id.
     */
    @Override
    public void loadCenterSettings(String centerId) {
        if (TextUtils.isEmpty(centerId))
            ErrorReporter.getInstance().logError("CenterId is empty", "Home Screen");
        Subscription subscription = ApiClient.getInstance()
                .getCenterSettings(centerId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetCenterSettingResponse>() {
                    @Override
                    protected void onSuccess(GetCenterSettingResponse centerSettingResponse) {
                        view.onCenterSettingsLoaded(centerSettingResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onServerError();
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                        ErrorReporter.getInstance().logDetailedError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Center Settings Api", e.getLocalizedMessage()), "Home Screen", centerId, null);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Passes status, coordinates, city, paging and order type through to getCenters. A failure is
     * only logged, so the view gets no callback.
     */
    @Override
    public void loadCenters(boolean status, String latitude, String longitude, String address, String city, int pageNumber, int pageSize, String orderType) {
        Subscription subscription = ApiClient.getInstance()
                .getCenters(status, latitude, longitude, city, pageNumber, pageSize, orderType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CenterResponseModel>() {
                    @Override
                    protected void onSuccess(CenterResponseModel centerResponse) {
                        view.onCentersLoaded(centerResponse);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "failure: " + e.getLocalizedMessage());
                    }
                });

        subscriptions.add(subscription);
    }

    // Class session errors are swallowed so the combined home load still completes
    private static ClassSessionResult ignoreError(Throwable throwable) {
        // The null is emitted as the class-sessions item, and the dispatch loop skips nulls, so
        // onClassesLoaded is simply not called.
        return null;
    }
}
