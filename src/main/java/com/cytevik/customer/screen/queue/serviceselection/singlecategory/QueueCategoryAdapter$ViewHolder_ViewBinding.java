/*
 * Looks up the five views of a category row inside the given item view and stores them in the
 * holder's fields, then clears them again on unbind. The constructor does every lookup at once,
 * and each lookup fails if its id is missing or the view has a different type. The field name
 * passed with each lookup is what an error reports. unbind may run only once, because it drops its
 * target reference first.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QueueCategoryAdapter.ViewHolder target;

  /**
   * Each lookup checks both presence and type, so the holder's fields are all non-null once this
   * constructor returns.
   */
  public QueueCategoryAdapter$ViewHolder_ViewBinding(QueueCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemQueueServiceChevkImg = Utils.findRequiredViewAsType(source, R.id.item_queue_service_chevk_img, "field 'itemQueueServiceChevkImg'", ImageView.class);
    target.itemQueueServiceCatTxtSel = Utils.findRequiredViewAsType(source, R.id.item_queue_service_cat_txt_sel, "field 'itemQueueServiceCatTxtSel'", TextView.class);
    target.serviceCatDetailPrice = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_price, "field 'serviceCatDetailPrice'", TextView.class);
    target.itemQueueServiceCatHeaderRl = Utils.findRequiredViewAsType(source, R.id.item_queue_service_cat_header_rl, "field 'itemQueueServiceCatHeaderRl'", RelativeLayout.class);
    target.itemServiceCatRl = Utils.findRequiredViewAsType(source, R.id.item_service_cat_rl, "field 'itemServiceCatRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    QueueCategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is nulled before the fields, so a second call hits the check above instead of
    // silently clearing an already released holder.
    this.target = null;

    target.itemQueueServiceChevkImg = null;
    target.itemQueueServiceCatTxtSel = null;
    target.serviceCatDetailPrice = null;
    target.itemQueueServiceCatHeaderRl = null;
    target.itemServiceCatRl = null;
  }
}
