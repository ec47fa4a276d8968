/*
 * Binds CountryPickerActvity's toolbar, search view and two recycler views from its layout by id,
 * throwing if a required view is missing or has another type. unbind nulls the four fields once; a
 * second call throws IllegalStateException.
 */
package com.cytevik.customer.screen.account;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CountryPickerActvity_ViewBinding implements Unbinder {
  private CountryPickerActvity target;

  public CountryPickerActvity_ViewBinding(CountryPickerActvity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.toolbar_searchbar, "field 'searchView'", SearchView.class);
    target.rvCountry = Utils.findRequiredViewAsType(source, R.id.country_recyclerview, "field 'rvCountry'", RecyclerView.class);
    target.countrySearchResults = Utils.findRequiredViewAsType(source, R.id.country_search_results, "field 'countrySearchResults'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountryPickerActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail at the check above.
    this.target = null;

    target.toolbar = null;
    target.searchView = null;
    target.rvCountry = null;
    target.countrySearchResults = null;
  }
}
