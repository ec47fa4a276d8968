/*
 * Butter Knife binding for MultipleAddonsFragment. The constructor looks up the four views in the
 * inflated layout and routes taps on tvAddAddon to onClick; unbind clears them again and may be
 * called only once.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MultipleAddonsFragment_ViewBinding implements Unbinder {
  private MultipleAddonsFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View tvAddAddonView;

  public MultipleAddonsFragment_ViewBinding(final MultipleAddonsFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is missing from the layout, so binding fails unless
    // all four views exist.
    target.rvMultipleAddons = Utils.findRequiredViewAsType(source, R.id.rvMultipleAddons, "field 'rvMultipleAddons'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvAddAddon, "field 'tvAddAddon' and method 'onClick'");
    target.tvAddAddon = Utils.castView(view, R.id.tvAddAddon, "field 'tvAddAddon'", TextView.class);
    tvAddAddonView = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier one is still pending, so
    // rapid taps don't open the selection screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlAddAddon = Utils.findRequiredViewAsType(source, R.id.add_elevation_rl, "field 'rlAddAddon'", RelativeLayout.class);
    target.tvAddHeader = Utils.findRequiredViewAsType(source, R.id.addon_header, "field 'tvAddHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    MultipleAddonsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMultipleAddons = null;
    target.tvAddAddon = null;
    target.rlAddAddon = null;
    target.tvAddHeader = null;

    tvAddAddonView.setOnClickListener(null);
    tvAddAddonView = null;
  }
}
