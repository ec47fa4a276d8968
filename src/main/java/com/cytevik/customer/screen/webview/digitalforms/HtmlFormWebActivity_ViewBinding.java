/*
 * Binds HtmlFormWebActivity's toolbar and toolbar title with Butter Knife. The constructor looks
 * both views up in the source view and stores them in the activity's fields, and unbind nulls
 * them. unbind can run once; a second call throws IllegalStateException.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class HtmlFormWebActivity_ViewBinding implements Unbinder {
  private HtmlFormWebActivity target;

  public HtmlFormWebActivity_ViewBinding(HtmlFormWebActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HtmlFormWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
