/*
 * Fills the activity's five annotated view fields with views looked up in a source view, and nulls
 * them again on unbind.
 */
package com.cytevik.customer.screen.center;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterPickerActivity_ViewBinding implements Unbinder {
  private CenterPickerActivity target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws an exception naming the field when the
   * id is missing or the view has the wrong type, so the layout must contain all five ids.
   */
  public CenterPickerActivity_ViewBinding(CenterPickerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'parent'", LinearLayout.class);
    target.flMapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'flMapContainer'", FrameLayout.class);
    target.flCenterListContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'flCenterListContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CenterPickerActivity target = this.target;
    // unbind may run only once; the target reference is cleared first, so a second call throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.parent = null;
    target.flMapContainer = null;
    target.flCenterListContainer = null;
  }
}
