/*
 * Binds the time-slot activity's toolbar, title, view pager, tab layout and sign-in button by id.
 * Sign-in clicks go to the activity's onClick through a debouncing listener. unbind clears the
 * fields and detaches that listener.
 */
package com.cytevik.customer.screen.timeslot;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.myhavensalon.R;

public class TimeSlotActivity_ViewBinding implements Unbinder {
  private TimeSlotActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are cleared.
   */
  private View signInView;

  public TimeSlotActivity_ViewBinding(final TimeSlotActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.timeSlotViewPager = Utils.findRequiredViewAsType(source, R.id.timeslot_selection_viewpager, "field 'timeSlotViewPager'", ViewPager.class);
    target.timeSlottab = Utils.findRequiredViewAsType(source, R.id.timeslot_selection_tablayout, "field 'timeSlottab'", TabLayout.class);
    // Fetched once as a plain View, then used both for the typed field and for the listener.
    view = Utils.findRequiredView(source, R.id.timeslot_signin, "field 'signInBtn' and method 'onClick'");
    target.signInBtn = Utils.castView(view, R.id.timeslot_signin, "field 'signInBtn'", Button.class);
    signInView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TimeSlotActivity target = this.target;
    // A second unbind call throws, so the binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.timeSlotViewPager = null;
    target.timeSlottab = null;
    target.signInBtn = null;

    // Detaching the listener drops its reference to the activity.
    signInView.setOnClickListener(null);
    signInView = null;
  }
}
