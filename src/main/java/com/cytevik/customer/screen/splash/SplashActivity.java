/*
 * Runs the launch screen: it checks for a rooted device, shows the splash logo, and drives the
 * presenter's chain of startup calls before it picks the first real screen. The chain is an app
 * update check, then organization settings, then a token refresh, then center settings. The
 * presenter reports back through the SplashContract.View callbacks, and the completion and failure
 * callbacks hand their outcome to proceedWhenReady. Navigation waits on two independent events:
 * the logo animation finishing (animationDone) and a network outcome (lastSyncFailed). Whichever
 * arrives second triggers it. The target screen depends on FeatureFlags2, the organization
 * settings in AppSession and stored preferences, and the activity finishes itself after starting
 * it.
 */
package com.cytevik.customer.screen.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.customjson.CustomSettingsResponse;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.orgcatalog.Organization;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.center.CenterSelector;
import com.cytevik.customer.screen.customerhome.CustomerHomeActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.queue.walkthrough.QueueWalkthroughtActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DeviceUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.TimeZoneUtils;
import com.cytevik.myhavensalon.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends com.cytevik.customer.common.BaseActivity implements SplashContract.View {

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.splash_gif_logo)
    GifImageView ivSplashGifLogo;

    @BindView(R.id.splash_logo_image)
    ImageView ivSplashLogoImage;
    
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;

    /**
     * Set only by onLoginResponse when the refresh returns a non-null result. proceedWhenReady
     * uses it to tell a completed login, which saves the session and opens home, from a run that
     * never got one.
     */
    private LoginResponseModel loginResponse;
    private SplashContract.Presenter presenter;
    /**
     * Becomes true when the GIF finishes its single loop or fails to load, or at once when the
     * static logo is used. Until then proceedWhenReady only records its argument.
     */
    private boolean animationDone = false;
    /**
     * Fixed in onCreate. When it is true, no startup request is started and proceedWhenReady never
     * navigates, so the rooted alert's OK button is the only exit.
     */
    private boolean isRooted = false;
    /**
     * The most recent result passed to proceedWhenReady, or null while no network result has
     * arrived yet.
     */
    private Boolean lastSyncFailed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        
        // Must run before showSplashLogo or any other use of the view fields, because it fills the
        // four @BindView fields through SplashActivity_ViewBinding.
        ButterKnife.bind(this);

        // Apply Config
        applyCustomSettings();
        // The presenter's constructor calls setPresenter, which is empty here, so this assignment
        // is what keeps the reference used by every later call.
        presenter = new SplashPresenter(this);

        AppUtils.startTracking(this);

        // check root
        isRooted = DeviceUtils.isRooted();
        // On a rooted device the logo is still shown but no request is made.
        if (isRooted) {
            showSplashLogo();
            showRootedAlert();
        } else {
            // call api to check app update
            presenter.checkAppUpdate();

            FileLogger.getInstance().writeLog(SplashActivity.class.getSimpleName(), "onCreate() called");
            Log.i("GCM", "GCM Registration Token: " + PrefsManager.getInstance().getString("device_token", ""));
            // Show queue screen if feature flag is on
            if (FeatureFlags2.queueEnabled) {
                ivSplashLogoImage.setImageResource(R.drawable.logo);
                // A logged-in queue user gets a token refresh at once. This runs alongside the
                // update-check chain started above, which can also reach callRefreshToken when it
                // completes. A user who is not logged in goes straight to the queue screen, and
                // that screen's launch finishes this activity before the logo is set up.
                if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                    presenter.callRefreshToken();
                } else {
                    openQueueScreen();
                }
                showSplashLogo();
            } else {
                showSplashLogo();
            }
        }
    }

    //To show rooted device alert
    private void showRootedAlert() {
        Log.d("", "device is rooted");
        DialogUtils.showAlert(this, getString(R.string.rooted_alert_title),
                getString(R.string.rooted_alert_message), getString(R.string.ok), new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean isPositiveTapped) {
                        if (isPositiveTapped) {
                            finish();
                        }
                    }
                });
    }

    private void showSplashLogo() {
        // The GIF path plays the animation once at 0.45 of normal speed, and navigation waits for
        // it to end. The static path marks the animation as done immediately.
        if (FeatureFlags2.splashGifAnimationSupported) {
            rlSplash.setBackground(getResources().getDrawable(R.drawable.splash_background));
            ivSplashGifLogo.setVisibility(View.VISIBLE);
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawable(getResources(), R.drawable.splash_gif_animation);
                gifDrawable.setLoopCount(1);
                gifDrawable.setSpeed(0.45f);
                gifDrawable.addAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        // loopNumber counts from 0, so with a loop count of 1 the first completion
                        // is the end of playback. A non-null lastSyncFailed means a network result
                        // arrived during the animation, and it is replayed now.
                        if (loopNumber == 0) {
                            animationDone = true;
                            if (lastSyncFailed != null) {
                                proceedWhenReady(lastSyncFailed);
                            }
                        }
                    }
                });
            } catch (IOException e) {
                // If the GIF can't be loaded, the wait is dropped at once so that a result which
                // already arrived still navigates. The view then receives a null drawable.
                e.printStackTrace();
                animationDone = true;
                if (lastSyncFailed != null) {
                    proceedWhenReady(lastSyncFailed);
                }
            }
            ivSplashGifLogo.setImageDrawable(gifDrawable);

        } else {
            ivSplashLogoImage.setVisibility(View.VISIBLE);
            ivSplashLogoImage.setImageResource(R.drawable.splash_logo);
            // For this one appId the static background is a horizontal gradient instead of the
            // splash drawable.
            if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
                rlSplash.setBackground(AppUtils.createHorizontalGradient());
            } else {
                rlSplash.setBackground(getResources().getDrawable(R.drawable.splash_background));
            }
            animationDone = true;
        }
    }

    private void applyCustomSettings() {
        // Read and apply configuration
        String settingsJson = PrefsManager.getInstance().getString("custom_setting_response", "");
        // Applies the custom settings JSON cached by an earlier successful settings load, before
        // this launch's requests finish. On first launch the key is empty and nothing is applied.
        // A response with no sections is also skipped.
        if (!TextUtils.isEmpty(settingsJson)) {
            Gson gson = new Gson();
            CustomSettingsResponse orgCustomResponse = gson.fromJson(settingsJson, CustomSettingsResponse.class);
            if (orgCustomResponse != null) {
                if (orgCustomResponse.getSections() != null && orgCustomResponse.getSections().size() > 0) {
                    AppUtils.populateConfig(orgCustomResponse.getSections(), orgCustomResponse.getImages());
                }
            }
        }
    }

    /**
     * Success path, reached from proceedWhenReady(false) when a login response exists. It saves
     * the session and then picks the next screen. Center selection wins only when neither queue
     * mode nor customer home mode is on, the organization requires upfront center selection, no
     * upfront center is saved, and AppUtils.isSingleCenter() is false.
     */
    private void openHomeScreen(LoginResponseModel response) {
        FileLogger.getInstance().writeLog(SplashActivity.class.getSimpleName(), "openHomeScreen()");
        saveLoginSession(response);

        DateUtils2.init();
        AppSession.getInstance().setLoginResponse(response);

        AppSession.getInstance().setUserId(response.getUserId());
        showProgress(false);

        // Open appropriate home activity
        if (!FeatureFlags2.queueEnabled && !FeatureFlags2.customerHomePageEnabled && AppSession.getInstance().getOrganizationSettings().getEnableCenterSelectionUpfront() &&
                TextUtils.isEmpty(PrefsManager.getInstance().getString("upfront_selected_center_id", "")) &&
                !AppUtils.isSingleCenter()) {
            new CenterSelector().showCenterSelection(this, false, true);
        } else if (FeatureFlags2.customerHomePageEnabled && !FeatureFlags2.queueEnabled) {
            startActivity(new Intent(this, CustomerHomeActivity.class));
        } else if (FeatureFlags2.queueEnabled) {
            openQueueScreen();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // The branches only start an activity, and this call removes the splash. openQueueScreen
        // also finishes on its own.
        finish();
    }

    private void saveLoginSession(LoginResponseModel response) {
        // parseInt throws NumberFormatException for a time zone id that is not a decimal integer.
        // That happens before any preference is written.
        String timeZone = TimeZoneUtils.getTimeZoneName(Integer.parseInt(response.getTimeZoneId()));

        // A later launch reads these keys: is_loggedin picks the immediate token refresh in queue
        // mode, and access_token is what callRefreshToken sends.
        PrefsManager.getInstance().putString("login_time", AppUtils.getCurrentTimeMillis() + "");
        PrefsManager.getInstance().putString("login_response", new Gson().toJson(response));
        PrefsManager.getInstance().putString("access_token", response.getAccessToken());
        PrefsManager.getInstance().putString("access_token_type", response.getTokenType());
        PrefsManager.getInstance().putString("user_id", response.getUserId());
        PrefsManager.getInstance().putString("time_zone", timeZone);
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
    }

    /**
     * Failure path, reached when the sync failed with or without a login response. It flags the
     * failure in AppSession and opens a screen without saving a new session. Example: the refresh
     * fails with no stored login, so proceedWhenReady(true) ends up here once the animation is
     * done.
     */
    private void navigateToHome() {
        AppSession.getInstance().setSettingsSyncFailed(true);
        if (FeatureFlags2.queueEnabled) {
            openQueueScreen();
        } else if (!FeatureFlags2.customerHomePageEnabled && AppSession.getInstance().getOrganizationSettings().getEnableCenterSelectionUpfront() &&
                TextUtils.isEmpty(PrefsManager.getInstance().getString("upfront_selected_center_id", "")) &&
                !AppUtils.isSingleCenter()) {
            // Logs where center selection was launched from before the selector opens.
            HashMap params = new HashMap<>();
            params.put("From", "home");
            AnalyticsHelper.logEvent(AnalyticsEvents.HomeScreen.CENTER_SELECTION, params);
            new CenterSelector().showCenterSelection(this, false, true);
            finish();
        } else {
            if (FeatureFlags2.customerHomePageEnabled) {
                openCustomerHome();
            } else {
                openHome();
            }
        }
    }

    private void openCustomerHome() {
        Intent i = new Intent(this, CustomerHomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so the
        // home screen becomes the root and Back doesn't return to the splash.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void openHome() {
        Intent i = new Intent(this, HomeActivity.class);
        // Same task-clearing launch as openCustomerHome, for HomeActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    //to handle queue screen
    // if user is new then show queue walkthrough screen
    private void openQueueScreen() {
        // Both preferences default to true, so a fresh install opens the walkthrough. Once either
        // preference is stored as false, the queue home opens instead.
        if (PrefsManager.getInstance().getBoolean("first_time_login", true) && PrefsManager.getInstance().getBoolean("queue_tutorial_startup", true)) {
            startActivity(new Intent(this, QueueWalkthroughtActivity.class));
        } else {
            startActivity(new Intent(this, QueueHomeActivity.class));
        }
        finish();
    }

    @Override
    public void onLoginResponse(LoginResponseModel loginResponse) {
        // A non-null refresh result starts the center settings load for its center id, and that
        // load then calls proceedWhenReady. A null result counts as a failed sync.
        if (loginResponse != null) {
            // Setting Request to null to set header again
            ApiClient.setRequest(null);
            this.loginResponse = loginResponse;
            presenter.getCenterSettings(loginResponse.getCenterId());
        } else {
            proceedWhenReady(true);
            showProgress(false);
        }

    }

    @Override
    public void onFailure() {
        // Reached when the refresh is skipped because no token is stored, returns an error body,
        // or fails on the network.
        proceedWhenReady(true);
    }

    @Override
    public void onAppUpdateResponse(AppUpdateRespose appUpdateRespose) {
        // The update result isn't inspected here. Any successful check moves on to the combined
        // organization settings load.
        presenter.loadOrgSettings();
    }

    @Override
    public void onCenterIdError(String message) {
        // The presenter routes app update failures here. A failed update check therefore skips the
        // settings load and token refresh and goes straight to the failure path.
        proceedWhenReady(true);
    }

    @Override
    public void onCatalogResponse(OrganisationCatalogResModel orgCatalogResponse) {
        // Called from inside the presenter's combined settings load. The attributes below are read
        // from the organization, so a missing one is skipped.
        if (orgCatalogResponse.getOrganization() != null) {
            setAnalyticsAttributes(orgCatalogResponse.getOrganization());
        }
    }

    /**
     * Sends the attributes to New Relic and to the Google Analytics tracker. Any exception, such
     * as a null tracker, is printed and ignored, so analytics problems don't interrupt startup.
     */
    private static void setAnalyticsAttributes(Organization organization) {
        try {
            Map<String, Object> orgDetails = new HashMap<>();
            NewRelic.setAttribute("organization_name", organization.getName());
            NewRelic.setAttribute("account_name", CmaApplication.getInstance().getString(R.string.client_id));
            NewRelic.setAttribute("logged_in", PrefsManager.getInstance().getBoolean("is_loggedin", false));
            NewRelic.setAttribute("app_name", CmaApplication.getInstance().getString(R.string.appId));

            //All analytics services other than Newrelic get the tracker object, so push attributes in same way in it.
            Tracker tracker = CmaApplication.getInstance().getGaTracker();
            tracker.set("account_name", CmaApplication.getInstance().getString(R.string.client_id));
            tracker.set("app_name", CmaApplication.getInstance().getString(R.string.appId));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCenterSettingsResponse(GetCenterSettingResponse response) {
        // Stored in AppSession before navigation so that the next screen can read the center
        // settings.
        AppSession.getInstance().setCenterSettings(response);
        proceedWhenReady(false);
    }

    /**
     * Navigation is attempted from several callbacks, and it happens only once both the animation
     * and a result are in. A callback that arrives while the animation is still playing only
     * records its result for when the animation ends.
     */
    public void proceedWhenReady(Boolean syncFailed) {
        lastSyncFailed = syncFailed;
        //proceed only when animation is done, login response is received and we are not in root environment
        if (!isRooted) {
            // The two checks differ on whether loginResponse is null, so a single call navigates
            // at most once. Every caller passes a literal or the non-null lastSyncFailed, so
            // unboxing syncFailed can't fail.
            if (animationDone) {
                if (loginResponse != null) {
                    // Example: center settings arrive, so false comes in with a login response and
                    // openHomeScreen runs. A refresh error with a login response would take
                    // navigateToHome instead.
                    if (syncFailed) {
                        navigateToHome();
                    } else {
                        openHomeScreen(loginResponse);
                    }
                }
            }

            // Covers a failed sync that never produced a login response. A false result without a
            // login response leaves the splash waiting.
            if (animationDone && loginResponse == null && syncFailed) {
                navigateToHome();
            }
        }

    }

    @Override
    public void refreshSession() {
        // The presenter calls this after a successful combined settings load.
        presenter.callRefreshToken();
    }

    @Override
    public void onTokenRequired() {
        // The presenter calls this after a failed combined settings load, so the token refresh
        // happens either way.
        presenter.callRefreshToken();
    }

    @Override
    public void onSettingsLoaded() {
        // Reached when the center settings request fails. It proceeds exactly as a success would,
        // using the login response already stored.
        proceedWhenReady(false);
    }

    /**
     * Left empty because onCreate assigns the presenter field itself.
     */
    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
    }

    @Override
    public void showProgress(boolean show) {
        // With the GIF splash the progress bar is never toggled. INVISIBLE rather than GONE keeps
        // its layout space.
        if (!FeatureFlags2.splashGifAnimationSupported) {
            progressbar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending presenter requests so that their callbacks don't reach this finished
        // activity.
        presenter.clearSubscriptions();
    }

}
