/*
 * Connects GiftCardSelectionFragment's view fields to its layout and sends taps from seven views
 * to the fragment's single onClick, which tells them apart by view id. The constructor looks up
 * every view once, fails at once on a missing id or a wrong type, and wraps each clickable view in
 * a debouncing listener. Each clickable view is also kept in a field here, so unbind can detach
 * its listener after clearing the fragment's fields. unbind then refuses a second call.
 */
package com.cytevik.customer.screen.giftcard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

public class GiftCardSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets the guard there detect a repeated call.
   */
  private GiftCardSelectionFragment target;

  /**
   * This and the following view fields hold the views given click listeners in the constructor;
   * unbind uses them only to clear those listeners.
   */
  private View viewPreview;

  private View viewQuantityAdd;

  private View viewSendNow;

  private View viewSendLater;

  private View viewAddAnother;

  private View viewSendLaterText;

  private View viewQuantityRemove;

  public GiftCardSelectionFragment_ViewBinding(final GiftCardSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the field when the id is absent or the
    // view is not of the expected type.
    target.edRecipientName = Utils.findRequiredViewAsType(source, R.id.ed_gc_recipient_name, "field 'edRecipientName'", EditText.class);
    target.edRecipientEmail = Utils.findRequiredViewAsType(source, R.id.ed_gc_recipient_email, "field 'edRecipientEmail'", EditText.class);
    target.tilRecipientName = Utils.findRequiredViewAsType(source, R.id.til_gc_recipient_name, "field 'tilRecipientName'", TextInputLayout.class);
    // The id suffix and the field name differ here; the id is what links them.
    target.tilRecipientEmail = Utils.findRequiredViewAsType(source, R.id.til_gc_recipient_mail, "field 'tilRecipientEmail'", TextInputLayout.class);
    target.spinnerOccasion = Utils.findRequiredViewAsType(source, R.id.gc_spinner_occasions, "field 'spinnerOccasion'", Spinner.class);
    target.rvOccasions = Utils.findRequiredViewAsType(source, R.id.rv_gc_occasions, "field 'rvOccasions'", RecyclerView.class);
    target.rvAmountSelection = Utils.findRequiredViewAsType(source, R.id.rv_amount_selection, "field 'rvAmountSelection'", RecyclerView.class);
    // The preview button is stored on the fragment and also sends its taps to onClick.
    view = Utils.findRequiredView(source, R.id.btn_gc_preview, "field 'btnPreview' and method 'onClick'");
    target.btnPreview = Utils.castView(view, R.id.btn_gc_preview, "field 'btnPreview'", Button.class);
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvGCQuantity = Utils.findRequiredViewAsType(source, R.id.tv_gc_quantity, "field 'tvGCQuantity'", TextView.class);
    target.edMessage = Utils.findRequiredViewAsType(source, R.id.ed_gc_message, "field 'edMessage'", EditText.class);
    target.tvGCConfirmMessage = Utils.findRequiredViewAsType(source, R.id.tv_gc_confirm_msg, "field 'tvGCConfirmMessage'", TextView.class);
    target.selectionView = Utils.findRequiredViewAsType(source, R.id.gc_selection_card_View, "field 'selectionView'", CardView.class);
    // The quantity add and remove icons both go to onClick, but only the add icon is also stored
    // as a fragment field.
    view = Utils.findRequiredView(source, R.id.iv_gc_quantity_add, "field 'ivAddQuantity' and method 'onClick'");
    target.ivAddQuantity = Utils.castView(view, R.id.iv_gc_quantity_add, "field 'ivAddQuantity'", ImageView.class);
    viewQuantityAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Both radio buttons and the send-later text below send taps to the same onClick, which must
    // tell them apart by id.
    view = Utils.findRequiredView(source, R.id.radio_btn_gc_send_now, "field 'btnSendNow' and method 'onClick'");
    target.btnSendNow = Utils.castView(view, R.id.radio_btn_gc_send_now, "field 'btnSendNow'", RadioButton.class);
    viewSendNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_btn_gc_send_later, "field 'btnSendLater' and method 'onClick'");
    target.btnSendLater = Utils.castView(view, R.id.radio_btn_gc_send_later, "field 'btnSendLater'", RadioButton.class);
    viewSendLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvGCDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_date_label, "field 'tvGCDateLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_another_gc, "field 'tvAddAnotherGC' and method 'onClick'");
    target.tvAddAnotherGC = Utils.castView(view, R.id.tv_add_another_gc, "field 'tvAddAnotherGC'", TextView.class);
    viewAddAnother = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The root scroll view is stored as parent.
    target.parent = Utils.findRequiredViewAsType(source, R.id.sv_parent, "field 'parent'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_gc_send_later, "field 'tvSendLater' and method 'onClick'");
    target.tvSendLater = Utils.castView(view, R.id.tv_gc_send_later, "field 'tvSendLater'", TextView.class);
    viewSendLaterText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.ivGiftCard = Utils.findRequiredViewAsType(source, R.id.iv_selection_gc_banner, "field 'ivGiftCard'", ImageView.class);
    // Looked up by id alone with no cast, because the remove icon has no fragment field and is
    // needed only for its click.
    view = Utils.findRequiredView(source, R.id.iv_gc_quantity_remove, "method 'onClick'");
    viewQuantityRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    GiftCardSelectionFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound view field, so the fragment keeps no views after unbinding.
    target.edRecipientName = null;
    target.edRecipientEmail = null;
    target.tilRecipientName = null;
    target.tilRecipientEmail = null;
    target.spinnerOccasion = null;
    target.rvOccasions = null;
    target.rvAmountSelection = null;
    target.btnPreview = null;
    target.tvGCQuantity = null;
    target.edMessage = null;
    target.tvGCConfirmMessage = null;
    target.selectionView = null;
    target.ivAddQuantity = null;
    target.btnSendNow = null;
    target.btnSendLater = null;
    target.tvGCDateLabel = null;
    target.tvAddAnotherGC = null;
    target.parent = null;
    target.tvSendLater = null;
    target.ivGiftCard = null;

    // Listeners are cleared through the views kept here, including the remove icon, which the
    // fragment never stored.
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewQuantityAdd.setOnClickListener(null);
    viewQuantityAdd = null;
    viewSendNow.setOnClickListener(null);
    viewSendNow = null;
    viewSendLater.setOnClickListener(null);
    viewSendLater = null;
    viewAddAnother.setOnClickListener(null);
    viewAddAnother = null;
    viewSendLaterText.setOnClickListener(null);
    viewSendLaterText = null;
    viewQuantityRemove.setOnClickListener(null);
    viewQuantityRemove = null;
  }
}
