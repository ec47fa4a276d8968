/*
 * Looks up each view field of a CatalogServiceAdapter.ViewHolder inside its row view when it is
 * constructed. It holds on to that holder until unbind sets every field back to null. The
 * constructor must run before any field is read, and unbind may run only once.
 */
package com.cytevik.customer.screen.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.utils.ui.SizedImageView;
import com.cytevik.myhavensalon.R;

public class CatalogServiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. Unbind sets it to null, which marks the binding as
   * cleared.
   */
  private CatalogServiceAdapter.ViewHolder target;

  public CatalogServiceAdapter$ViewHolder_ViewBinding(CatalogServiceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. A missing
    // view or one of another class makes it throw, with the quoted field name in the message.
    target.itemHomeserviceImage = Utils.findRequiredViewAsType(source, R.id.item_homeservice_image, "field 'itemHomeserviceImage'", ImageView.class);
    target.itemHomeserviceNameTxt = Utils.findRequiredViewAsType(source, R.id.item_homeservice_name_txt, "field 'itemHomeserviceNameTxt'", TextView.class);
    target.itemHomeserviceIconRightIv = Utils.findRequiredViewAsType(source, R.id.item_homeservice_icon_right_iv, "field 'itemHomeserviceIconRightIv'", ImageView.class);
    target.itemHomeserviceRl = Utils.findRequiredViewAsType(source, R.id.item_homeservice_rl, "field 'itemHomeserviceRl'", RelativeLayout.class);
    target.itemHomeServiceImgParent = Utils.findRequiredViewAsType(source, R.id.item_homeservice_img_parrent, "field 'itemHomeServiceImgParent'", SizedImageView.class);
  }

  @Override
  public void unbind() {
    CatalogServiceAdapter.ViewHolder target = this.target;
    // Taking and nulling target first makes a second unbind fail here, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHomeserviceImage = null;
    target.itemHomeserviceNameTxt = null;
    target.itemHomeserviceIconRightIv = null;
    target.itemHomeserviceRl = null;
    target.itemHomeServiceImgParent = null;
  }
}
