/*
 * Copies three views out of a LocationPickerActivity's layout into its fields by id lookup, and
 * nulls them again on unbind; the constructor binds and unbind releases, once only.
 */
package com.cytevik.customer.screen.location;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class LocationPickerActivity_ViewBinding implements Unbinder {
  private LocationPickerActivity target;

  public LocationPickerActivity_ViewBinding(LocationPickerActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type; the quoted field name only labels the error
    // raised when it does not.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.toolbarSearchbar = Utils.findRequiredViewAsType(source, R.id.toolbar_searchbar, "field 'toolbarSearchbar'", SearchView.class);
  }

  @Override
  public void unbind() {
    LocationPickerActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.container = null;
    target.toolbarSearchbar = null;
  }
}
