/*
 * Binds a contact-display screen's toolbar title, toolbar action view, progress bar, search view
 * and list into its activity's fields by resource id, and forwards clicks on the action view to
 * the activity's onClick. The constructor must run after the layout is inflated, because each
 * required lookup throws when its id is missing. unbind undoes every binding and may run only
 * once.
 */
package com.cytevik.customer.screen.giftcard;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ContactDisplayActivity_ViewBinding implements Unbinder {
  private ContactDisplayActivity target;

  private View toolbarActionView;

  public ContactDisplayActivity_ViewBinding(final ContactDisplayActivity target, View source) {
    this.target = target;

    View view;
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_action_view, "field 'tv_toolbar_action_view' and method 'onClick'");
    target.tv_toolbar_action_view = Utils.castView(view, R.id.toolbar_action_view, "field 'tv_toolbar_action_view'", TextView.class);
    // This reference is kept because unbind clears the target's field first and still needs the
    // view to detach its listener.
    toolbarActionView = view;
    // The debouncing listener drops quick repeat taps, so a double tap does not reach onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactDisplayActivity target = this.target;
    // A second unbind fails at once instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_toolbar_title = null;
    target.tv_toolbar_action_view = null;
    target.progressBar = null;
    target.searchView = null;
    target.recyclerView = null;

    // Removing the listener drops the anonymous class's hold on the activity, so the view cannot
    // keep the activity alive.
    toolbarActionView.setOnClickListener(null);
    toolbarActionView = null;
  }
}
