/*
 * Binds three views of a FinishingServiceCatogoryListFragment layout to that fragment's fields and
 * clears them again. The constructor looks each view up by id in source, and unbind sets the
 * fields back to null. A second unbind throws, because the target has already been cleared.
 */
package com.cytevik.customer.screen.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class FinishingServiceCatogoryListFragment_ViewBinding implements Unbinder {
  private FinishingServiceCatogoryListFragment target;

  public FinishingServiceCatogoryListFragment_ViewBinding(FinishingServiceCatogoryListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class. The quoted field name is used in that failure's message.
    target.recyclerViewServiceCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view_service_category, "field 'recyclerViewServiceCategory'", RecyclerView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.noDataLable, "field 'noDataText'", TextView.class);
    target.membershipLabelMessage = Utils.findRequiredViewAsType(source, R.id.membership_label_message, "field 'membershipLabelMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    FinishingServiceCatogoryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewServiceCategory = null;
    target.noDataText = null;
    target.membershipLabelMessage = null;
  }
}
