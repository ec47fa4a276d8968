/*
 * Butter Knife binding that sets the fragment's pager and tab layout from the inflated view and
 * clears them again on unbind.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.myhavensalon.R;

public class BookedAppointementFragment_ViewBinding implements Unbinder {
  private BookedAppointementFragment target;

  public BookedAppointementFragment_ViewBinding(BookedAppointementFragment target, View source) {
    this.target = target;

    // Both views are required; if either id is missing from the layout, binding fails with an
    // exception.
    target.bookedApptViewpager = Utils.findRequiredViewAsType(source, R.id.booked_appt_viewpager, "field 'bookedApptViewpager'", ViewPager.class);
    target.bookedApptTablayout = Utils.findRequiredViewAsType(source, R.id.booked_appt_tablayout, "field 'bookedApptTablayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BookedAppointementFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookedApptViewpager = null;
    target.bookedApptTablayout = null;
  }
}
