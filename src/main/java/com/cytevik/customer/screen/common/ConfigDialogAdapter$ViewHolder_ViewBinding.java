/*
 * Binds the four views of one configuration row onto the holder by id, throwing if one is absent:
 * the radio button, the name text, the endpoint text and the outer layout. unbind nulls them and
 * drops the holder reference, and calling it again throws.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ConfigDialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. The check at the start of unbind relies on this.
   */
  private ConfigDialogAdapter.ViewHolder target;

  public ConfigDialogAdapter$ViewHolder_ViewBinding(ConfigDialogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemConfigSelecRb = Utils.findRequiredViewAsType(source, R.id.item_config_selec_rb, "field 'itemConfigSelecRb'", RadioButton.class);
    target.itemConfigNameTxt = Utils.findRequiredViewAsType(source, R.id.item_config_name_txt, "field 'itemConfigNameTxt'", TextView.class);
    target.itemConfigUrlTxt = Utils.findRequiredViewAsType(source, R.id.item_config_url_txt, "field 'itemConfigUrlTxt'", TextView.class);
    target.configFullRl = Utils.findRequiredViewAsType(source, R.id.config_full_rl, "field 'configFullRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ConfigDialogAdapter.ViewHolder target = this.target;
    // Stops a second unbind before it touches the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemConfigSelecRb = null;
    target.itemConfigNameTxt = null;
    target.itemConfigUrlTxt = null;
    target.configFullRl = null;
  }
}
