/*
 * Finds the service name, therapist, add-on names and add-on label views of a
 * QuickbookDialogAdapter.ViewHolder in its row view on construction. Unbind clears all four fields
 * and throws if called again.
 */
package com.cytevik.customer.screen.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QuickbookDialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuickbookDialogAdapter.ViewHolder target;

  public QuickbookDialogAdapter$ViewHolder_ViewBinding(QuickbookDialogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view must exist under source with the given class, or the lookup throws naming the
    // field; the therapist field maps to the id ending in _item.
    target.quickbookServicenameTxt = Utils.findRequiredViewAsType(source, R.id.quickbook_servicename_txt, "field 'quickbookServicenameTxt'", TextView.class);
    target.quickbookTherapistTxt = Utils.findRequiredViewAsType(source, R.id.quickbook_therapist_txt_item, "field 'quickbookTherapistTxt'", TextView.class);
    target.addonsTV = Utils.findRequiredViewAsType(source, R.id.quickbook_addons_names_txt, "field 'addonsTV'", TextView.class);
    target.addonsLabel = Utils.findRequiredViewAsType(source, R.id.quickbook_addon_label_txt, "field 'addonsLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickbookDialogAdapter.ViewHolder target = this.target;
    // Reaching here a second time means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quickbookServicenameTxt = null;
    target.quickbookTherapistTxt = null;
    target.addonsTV = null;
    target.addonsLabel = null;
  }
}
