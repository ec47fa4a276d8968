/*
 * Binds the fragment's RecyclerView by id from the inflated view and sets it back to null on
 * unbind. A missing or mistyped view fails binding with an exception naming the field. A second
 * unbind throws IllegalStateException.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueGuestInformationFragment_ViewBinding implements Unbinder {
  private QueueGuestInformationFragment target;

  public QueueGuestInformationFragment_ViewBinding(QueueGuestInformationFragment target,
      View source) {
    this.target = target;

    target.guestServiceRv = Utils.findRequiredViewAsType(source, R.id.guest_service_rv, "field 'guestServiceRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QueueGuestInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guestServiceRv = null;
  }
}
