/*
 * Hosts the login flow, placing LandingFragment in R.id.container on first creation and letting
 * later screens replace it there. It serves as the progress host and configuration-dialog host for
 * those fragments, and it controls back navigation through the fragment back stack. Configurations
 * are read from the config.json asset, each marked selected when it matches the current AppConfig
 * client id and endpoint. Choosing one switches the app's configuration and restarts the app from
 * the splash screen.
 */
package com.cytevik.customer.screen.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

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
import java.util.List;

public class LoginActivity extends BaseActivity implements ConfigDialogHost,
        LoadingListener2, ConfigDialogAdapter.ConfigSelectionListener {

    private ConfigurationDialogFragment configDialog;
    private List<ConfigurationModel> configList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_top);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // An empty string is used when there is no intent; a missing extra gives null.
        String loginFrom = getIntent() != null ? getIntent().getStringExtra("login_from") : "";

        // On recreation the fragment manager restores the existing fragments, so the landing
        // screen is added only once.
        if (savedInstanceState == null) {
            LandingFragment loginFragment = LandingFragment.newInstance(loginFrom);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);

            fragmentTransaction.add(R.id.container, loginFragment, "landing_page");
            // The landing screen is itself on the back stack, so the count is 1 while it is
            // showing and onBackPressed finishes the activity there.
            fragmentTransaction.addToBackStack("landing_page");
            fragmentTransaction.commit();
        }
        loadConfigs();

    }

    @Override
    public void onBackPressed() {


        // Example: landing plus login gives a count of 2, so back pops to landing; at a count of 1
        // the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

            // When the sign-up fragment is found by its tag, back asks for confirmation and pops
            // only if OK is chosen.
            if (getSupportFragmentManager().findFragmentByTag("signup_page_fragment") instanceof SignUpPageFragment) {

                DialogUtils.showConfirmDialog(LoginActivity.this, getString(R.string.signup_nackpress_message),
                        getString(R.string.ok_lable),
                        getString(R.string.cancel_lable),
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean status) {

                                if (status) {
                                    getSupportFragmentManager().popBackStack();
                                }
                            }
                        });


            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }

    }

    @Override
    public void showProgress(boolean show) {
        toggleProgress(show);
    }

    @Override
    public void hideProgress(boolean hide) {

        // Both the loading overlay and the progress indicator follow the same flag.
        toggleLoadingOverlay(hide);
        toggleProgress(hide);
    }


    @Override
    public void onConfigSelected(ConfigurationModel clientIds, int position) {
        timber.log.Timber.d("positiondialog :" + position + " \n config model "
                + clientIds.toString());

        // Switch order: clear the API client, apply the chosen configuration, store it as JSON
        // under config_params, reset EmailValidator, close the dialog, then restart through the
        // splash screen.
        ApiClient.setInstance(null);

        AppConfig.setConfiguration(clientIds);
        Gson gson = new Gson();
        String json = !(gson instanceof Gson) ? gson.toJson(clientIds)
                : GsonInstrumentation.toJson((Gson) gson, clientIds);
        PrefsManager.getInstance().putString("config_params", json);
        EmailValidator.reset();

        if (configDialog != null) {
            configDialog.dismiss();
        }
        navigateToSplash();
    }

    public void navigateToSplash() {
        Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
        startActivity(intent);
        // Finishes this activity and those below it in the task, so only the new splash screen is
        // left running.
        finishAffinity();
    }

    @Override
    public void onSelectionReset() {
        configDialog.dismiss();
    }

    private void showConfigDialog() {
        // Reloaded so the selected marks match the current AppConfig before the dialog is built.
        loadConfigs();
        configDialog = ConfigurationDialogFragment.newInstance(configList);
        configDialog.show(getSupportFragmentManager(), "config_dialog");

    }

    public void loadConfigs() {

        try {
            // The TypeToken gives Gson the generic List<ConfigurationModel> type, which a plain
            // class literal cannot express.
            Type accountType = new TypeToken<List<ConfigurationModel>>() {
            }.getType();


            String json = AssetUtils.readAssetFile("config.json");
            Gson gson = new Gson();
            configList = (List) (!(gson instanceof Gson) ? gson.fromJson(json, accountType)
                    : GsonInstrumentation.fromJson((Gson) gson, json, accountType));
            for (int i = 0; i < configList.size(); i++) {
                ConfigurationModel model = configList.get(i);

                // An entry is marked selected only when both its client id and its endpoint match
                // AppConfig, ignoring case. If none match, nothing is selected, and if several
                // match, all of them are.
                if (!(model.getClientId().equalsIgnoreCase(AppConfig.clientId)
                        && (model.getEndPoint().equalsIgnoreCase
                        (AppConfig.endPoint)))) {
                    configList.get(i).setSelected(false);
                } else {
                    configList.get(i).setSelected(true);

                }

            }
        } catch (com.google.gson.JsonSyntaxException e) {
            // On malformed JSON the parse throws before the assignment, so configList keeps its
            // earlier contents, which are empty on first load.
            e.printStackTrace();
        }
    }


    @Override
    public void onConfigDialogRequested() {
        showConfigDialog();
    }


    @Override
    protected void onDestroy() {
        // Sets the slide-down exit animation before the activity is torn down.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        super.onDestroy();
    }
}
