/*
 * Drives the splash presenter directly, with a recording view, against a stub server. Before each
 * test it rewrites the saved configuration JSON to point at that server and clears the ApiClient
 * singleton. The single test then calls the presenter's steps in turn: update check, organisation
 * settings, token refresh and centre settings. After each step it awaits the callback that the
 * view records, so each answer has come before the next call. The view's error callbacks throw
 * AssertionError, so a failed step fails the test instead of timing out silently.
 */
package com.cytevik.customer.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The application starts, and the splash's calls go through ApiClient to the local booking server. */
@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest extends AppTestBase {

    private StubServer server;
    /**
     * Records what the presenter reports; the awaits below poll its fields.
     */
    private final RecordingView view = new RecordingView();

    @Before
    public void pointAppAtLocalServer() {
        server = StubServer.start(0);
        // The same setting the app's configuration picker saves: the endpoint of this machine's server.
        ConfigurationModel config = new ConfigurationModel();
        // Strips one trailing slash, so a base URL ending in "/" is stored without it; other URLs
        // are unchanged.
        config.setEndPoint(server.baseUrl().replaceAll("/$", ""));
        config.setClientId(AppConfig.clientId);
        config.setAccessKey(AppConfig.accessKey);
        config.setOrganisationId(AppConfig.organizationId);
        config.setAppId(AppConfig.loginAppId);
        config.setAppSecret(AppConfig.loginAppSecret);
        PrefsManager.getInstance().putString("config_params", new Gson().toJson(config));
        // Clears the shared client held from earlier, so the calls below do not reuse one built
        // before this configuration was saved.
        ApiClient.setInstance(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void applicationStartsAndSplashCallsReachTheServer() {
        // The Robolectric application must be the app's own Application class, and its static
        // getInstance must return that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CmaApplication);
        assertSame(RuntimeEnvironment.getApplication(), CmaApplication.getInstance());

        SplashPresenter presenter = new SplashPresenter(view);
        presenter.checkAppUpdate();
        // checkAppUpdate answers asynchronously; await polls until the view has stored the
        // response.
        LocalApp.await(() -> view.appUpdate != null);
        assertNotNull(view.appUpdate.getAppForceUpdate());

        presenter.loadOrgSettings();
        // Success of the organisation-settings call shows up as the refreshSession callback;
        // onTokenRequired would throw and fail the test.
        LocalApp.await(() -> view.sessionRefreshRequested);
        assertNotNull(AppSession.getInstance().getOrganizationSettings());

        // Log in as the login screen stores it, then the splash trades the token for a new one.
        LoginResponseModel login = ApiClient.getInstance().login(SignedInApp.credentials("guest@havensalon.example", "Guest@1234")).toBlocking().first();
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
        PrefsManager.getInstance().putString("access_token", login.getAccessToken());
        // Flag, token and token type are stored before callRefreshToken, which works from what is
        // stored.
        PrefsManager.getInstance().putString("access_token_type", login.getTokenType());
        presenter.callRefreshToken();
        LocalApp.await(() -> view.login != null);
        // The refreshed token must differ from the one issued at login and must be the value now
        // stored under access_token.
        assertNotEquals(login.getAccessToken(), view.login.getAccessToken());
        assertEquals(view.login.getAccessToken(), PrefsManager.getInstance().getString("access_token", ""));

        // If the presenter reports onCenterIdError for this centre id, the view throws with the
        // message.
        presenter.getCenterSettings("ctr-101");
        LocalApp.await(() -> view.centerSettings != null);
        assertNotNull(view.centerSettings.getSettings());
    }

    /**
     * Keeps the last value from each success callback; callbacks the test does not need are
     * no-ops, and onCenterIdError and onTokenRequired throw so those paths fail loudly.
     */
    private static class RecordingView implements SplashContract.View {
        AppUpdateRespose appUpdate;
        LoginResponseModel login;
        GetCenterSettingResponse centerSettings;
        boolean sessionRefreshRequested;

        @Override public void setPresenter(SplashContract.Presenter presenter) { }
        @Override public void showProgress(boolean show) { }
        @Override public void onLoginResponse(LoginResponseModel loginResponse) { login = loginResponse; }
        @Override public void onFailure() { }
        @Override public void onAppUpdateResponse(AppUpdateRespose response) { appUpdate = response; }
        @Override public void onCenterIdError(String message) { throw new AssertionError(message); }
        @Override public void onCatalogResponse(OrganisationCatalogResModel orgCatalogResponse) { }
        @Override public void onCenterSettingsResponse(GetCenterSettingResponse response) { centerSettings = response; }
        @Override public void refreshSession() { sessionRefreshRequested = true; }
        @Override public void onTokenRequired() { throw new AssertionError("organisation settings failed"); }
        @Override public void onSettingsLoaded() { }
    }
}
