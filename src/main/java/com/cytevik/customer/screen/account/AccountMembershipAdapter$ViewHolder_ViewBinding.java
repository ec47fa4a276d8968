/*
 * Binds the membership header, balance row container and full item layout of an
 * AccountMembershipAdapter.ViewHolder, and nulls those fields in unbind.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AccountMembershipAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountMembershipAdapter.ViewHolder target;

  /**
   * Each lookup throws if item_membership lacks the id or the view has another type.
   */
  public AccountMembershipAdapter$ViewHolder_ViewBinding(AccountMembershipAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.accountMembershipHeader = Utils.findRequiredViewAsType(source, R.id.account_membership_header, "field 'accountMembershipHeader'", TextView.class);
    target.holderBalace = Utils.findRequiredViewAsType(source, R.id.holder_balace, "field 'holderBalace'", LinearLayout.class);
    target.membershipLytFull = Utils.findRequiredViewAsType(source, R.id.membership_lyt_full, "field 'membershipLytFull'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountMembershipAdapter.ViewHolder target = this.target;
    // Fails on a second unbind because target is cleared below before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountMembershipHeader = null;
    target.holderBalace = null;
    target.membershipLytFull = null;
  }
}
