/*
 * Looks up the fragment's center-detail views and the overlay inside the given root view and
 * stores them in the fragment's fields, then routes clicks on the favourite button and the turn-on
 * button to the fragment's single onClick. unbind reverses this by nulling those fields and
 * detaching both listeners, and it may run only once per binding.
 */
package com.cytevik.customer.screen.queue.center;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueCenterPickerMapFragment_ViewBinding implements Unbinder {
  private QueueCenterPickerMapFragment target;

  /**
   * Kept only so unbind can remove the click listener; the turn-on view below has no field on the
   * fragment, so this class holds the only reference to it.
   */
  private View viewFav;

  private View viewTurnOn;

  public QueueCenterPickerMapFragment_ViewBinding(final QueueCenterPickerMapFragment target,
      View source) {
    this.target = target;

    View view;
    target.ivCenterIcon = Utils.findRequiredViewAsType(source, R.id.single_center_icon, "field 'ivCenterIcon'", ImageView.class);
    target.tvCenterName = Utils.findRequiredViewAsType(source, R.id.single_center_name, "field 'tvCenterName'", TextView.class);
    target.tvCenterAddress = Utils.findRequiredViewAsType(source, R.id.single_center_address, "field 'tvCenterAddress'", TextView.class);
    target.tvCenterDistance = Utils.findRequiredViewAsType(source, R.id.single_center_distance, "field 'tvCenterDistance'", TextView.class);
    target.viewOverLay = Utils.findRequiredView(source, R.id.view_overlay, "field 'viewOverLay'");
    // The favourite view is both stored as a field and used as a click source, so it is fetched
    // once and cast afterwards.
    view = Utils.findRequiredView(source, R.id.queue_center_fav, "field 'ibFav' and method 'onClick'");
    target.ibFav = Utils.castView(view, R.id.queue_center_fav, "field 'ibFav'", ImageButton.class);
    viewFav = view;
    // A debouncing listener ignores rapid repeat clicks, so onClick gets one call for a burst of
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only for its click; onClick must tell the two buttons apart by the view's id.
    view = Utils.findRequiredView(source, R.id.btn_turn_on, "method 'onClick'");
    viewTurnOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    QueueCenterPickerMapFragment target = this.target;
    // Clearing target first makes a second unbind fail here rather than null out fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCenterIcon = null;
    target.tvCenterName = null;
    target.tvCenterAddress = null;
    target.tvCenterDistance = null;
    target.viewOverLay = null;
    target.ibFav = null;

    // Listeners are removed so the views no longer keep the fragment reachable once it is
    // released.
    viewFav.setOnClickListener(null);
    viewFav = null;
    viewTurnOn.setOnClickListener(null);
    viewTurnOn = null;
  }
}
