/*
 * Looks up each MembershipFragment view by id in the inflated layout and assigns it to the
 * matching field, then sets all of them back to null on unbind. findRequiredViewAsType throws,
 * naming the field, if an id is missing or holds a different view type.
 */
package com.cytevik.customer.screen.account.membership;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MembershipFragment_ViewBinding implements Unbinder {
  private MembershipFragment target;

  public MembershipFragment_ViewBinding(MembershipFragment target, View source) {
    this.target = target;

    target.progressbarMembershio = Utils.findRequiredViewAsType(source, R.id.progressbar_membershio, "field 'progressbarMembershio'", ProgressBar.class);
    target.membershipRecyclerview = Utils.findRequiredViewAsType(source, R.id.membership_recyclerview, "field 'membershipRecyclerview'", RecyclerView.class);
    target.accountRl = Utils.findRequiredViewAsType(source, R.id.account_rl, "field 'accountRl'", LinearLayout.class);
    target.accountFullRl = Utils.findRequiredViewAsType(source, R.id.account_full_rl, "field 'accountFullRl'", LinearLayout.class);
    target.nodataText = Utils.findRequiredViewAsType(source, R.id.nodataText, "field 'nodataText'", TextView.class);
  }

  @Override
  public void unbind() {
    MembershipFragment target = this.target;
    // Target is nulled on the first call, so a second unbind throws. Unbind at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressbarMembershio = null;
    target.membershipRecyclerview = null;
    target.accountRl = null;
    target.accountFullRl = null;
    target.nodataText = null;
  }
}
