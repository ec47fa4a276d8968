/*
 * Connects QueueGuestProfileSelectionFragment's bound fields and click handler to views in its
 * inflated layout, and undoes that connection on unbind.
 */
package com.cytevik.customer.screen.queue.guest;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueGuestProfileSelectionFragment_ViewBinding implements Unbinder {
  private QueueGuestProfileSelectionFragment target;

  private View btnDoneView;

  private View btnAddGuestView;

  /**
   * Looks up each view by id and fails with the quoted description if a view is missing or has the
   * wrong type. Both buttons send clicks to target.onClick through a debouncing listener, which
   * drops a repeat tap that comes before the previous one is handled.
   */
  public QueueGuestProfileSelectionFragment_ViewBinding(
      final QueueGuestProfileSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.rvGuestProfile = Utils.findRequiredViewAsType(source, R.id.rv_guest_profile, "field 'rvGuestProfile'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_guest_selection_done, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btn_guest_selection_done, "field 'btnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_new_guest, "field 'btnAddGuest' and method 'onClick'");
    target.btnAddGuest = Utils.castView(view, R.id.add_new_guest, "field 'btnAddGuest'", Button.class);
    btnAddGuestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QueueGuestProfileSelectionFragment target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGuestProfile = null;
    target.btnDone = null;
    target.btnAddGuest = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnAddGuestView.setOnClickListener(null);
    btnAddGuestView = null;
  }
}
