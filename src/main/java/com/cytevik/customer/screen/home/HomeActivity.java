/*
 * Hosts the home area. onCreate binds the views, wires the drawer toggle and builds the drawer
 * rows from a JSON string resource. On a first start only, it also shows HomeFragment with the
 * launching intent's extras and any pending update prompt. Content swaps go through showFragment
 * into home_container, while other sections open their own activities. Child screens talk back
 * through the implemented listeners, for example onMessage sets the toolbar title. Whether the
 * title may change the centre is recomputed from the session config each time.
 */
package com.cytevik.customer.screen.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.customer.models.home.NavigationItemModel;
import com.cytevik.customer.screen.aboutus.AboutusFragment;
import com.cytevik.customer.screen.account.AccountHolderActivity;
import com.cytevik.customer.screen.appointmentbooked.BookedAppointementFragment;
import com.cytevik.customer.screen.center.CenterListBottomSheetFragment;
import com.cytevik.customer.screen.help.CytevikGoActivity;
import com.cytevik.customer.screen.home.adapter.NavigationMenuAdapter;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.screen.termsandconditions.TermsAndConditionsActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.List;

/**
 * The home screen: a toolbar with the organisation's (or the chosen centre's) name and the Go
 * icon, a drawer with the app's sections, and the home dashboard (HomeFragment) as first content.
 * Push extras it was started with are handed to the dashboard as arguments. With upfront centre
 * selection on, tapping the title opens the centre list to change the centre.
 */
