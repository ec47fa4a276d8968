package com.cytevik.customer.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.models.login.LoginReqModel;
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

import java.util.function.BooleanSupplier;

/** The application starts, and the splash's calls go through ApiClient to the local booking server. */
@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest extends AppTestBase {

    private StubServer server;
    private final RecordingView view = new RecordingView();

    @Before
    public void pointAppAtLocalServer() {
        server = StubServer.start(0);
        // The same setting the app's configuration picker saves: the endpoint of this machine's server.
        ConfigurationModel config = new ConfigurationModel();
        config.setEndPoint(server.baseUrl().replaceAll("/$", ""));
        config.setClientId(AppConfig.clientId);
        config.setAccessKey(AppConfig.accessKey);
        config.setOrganisationId(AppConfig.organizationId);
        config.setAppId(AppConfig.loginAppId);
        config.setAppSecret(AppConfig.loginAppSecret);
        PrefsManager.getInstance().putString("config_params", new Gson().toJson(config));
        ApiClient.setInstance(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void applicationStartsAndSplashCallsReachTheServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CmaApplication);
        assertSame(RuntimeEnvironment.getApplication(), CmaApplication.getInstance());

        SplashPresenter presenter = new SplashPresenter(view);
        presenter.checkAppUpdate();
        await(() -> view.appUpdate != null);
        assertNotNull(view.appUpdate.getAppForceUpdate());

        presenter.loadOrgSettings();
        await(() -> view.sessionRefreshRequested);
        assertNotNull(AppSession.getInstance().getOrganizationSettings());

        // Log in as the login screen stores it, then the splash trades the token for a new one.
        LoginReqModel request = new LoginReqModel();
        request.setUsername("guest@havensalon.example");
        request.setPassword("Guest@1234");
        request.setClientId(AppConfig.CLIENT_ID);
        request.setAppId(AppConfig.APP_ID);
        request.setAppSecret(AppConfig.APP_SECRET);
        request.setGrantType(AppConfig.GRANT_TYPE);
        request.setLoginProvider(0);
        LoginResponseModel login = ApiClient.getInstance().login(request).toBlocking().first();
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
        PrefsManager.getInstance().putString("access_token", login.getAccessToken());
        PrefsManager.getInstance().putString("access_token_type", login.getTokenType());
        presenter.callRefreshToken2();
        await(() -> view.login != null);
        assertNotEquals(login.getAccessToken(), view.login.getAccessToken());
        assertEquals(view.login.getAccessToken(), PrefsManager.getInstance().getString("access_token", ""));

        presenter.getCenterSettings("ctr-101");
        await(() -> view.centerSettings != null);
        assertNotNull(view.centerSettings.getSettings());
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class RecordingView implements SplashContract.View2 {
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
