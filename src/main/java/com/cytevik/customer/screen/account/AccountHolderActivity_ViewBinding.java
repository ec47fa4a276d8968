/*
 * Binds the toolbar, fragment container and title text of an AccountHolderActivity to its fields,
 * and clears them again in unbind.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AccountHolderActivity_ViewBinding implements Unbinder {
  private AccountHolderActivity target;

  public AccountHolderActivity_ViewBinding(AccountHolderActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountHolderActivity target = this.target;
    // A second unbind call fails here because this.target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.container = null;
    target.toolbarTitle = null;
  }
}