public class HomeActivity extends BaseActivity implements HomeFragment.HomeContract.MessageListener,
        HomeFragment.HomeContract.UpcomingNavigator, LoadingListener, LoadingListener2, View.OnClickListener,
        NavigationMenuAdapter.NavigationItemClickListener {

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.navigationList)
    RecyclerView navigationListview;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawer;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.nav_header_userName)
    TextView navHeaderUserName;
    @BindView(R.id.appversion)
    TextView appversion;
    @BindView(R.id.toolbar_ll)
    ConstraintLayout toolbarLl;
    @BindView(R.id.toolbar_title_image_loc)
    ImageView toolbarTitleImageLoc;
    @BindView(R.id.toolbar_title_image)
    ImageView toolbarTitleImage;
    @BindView(R.id.logo_nav)
    ImageView logoNav;

    /**
     * Parsed once in onCreate; a row's adapter position drives the switch in onItemClick.
     */
    private List<NavigationItemModel> navigationItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the toolbar shows its own toolbarTitle text view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.home_drawer_open, R.string.home_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        // home_app_version is a format string with one placeholder, filled with the version name.
        appversion.setText(String.format(getString(R.string.home_app_version), AppUtils.getVersionName(this)));
        // The TypeToken keeps the generic List<NavigationItemModel> type, so Gson builds model
        // objects rather than maps.
        navigationItems = new Gson().fromJson(getString(R.string.home_navigation_items),
                new TypeToken<List<NavigationItemModel>>() {
                }.getType());
        navigationListview.setLayoutManager(new LinearLayoutManager(this));
        navigationListview.setAdapter(new NavigationMenuAdapter(this, navigationItems, this));
        updateNavHeader();
        // The centre can be changed from the title only when it is chosen upfront.
        toolbarTitleImageLoc.setVisibility(isCenterSelectable() ? View.VISIBLE : View.GONE);

        // On recreation the fragment manager restores the previous fragment. So a new HomeFragment
        // and the update dialog are added only on a first start.
        if (savedInstanceState == null) {
            showFragment(HomeFragment.newInstance(getIntent().getExtras()), "fragment_home");
            showAppUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a login made in SocialLoginActivity hides the header row
        // when the guest returns.
        updateNavHeader();
    }

    private void updateNavHeader() {
        // The header row is the login entry and is visible only while is_loggedin is false.
        navHeaderUserName.setVisibility(PrefsManager.getInstance().getBoolean("is_loggedin", false) ? View.GONE : View.VISIBLE);
        navHeaderUserName.setText(getString(R.string.home_nav_login));
    }

    private boolean isCenterSelectable() {
        // Both conditions must hold: the upfront-selection flag is on and AppUtils.isSingleCenter
        // is false.
        return AppSession.getInstance().getJsonData().getEnableCenterSelectionUpfront() && !AppUtils.isSingleCenter();
    }

    private void showFragment(Fragment fragment, String tag) {
        // commitAllowingStateLoss lets a swap run even after onSaveInstanceState, at the cost of
        // losing that swap if the state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title:
                // Rechecked on tap, so the centre list opens only while selection is allowed.
                if (isCenterSelectable()) {
                    CenterListBottomSheetFragment.newInstance(true, true)
                            .show(getSupportFragmentManager(), "center_list_bottom_sheet");
                }
                break;
            case R.id.nav_header_userName:
                drawer.closeDrawer(GravityCompat.START);
                Intent loginIntent = new Intent(this, SocialLoginActivity.class);
                loginIntent.putExtra("login_from", "home");
                startActivity(loginIntent);
                break;
            case R.id.toolbar_z_go_icon:
                Intent goIntent = new Intent(this, CytevikGoActivity.class);
                goIntent.putExtra("from_screen", "home");
                startActivity(goIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Drawer rows, in the order of home_navigation_items: the dashboard, the appointments, the
     * fitness home, the account page, about us and the terms of use.
     */
    @Override
    public void onItemClick(NavigationItemModel item, int pos) {
        // The drawer closes before every row action, including rows that start another activity.
        drawer.closeDrawer(GravityCompat.START);
        switch (pos) {
            case 0:
                // Null extras, so a return to home from the drawer carries no push data.
                showFragment(HomeFragment.newInstance(null), "fragment_home");
                break;
            case 1:
                showAllAppointments();
                break;
            case 2:
                startActivity(new Intent(this, FitnessHomeActivity.class));
                break;
            case 3:
                Intent accountIntent = new Intent(this, AccountHolderActivity.class);
                accountIntent.putExtra("account", "fragment_guest_profile");
                startActivity(accountIntent);
                break;
            case 4:
                showFragment(AboutusFragment.newInstance(), "fragment_aboutus");
                break;
            // Every position from 5 up lands here. Nothing opens when the app settings have no
            // terms text.
            default:
                String terms = AppSession.getInstance().getAppConfig().getAppSettings().getTermsOfUse();
                if (terms != null) {
                    Intent termsIntent = new Intent(this, TermsAndConditionsActivity.class);
                    termsIntent.putExtra("consent_text", terms);
                    startActivity(termsIntent);
                }
                break;
        }
    }

    @Override
    public void onMessage(String message) {
        toolbarTitle.setText(message);
    }

    @Override
    public void showAllAppointments() {
        showFragment(BookedAppointementFragment.newInstance(), "fragment_booked_appointments");
    }

    @Override
    public void showAllClasses() {
        Intent intent = new Intent(this, FitnessHomeActivity.class);
        intent.putExtra("is_from fitness", "class_fragment");
        startActivity(intent);
    }

    @Override
    public void dismissLoading() {
        // Clears BaseActivity's loading state when a child reports it has finished loading.
        setLoading(false);
    }

    /**
     * Offers the update the organisation published for this version (stored by the splash or the
     * home presenter) as the home opens and when the home loads it; a forced update cannot be
     * dismissed.
     */
    public void showAppUpdate() {
        String message = PrefsManager.getInstance().getString("appupdateMessage", "");
        boolean forceUpdate = PrefsManager.getInstance().getBoolean("app_force_update", false);
        // The dialog is skipped only when the message is empty and the update is not forced. A
        // forced update with no message still shows the dialog with an empty body.
        if (TextUtils.isEmpty(message) && !forceUpdate) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.home_update_title)
                .setMessage(message)
                .setCancelable(!forceUpdate)
                .setPositiveButton(R.string.home_update_now, (dialog, which) -> openStore());
        if (!forceUpdate) {
            builder.setNegativeButton(R.string.home_update_later, null);
        }
        builder.show();
    }

    private void openStore() {
        try {
            // Tries the store app's market: scheme first; if no app handles it,
            // ActivityNotFoundException falls back to the web store page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // The flag is read again here; for a forced update the activity finishes once the store
        // has been opened.
        if (PrefsManager.getInstance().getBoolean("app_force_update", false)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only runs the normal back handling when the drawer
        // is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
