/*
 * Fills the contact view holder's name TextView from an inflated row and clears it again on
 * unbind. The holder's ButterKnife.bind call finds this class by the holder's class name plus
 * "_ViewBinding" and runs the constructor.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ContactsDisplayAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private ContactsDisplayAdapter.ContactViewHolder target;

  public ContactsDisplayAdapter$ContactViewHolder_ViewBinding(
      ContactsDisplayAdapter.ContactViewHolder target, View source) {
    this.target = target;

    target.contactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'contactName'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactsDisplayAdapter.ContactViewHolder target = this.target;
    // unbind works once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactName = null;
  }
}
