/*
 * Connects QueueProfileSelectionFragment's grid and done button to views in its inflated layout,
 * and undoes that connection on unbind.
 */
package com.cytevik.customer.screen.queue.guest;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueProfileSelectionFragment_ViewBinding implements Unbinder {
  private QueueProfileSelectionFragment target;

  private View btnDoneView;

  /**
   * Finds both views by id and fails if one is missing. Done clicks reach target.onClick through a
   * debouncing listener.
   */
  public QueueProfileSelectionFragment_ViewBinding(
      final QueueProfileSelectionFragment target, View source) {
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
  }

  @Override
  public void unbind() {
    QueueProfileSelectionFragment target = this.target;
    // Throws on a second unbind, then clears the fields and the listener so the view no longer
    // refers to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGuestProfile = null;
    target.btnDone = null;

    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
