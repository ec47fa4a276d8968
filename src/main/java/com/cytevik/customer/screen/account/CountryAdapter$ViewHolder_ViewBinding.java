/*
 * Finds the four child views of a country row by id and assigns them to the fields of
 * CountryAdapter.ViewHolder, throwing if any view is missing or of the wrong type. unbind nulls
 * those fields and clears target, so calling it again throws IllegalStateException.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CountryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryAdapter.ViewHolder target;

  public CountryAdapter$ViewHolder_ViewBinding(CountryAdapter.ViewHolder target, View source) {
    this.target = target;

    // The description string is used only in the exception message when the view is missing or has
    // the wrong type.
    target.countryFullLyt = Utils.findRequiredViewAsType(source, R.id.country_full_lyt, "field 'countryFullLyt'", RelativeLayout.class);
    target.imgCountryFlag = Utils.findRequiredViewAsType(source, R.id.flag_image, "field 'imgCountryFlag'", ImageView.class);
    target.txtCountryCode = Utils.findRequiredViewAsType(source, R.id.item_spinner_country_code, "field 'txtCountryCode'", TextView.class);
    target.txtCountryName = Utils.findRequiredViewAsType(source, R.id.item_spinner_country_name, "field 'txtCountryName'", TextView.class);
  }

  @Override
  public void unbind() {
    CountryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryFullLyt = null;
    target.imgCountryFlag = null;
    target.txtCountryCode = null;
    target.txtCountryName = null;
  }
}
