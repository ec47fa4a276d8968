/*
 * Binds the dialog's close icon, header layout and configuration list onto the fragment by id,
 * throwing if any is missing or has another type. unbind clears the three fields and the target
 * reference, and a second call throws instead of repeating.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ConfigurationDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is what the check in unbind tests.
   */
  private ConfigurationDialogFragment target;

  public ConfigurationDialogFragment_ViewBinding(ConfigurationDialogFragment target, View source) {
    this.target = target;

    target.configClose = Utils.findRequiredViewAsType(source, R.id.config_close, "field 'configClose'", ImageView.class);
    target.headerConfigLyt = Utils.findRequiredViewAsType(source, R.id.header_config_lyt, "field 'headerConfigLyt'", RelativeLayout.class);
    target.configRv = Utils.findRequiredViewAsType(source, R.id.config_rv, "field 'configRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConfigurationDialogFragment target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.configClose = null;
    target.headerConfigLyt = null;
    target.configRv = null;
  }
}
