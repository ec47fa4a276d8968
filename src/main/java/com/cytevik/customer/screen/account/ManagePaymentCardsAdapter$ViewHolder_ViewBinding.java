/*
 * Connects a saved-card row holder to its five views through the Unbinder contract: the
 * constructor finds each view by id and assigns it, and unbind() clears them. Views that are
 * missing or of the wrong type fail at construction.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ManagePaymentCardsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ManagePaymentCardsAdapter.ViewHolder target;

  public ManagePaymentCardsAdapter$ViewHolder_ViewBinding(ManagePaymentCardsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icCardImage = Utils.findRequiredViewAsType(source, R.id.ic_card_image, "field 'icCardImage'", ImageView.class);
    target.ccText = Utils.findRequiredViewAsType(source, R.id.ccText, "field 'ccText'", TextView.class);
    target.ccExpiryText = Utils.findRequiredViewAsType(source, R.id.ccExpiryText, "field 'ccExpiryText'", TextView.class);
    target.moreOptions = Utils.findRequiredViewAsType(source, R.id.more_options_for_card, "field 'moreOptions'", ImageView.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ManagePaymentCardsAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so only the first unbind() succeeds; any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icCardImage = null;
    target.ccText = null;
    target.ccExpiryText = null;
    target.moreOptions = null;
    target.cardLayout = null;
  }
}
