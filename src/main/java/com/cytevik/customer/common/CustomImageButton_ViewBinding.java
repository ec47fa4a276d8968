/*
 * Used by ButterKnife.bind to assign the image and label views of a CustomImageButton by id and
 * type, and to null them in unbind.
 */
package com.cytevik.customer.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CustomImageButton_ViewBinding implements Unbinder {
  private CustomImageButton target;

  public CustomImageButton_ViewBinding(CustomImageButton target, View view) {
    this.target = target;

    target.customImgBtn = Utils.findRequiredViewAsType(view, R.id.custom_img, "field 'customImgBtn'", ImageView.class);
    target.customImgText = Utils.findRequiredViewAsType(view, R.id.custom_img_text, "field 'customImgText'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomImageButton target = this.target;
    // unbind is single-use: the target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customImgBtn = null;
    target.customImgText = null;
  }
}
