/*
 * Hosts the sign-in flow. On first creation it clears the stored email, logs out of Facebook and
 * adds the SocialLoginFragment landing page to the container. It parses the environment list from
 * the config.json asset and marks each entry as selected only when its client id and endpoint
 * match the current AppConfig. Fragments use the host interfaces to show progress and to open a
 * dialog of those environments. Choosing an environment switches the configuration, stores it in
 * preferences and restarts the app through SplashActivity. Back presses are routed by which tagged
 * fragment is found, and activity results are forwarded to every attached fragment.
 */
package com.cytevik.customer.screen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.ConfigDialogHost;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.common.ConfigDialogAdapter;
import com.cytevik.customer.screen.common.ConfigurationDialogFragment;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AssetUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SocialLoginActivity extends BaseActivity implements ConfigDialogHost, LoadingListener2,
        ConfigDialogAdapter.ConfigSelectionListener {
    /**
     * Assigned only by setupConfigDialog. onConfigSelected and onSelectionReset throw if they run
     * before the dialog has been set up.
     */
    public ConfigurationDialogFragment configurationDialogFragment;
    /**
     * Read from the "login_from" intent extra and handed to the landing fragment. It stays null
     * when the extra is absent.
     */
    private String loginFrom;
    private ArrayList<ConfigurationModel> configurationModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation; onDestroy applies the reverse pair on the way out.
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_top);
        setContentView(R.layout.activity_social_login);
        ButterKnife.bind((Activity) this);

        if (getIntent() != null) {
            loginFrom = getIntent().getStringExtra("login_from");
        }
        // Only on a fresh start. After a recreation the fragment manager restores the landing
        // fragment itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showLandingFragment();
        }
        // Runs on every creation, recreations included, so configurationModelList is filled before
        // any dialog is opened.
        loadConfigurations();
    }

    private void showLandingFragment() {
        // Clears the stored email and the Facebook session, so the landing page does not start
        // with the previous account.
        PrefsManager.getInstance().putString("email_id", "");
        LoginManager.getInstance().logOut();
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        SocialLoginFragment socialLoginFragment;
        // The landing fragment gets this activity's loginFrom together with fixed default
        // arguments.
        socialLoginFragment = SocialLoginFragment.Companion.newInstance(false, loginFrom, -1, "", "");
        if (socialLoginFragment == null) {
            Intrinsics.throwNpe();
        }
        // The "landing_page" tag is how onBackPressed later finds this fragment. It is also the
        // back-stack entry name.
        fragmentTransaction.add(R.id.container, (Fragment) socialLoginFragment, "landing_page");
        fragmentTransaction.addToBackStack("landing_page");
        fragmentTransaction.commit();
    }

    private void loadConfigurations() {
        try {
            // The TypeToken keeps the generic list type, so Gson builds ConfigurationModel
            // elements rather than generic maps.
            Type type = new TypeToken<ArrayList<ConfigurationModel>>() { }.getType();
            Object object = GsonInstrumentation.fromJson(new Gson(), AssetUtils.readAssetFile("config.json"), type);
            Intrinsics.checkExpressionValueIsNotNull(object, "Gson().fromJson<ArrayLis\u2026odel>>(stringItems, type)");
            // The parsed list replaces the field as a whole. If a JsonSyntaxException is thrown,
            // the field keeps its previous list, which is empty at first.
            this.configurationModelList = (ArrayList) object;
            int i = 0;
            for (int j = this.configurationModelList.size(); i < j; i++) {
                ConfigurationModel configurationModel;
                Object obj = this.configurationModelList.get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "configurationModelList.get(i)");
                configurationModel = (ConfigurationModel) obj;
                // Both fields are compared ignoring case, so for example "ABC" matches a client id
                // of "abc". An entry is selected only if both match. Every other entry is
                // explicitly cleared, so stale flags from an earlier load cannot survive.
                if (StringsKt.equals(configurationModel.getClientId(), AppConfig.clientId, true) &&
                        StringsKt.equals(configurationModel.getEndPoint(), AppConfig.baseUrl, true)) {
                    this.configurationModelList.get(i).setSelected(true);
                } else {
                    this.configurationModelList.get(i).setSelected(false);
                }
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        // The landing page itself takes one back-stack entry, so a count above 1 means another
        // page is on top of it.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("signup_page_fragment");
            if (fragment instanceof SignupAdditionalFragment) {
                // Leaving signup asks for confirmation. On OK it clears the stored email and the
                // Facebook session and pops one entry; Cancel leaves everything as it is.
                DialogUtils.showConfirmDialog(this, getString(R.string.signup_nackpress_message), getString(R.string.ok_lable), getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                    @Override
                    public final void onClickDialog(boolean positiveClick) {
                        if (positiveClick) {
                            PrefsManager.getInstance().putString("email_id", "");
                            LoginManager.getInstance().logOut();
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                });
            } else if (fragment instanceof PrivacyTermsFragment) {
                // The privacy and terms page pops straight away, without asking.
                getSupportFragmentManager().popBackStack();
            } else {
                // Any other page: if the landing fragment is still attached the activity closes,
                // otherwise a new landing page is added.
                Fragment fragmentLandingPage = getSupportFragmentManager().findFragmentByTag("landing_page");
                if (fragmentLandingPage instanceof SocialLoginFragment) {
                    finish();
                } else
                    showLandingFragment();
            }

        } else {
            // With only the landing page or nothing on the stack, the same rule applies: finish if
            // the landing fragment exists, otherwise add it again.
            Fragment fragmentLandingPage = getSupportFragmentManager().findFragmentByTag("landing_page");
            if (fragmentLandingPage instanceof SocialLoginFragment) {
                finish();
            } else
                showLandingFragment();
        }
    }

    @Override
    public void showLoading(boolean show) {
        showProgress(show);
    }

    @Override
    public void onLoadFailed(boolean showError) {
        // Shows the failure state and then hides the progress indicator, so a failed load never
        // leaves the spinner running.
        showLoadFailed(showError);
        showProgress(false);
    }

    @Override
    public void onConfigSelected(ConfigurationModel configurationModel, int position) {
        Intrinsics.checkParameterIsNotNull(configurationModel, "configurationModel");

        timber.log.Timber.d("positiondialog :" + position + " \n config model " + configurationModel);
        // In this order: the API service is cleared, AppConfig switches to the chosen model, and
        // the model is saved as JSON under "config_params". EmailValidator is then reset, all
        // before the app restarts through the splash screen.
        ApiClient.setApiService(null);
        AppConfig.setConfiguration(configurationModel);
        Gson gson = new Gson();

        // A freshly created Gson is always an instance of Gson, so the GsonInstrumentation.toJson
        // branch is the one that runs.
        String config = (!(gson instanceof Gson)) ? gson.toJson(configurationModel)
                : GsonInstrumentation.toJson(gson, configurationModel);
        PrefsManager.getInstance().putString("config_params", config);
        EmailValidator.reset();

        ConfigurationDialogFragment configurationDialogFragment = this.configurationDialogFragment;
        if (configurationDialogFragment == null) {
            // Throws if the configuration dialog was never set up, so the dismiss below is only
            // reached with a dialog present.
            Intrinsics.throwUninitializedPropertyAccessException("configurationDialogFragment");
        }
        if (configurationDialogFragment != null) {
            configurationDialogFragment.dismiss();
        }
        // Starts SplashActivity and finishes this activity, so the app starts again under the new
        // configuration.
        openSplash();
    }

    private void openSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    public void onSelectionReset() {
        // Only dismisses the dialog. The configuration, the stored preferences and the API service
        // are left unchanged.
        ConfigurationDialogFragment configurationDialogFragment = this.configurationDialogFragment;
        if (configurationDialogFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("configurationDialogFragment");
        }
        if (configurationDialogFragment == null) {
            Intrinsics.throwNpe();
        }
        configurationDialogFragment.dismiss();
    }

    private void setupConfigDialog() {

        // Parses the list again so the selection flags reflect the current AppConfig at the moment
        // the dialog opens.
        loadConfigurations();

        ConfigurationDialogFragment configurationDialogFragment = ConfigurationDialogFragment.newInstance((List) this.configurationModelList);
        Intrinsics.checkExpressionValueIsNotNull(configurationDialogFragment, "ConfigurationDialogFragm\u2026e(configurationModelList)");
        this.configurationDialogFragment = configurationDialogFragment;
        ConfigurationDialogFragment configurationDialogFragment2 = this.configurationDialogFragment;
        if (configurationDialogFragment2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("configurationDialogFragment");
        }
        // Shown with the "config_dialog" tag through the support fragment manager.
        configurationDialogFragment2.show(getSupportFragmentManager(), "config_dialog");
    }

    @Override
    public void openConfigDialog() {
        setupConfigDialog();
    }

    @Override
    protected void onDestroy() {
        // The exit animation, the reverse of the one set in onCreate.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every attached fragment receives every result, whichever one started the request, so
        // each fragment has to filter by requestCode itself.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        Collection fragments = fragmentManager.getFragments();
        Iterator iterator = fragments.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            Fragment fragment = (Fragment) element;
            ((Fragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }
}
