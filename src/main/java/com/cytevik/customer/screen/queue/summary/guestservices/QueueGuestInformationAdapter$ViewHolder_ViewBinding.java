/*
 * Connects the seven views of one guest row to a QueueGuestInformationAdapter.ViewHolder and later
 * releases them. The constructor looks up each id only within the row view passed as source, so
 * matching ids in other rows do not clash. unbind clears its own reference before nulling each
 * field, so it works once and throws on any repeat call.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueGuestInformationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QueueGuestInformationAdapter.ViewHolder target;

  public QueueGuestInformationAdapter$ViewHolder_ViewBinding(
      QueueGuestInformationAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup aborts binding with an exception naming the field if the row layout
    // lacks the id or holds a different view type there.
    target.queuSimmaryIconIv = Utils.findRequiredViewAsType(source, R.id.queu_simmary_icon_iv, "field 'queuSimmaryIconIv'", ImageView.class);
    target.queuSummaryGuestName = Utils.findRequiredViewAsType(source, R.id.queu_summary_guest_name, "field 'queuSummaryGuestName'", TextView.class);
    target.queuSummaryServiceLableTv = Utils.findRequiredViewAsType(source, R.id.queu_summary_service_lable_tv, "field 'queuSummaryServiceLableTv'", TextView.class);
    target.queuSummaryServiceLl = Utils.findRequiredViewAsType(source, R.id.queu_summary_service_ll, "field 'queuSummaryServiceLl'", LinearLayout.class);
    target.queuSummaryTherapistIconIv = Utils.findRequiredViewAsType(source, R.id.queu_summary_therapist_icon_iv, "field 'queuSummaryTherapistIconIv'", ImageView.class);
    target.queuSummaryTherapistNameTv = Utils.findRequiredViewAsType(source, R.id.queu_summary_therapist_name_tv, "field 'queuSummaryTherapistNameTv'", TextView.class);
    target.queueServiceSummary = Utils.findRequiredViewAsType(source, R.id.queue_service_summary, "field 'queueServiceSummary'", CardView.class);
  }

  @Override
  public void unbind() {
    QueueGuestInformationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The adapter's onBindViewHolder dereferences these fields directly. A holder that is bound
    // again after unbind would fail on the nulls left here.
    target.queuSimmaryIconIv = null;
    target.queuSummaryGuestName = null;
    target.queuSummaryServiceLableTv = null;
    target.queuSummaryServiceLl = null;
    target.queuSummaryTherapistIconIv = null;
    target.queuSummaryTherapistNameTv = null;
    target.queueServiceSummary = null;
  }
}
