/*
 * Binds the fragment's therapist list view from its layout and clears it on unbind. The lookup
 * throws if the id is missing or is not a RecyclerView. A second unbind throws because the first
 * one clears target.
 */
package com.cytevik.customer.screen.therapist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TherapistSelectionFragment_ViewBinding implements Unbinder {
  private TherapistSelectionFragment target;

  public TherapistSelectionFragment_ViewBinding(TherapistSelectionFragment target, View source) {
    this.target = target;

    target.therapistNameRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.therapist_name_recyclerview, "field 'therapistNameRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TherapistSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.therapistNameRecyclerView = null;
  }
}
