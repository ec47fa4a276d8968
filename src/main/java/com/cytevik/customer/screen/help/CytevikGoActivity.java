/*
 * Hosts the Go check-in screen. It sets the toolbar title from a label in the session's JSON data,
 * enables the up arrow, records which screen opened it and, on first creation, puts one of three
 * fragments into the container. routeScreen picks the settings, terms or main fragment using a
 * feature flag, the from_screen extra and a login preference. Back and up both return RESULT_OK to
 * the caller, and activity results are passed on to every attached fragment. Views looked up
 * through findCachedView are kept in a per-activity map.
 */
package com.cytevik.customer.screen.help;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.Arrays;
import java.util.HashMap;

public final class CytevikGoActivity extends BaseActivity {
   /**
    * Holds the from_screen extra, which is null when the intent lacks it. It is also copied into
    * the static AppConstants.fromScreen, so other code reads the value from the most recently
    * created instance.
    */
   private String fromScreen;

   @Override
   protected void onCreate(Bundle savedInstanceslte) {
      super.onCreate(savedInstanceslte);
      setContentView(R.layout.activity_cytevik_go);
      String titleFormat = this.getString(R.string.cytevik_go_toolbar_title);
      Object[] formatArgs = new Object[1];
      AppSession session = AppSession.getInstance();
      JsonDataModel jsonDataModel = session.getJsonDateModel();
      formatArgs[0] = jsonDataModel.getGoLabel();
      // The toolbar format string takes the Go label as its only argument. Arrays.copyOf just
      // passes a same-length copy of the array as the varargs.
      String title = String.format(titleFormat, Arrays.copyOf(formatArgs, formatArgs.length));
      ((TextView) this.findCachedView(R.id.toolbar_title)).setText((CharSequence) title);
      this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // Reads the same action bar that was set up above and adds the home icon.
      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayShowHomeEnabled(true);
      }

      String screen;
      if (this.getIntent() != null) {
         screen = this.getIntent().getStringExtra("from_screen");
      } else {
         screen = "";
      }

      this.fromScreen = screen;
      AppConstants.fromScreen = this.fromScreen;
      String appId = this.getResources().getString(R.string.appId);
      // Client-specific toolbar background
      if (kotlin.text.StringsKt.equals(appId, "com.example.wellnessapp", true)) {
         Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
         Drawable background = (Drawable) AppUtils.createDiagonalGradient();
         toolbar.setBackground(background);
      }

      // Routing runs only on a fresh start. After recreation the FragmentManager restores the
      // existing fragments, and routing again would add a second fragment over them.
      if (savedInstanceslte == null) {
         this.routeScreen();
      }
   }

   /**
    * The first matching branch wins. For example, with the queue flag on and self check-in
    * allowed, the settings fragment shows even when from_screen is the payment confirmation
    * screen. A logged-in user sees settings only after configuring Go, and every other case gets
    * the main Go fragment.
    */
   public final void routeScreen() {
      if (FeatureFlags2.queueEnabled && AppUtils.isSelfCheckinAllowed()) {
         this.showConfigureFragment();
      } else if (kotlin.text.StringsKt.equals(this.fromScreen, "self_pay_payment_confirmation_screen", false)) {
         this.showTermsFragment();
      } else if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
         Boolean configured = AppUtils.isCytevikGoConfiguredByUser();
         if (configured.booleanValue()) {
            this.showConfigureFragment();
            return;
         }

         this.showZGoFragment();
      } else {
         this.showZGoFragment();
      }

   }

   public final void showTermsFragment() {
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // Unlike the other two routes, this one replaces the container content and is added to the
      // back stack, so back pops the terms fragment first.
      CytevikGoTandcFragment fragment = CytevikGoTandcFragment.factory.createFragment("self_pay_payment_confirmation_screen");
      transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
      if (fragment != null) {
         transaction.replace(R.id.container, (Fragment) fragment);
      }

      transaction.addToBackStack("fragment_cytevik_go_tandc");
      transaction.commit();
   }

   public final void showZGoFragment() {
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      CytevikGoFragment.Companion factory = CytevikGoFragment.Companion;
      String screen = this.fromScreen;
      // A missing from_screen is passed to the factory as an empty string.
      CytevikGoFragment fragment = factory.createFragment(screen == null ? "" : screen);
      // Nothing is committed when the factory returns null, which leaves the container empty.
      if (fragment != null) {
         transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
         transaction.add(R.id.container, (Fragment) fragment, "fragment_cytevik_go");
         transaction.commit();
      }

   }

   public final void showConfigureFragment() {
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      CytevikGoSettingsFragment fragment = CytevikGoSettingsFragment.Companion.newInstance();
      transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
      // The fragment is added with no back-stack entry, so back from this fragment leaves the
      // activity.
      transaction.add(R.id.container, (Fragment) fragment, "fragment_z_go_configure");
      transaction.commit();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
         // Set after onBackPressed, which has already set the same result code.
         this.setResult(RESULT_OK);
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onBackPressed() {
      // The caller always receives RESULT_OK, however the screen is left.
      this.setResult(RESULT_OK);
      super.onBackPressed();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      // Forward the result to every attached fragment
      for (Fragment fragment : fragmentManager.getFragments()) {
         fragment.onActivityResult(requestCode, resultCode, data);
      }

   }

   /**
    * Cache keyed by boxed view id, created lazily on the first lookup.
    */
   private HashMap viewCache;

   // Looks up a view by id once and caches it
   public View findCachedView(int id) {
      if (viewCache == null) viewCache = new HashMap();
      View view = (View) viewCache.get(Integer.valueOf(id));
      // A null from findViewById is stored too but is read back as a miss, so an absent id calls
      // findViewById again on every lookup.
      if (view == null) {
         View found = this.findViewById(id);
         viewCache.put(Integer.valueOf(id), found);
         view = found;
      }

      return view;
   }
}
