/*
 * Binds the fragment's note edit box and outer layout by id, throwing if either is missing or has
 * another type. unbind clears both fields and the target, and a second call throws.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AddNoteFragment_ViewBinding implements Unbinder {
  private AddNoteFragment target;

  public AddNoteFragment_ViewBinding(AddNoteFragment target, View source) {
    this.target = target;

    target.addnoteEdttxt = Utils.findRequiredViewAsType(source, R.id.addnote_edttxt, "field 'addnoteEdttxt'", EditText.class);
    target.noteLytFull = Utils.findRequiredViewAsType(source, R.id.note_lyt_full, "field 'noteLytFull'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddNoteFragment target = this.target;
    // The target is null once unbind has run, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addnoteEdttxt = null;
    target.noteLytFull = null;
  }
}
