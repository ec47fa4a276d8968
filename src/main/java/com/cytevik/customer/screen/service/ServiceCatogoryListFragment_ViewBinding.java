/*
 * Binds the three views ServiceCatogoryListFragment uses from its root view: the category service
 * list, the empty-list text and the price and duration help text. unbind sets them back to null.
 */
package com.cytevik.customer.screen.service;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ServiceCatogoryListFragment_ViewBinding implements Unbinder {
  private ServiceCatogoryListFragment target;

  public ServiceCatogoryListFragment_ViewBinding(ServiceCatogoryListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the layout lacks the id or
    // the view has another type.
    target.recyclerViewServiceCategory = Utils.findRequiredViewAsType(source, R.id.recycler_view_service_category, "field 'recyclerViewServiceCategory'", RecyclerView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.membershipLabelMessage = Utils.findRequiredViewAsType(source, R.id.price_duration_helptext, "field 'membershipLabelMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceCatogoryListFragment target = this.target;
    // A second unbind throws, because the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewServiceCategory = null;
    target.noDataText = null;
    target.membershipLabelMessage = null;
  }
}
