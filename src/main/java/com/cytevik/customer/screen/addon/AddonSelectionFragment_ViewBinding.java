/*
 * Binds the views of the add-on selection fragment into its fields and hooks the done button to
 * the fragment's onClick. The constructor finds each view by id and type. unbind nulls the fields,
 * removes the click listener and throws if called a second time.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AddonSelectionFragment_ViewBinding implements Unbinder {
  private AddonSelectionFragment target;

  /**
   * Kept so unbind can remove the click listener it set, since the fragment's own button field is
   * nulled first.
   */
  private View doneButtonView;

  public AddonSelectionFragment_ViewBinding(final AddonSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.addonServiceName = Utils.findRequiredViewAsType(source, R.id.addon_service_name, "field 'addonServiceName'", TextView.class);
    target.addonsWithoutDuration = Utils.findRequiredViewAsType(source, R.id.addons_without_duration, "field 'addonsWithoutDuration'", TextView.class);
    target.addonRecyclerview = Utils.findRequiredViewAsType(source, R.id.addon_recyclerview, "field 'addonRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.addon_doneBtn, "field 'addonDoneBtn' and method 'onClick'");
    target.addonDoneBtn = Utils.castView(view, R.id.addon_doneBtn, "field 'addonDoneBtn'", Button.class);
    doneButtonView = view;
    // The debouncing listener drops clicks that come right after one it has just passed on, so a
    // quick double tap on done submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.tvNoAddonsFound = Utils.findRequiredViewAsType(source, R.id.no_addons_found, "field 'tvNoAddonsFound'", TextView.class);
  }

  @Override
  public void unbind() {
    AddonSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addonServiceName = null;
    target.addonsWithoutDuration = null;
    target.addonRecyclerview = null;
    target.addonDoneBtn = null;
    target.progressbar = null;
    target.tvNoAddonsFound = null;

    // Removing the listener stops the button from holding a reference to the fragment after the
    // views are released.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
