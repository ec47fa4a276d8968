/*
 * Binds HomeActivity's view fields from an inflated view tree, routes clicks on three views to
 * target.onClick, and undoes both in unbind. The constructor looks up every view at once and
 * throws if one is missing or of the wrong type. The clickable views are kept in fields so unbind
 * can detach their listeners.
 */
package com.cytevik.customer.screen.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.cytevik.myhavensalon.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept so unbind can clear the listener; the same view is also assigned to target.toolbarTitle.
   */
  private View viewToolbarTitle;

  private View viewNavHeaderUserName;

  /**
   * This clickable view has no target field, so this reference is its only handle for unbind.
   */
  private View viewZGoIcon;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationListview = Utils.findRequiredViewAsType(source, R.id.navigationList, "field 'navigationListview'", RecyclerView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawer'", DrawerLayout.class);
    // The description names both the field and the method, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onClick'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    viewToolbarTitle = view;
    // DebouncingOnClickListener filters repeated clicks in quick succession. All three views share
    // target.onClick, which has to tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_header_userName, "field 'navHeaderUserName' and method 'onClick'");
    target.navHeaderUserName = Utils.castView(view, R.id.nav_header_userName, "field 'navHeaderUserName'", TextView.class);
    viewNavHeaderUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.appversion = Utils.findRequiredViewAsType(source, R.id.appversion, "field 'appversion'", TextView.class);
    target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'", ConstraintLayout.class);
    target.toolbarTitleImageLoc = Utils.findRequiredViewAsType(source, R.id.toolbar_title_image_loc, "field 'toolbarTitleImageLoc'", ImageView.class);
    target.toolbarTitleImage = Utils.findRequiredViewAsType(source, R.id.toolbar_title_image, "field 'toolbarTitleImage'", ImageView.class);
    target.logoNav = Utils.findRequiredViewAsType(source, R.id.logo_nav, "field 'logoNav'", ImageView.class);
    // Bound for its click only, so only the method appears in the error description.
    view = Utils.findRequiredView(source, R.id.toolbar_z_go_icon, "method 'onClick'");
    viewZGoIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.navigationListview = null;
    target.navigationView = null;
    target.drawer = null;
    target.toolbarTitle = null;
    target.navHeaderUserName = null;
    target.appversion = null;
    target.toolbarLl = null;
    target.toolbarTitleImageLoc = null;
    target.toolbarTitleImage = null;
    target.logoNav = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    viewToolbarTitle.setOnClickListener(null);
    viewToolbarTitle = null;
    viewNavHeaderUserName.setOnClickListener(null);
    viewNavHeaderUserName = null;
    viewZGoIcon.setOnClickListener(null);
    viewZGoIcon = null;
  }
}
