/*
 * Connects each bound view field of QueueGuestServicesPagerFragment to its view in the inflated
 * layout, and later clears those fields again. The constructor looks up every field by resource id
 * and expected type. unbind drops the fragment reference and then nulls each field, so the
 * fragment holds no views afterwards.
 */
package com.cytevik.customer.screen.queue.summary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueGuestServicesPagerFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value marks the bindings as already cleared.
   */
  private QueueGuestServicesPagerFragment target;

  public QueueGuestServicesPagerFragment_ViewBinding(QueueGuestServicesPagerFragment target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType is handed the field name as a description, so a failed lookup can report which field
    // was affected.
    target.queuSimmaryIconIv = Utils.findRequiredViewAsType(source, R.id.queu_simmary_icon_iv, "field 'queuSimmaryIconIv'", ImageView.class);
    target.queuSummaryGuestName = Utils.findRequiredViewAsType(source, R.id.queu_summary_guest_name, "field 'queuSummaryGuestName'", TextView.class);
    target.queuSummaryServiceLableTv = Utils.findRequiredViewAsType(source, R.id.queu_summary_service_lable_tv, "field 'queuSummaryServiceLableTv'", TextView.class);
    target.queuSummaryServiceNameTv = Utils.findRequiredViewAsType(source, R.id.queu_summary_service_name_tv, "field 'queuSummaryServiceNameTv'", TextView.class);
    target.queuSummaryServiceMoreTv = Utils.findRequiredViewAsType(source, R.id.queu_summary_service_more_tv, "field 'queuSummaryServiceMoreTv'", TextView.class);
    target.queuSummaryTherapistIconIv = Utils.findRequiredViewAsType(source, R.id.queu_summary_therapist_icon_iv, "field 'queuSummaryTherapistIconIv'", ImageView.class);
    target.queuSummaryTherapistNameTv = Utils.findRequiredViewAsType(source, R.id.queu_summary_therapist_name_tv, "field 'queuSummaryTherapistNameTv'", TextView.class);
    target.queueServiceSummary = Utils.findRequiredViewAsType(source, R.id.queue_service_summary, "field 'queueServiceSummary'", CardView.class);
  }

  @Override
  public void unbind() {
    QueueGuestServicesPagerFragment target = this.target;
    // A second unbind call fails here, because the reference was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call is rejected by the check
    // above.
    this.target = null;

    // Nulling every view field lets the old view hierarchy be released once the fragment's view is
    // gone.
    target.queuSimmaryIconIv = null;
    target.queuSummaryGuestName = null;
    target.queuSummaryServiceLableTv = null;
    target.queuSummaryServiceNameTv = null;
    target.queuSummaryServiceMoreTv = null;
    target.queuSummaryTherapistIconIv = null;
    target.queuSummaryTherapistNameTv = null;
    target.queueServiceSummary = null;
  }
}
