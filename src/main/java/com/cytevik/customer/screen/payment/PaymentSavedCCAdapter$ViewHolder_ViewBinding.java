/*
 * Fills the five annotated view fields of a saved card row holder from its item view when
 * ButterKnife.bind runs in the holder's constructor, and nulls them again in unbind. No click
 * listeners are set, so unbind only clears the fields and the target; a second unbind throws.
 */
package com.cytevik.customer.screen.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PaymentSavedCCAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PaymentSavedCCAdapter.ViewHolder target;

    public PaymentSavedCCAdapter$ViewHolder_ViewBinding(PaymentSavedCCAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing, so the row layout must hold all five ids; the
        // row's expiry text is not bound here.
        target.icCardImage = Utils.findRequiredViewAsType(source, R.id.ic_card_image, "field 'icCardImage'", ImageView.class);
        target.ccText = Utils.findRequiredViewAsType(source, R.id.ccText, "field 'ccText'", TextView.class);
        target.ccslected = Utils.findRequiredViewAsType(source, R.id.ccslected, "field 'ccslected'", ImageView.class);
        target.ccLytfull = Utils.findRequiredViewAsType(source, R.id.ccLytfull, "field 'ccLytfull'", LinearLayout.class);
        target.ccLyt = Utils.findRequiredViewAsType(source, R.id.cc_layout, "field 'ccLyt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PaymentSavedCCAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icCardImage = null;
        target.ccText = null;
        target.ccslected = null;
        target.ccLytfull = null;
        target.ccLyt = null;
    }
}
