/*
 * Connects LoyaltyFragment to its layout through ButterKnife's Unbinder contract. The constructor
 * looks up each of the thirteen views by id in the source view and writes it into the matching
 * fragment field. unbind() drops those references again. Each binding object can be unbound only
 * once.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class LoyaltyFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment while bound; set to null by unbind(), which marks the bindings as
     * cleared.
     */
    private LoyaltyFragment target;

    public LoyaltyFragment_ViewBinding(LoyaltyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the source view or the view is
        // not the given class; the quoted field name identifies the failing binding in that error.
        target.balanceTxt = Utils.findRequiredViewAsType(source, R.id.balance_txt, "field 'balanceTxt'", TextView.class);
        target.balanceAmountTxt = Utils.findRequiredViewAsType(source, R.id.balance_amount_txt, "field 'balanceAmountTxt'", TextView.class);
        target.balLyt = Utils.findRequiredViewAsType(source, R.id.balLyt, "field 'balLyt'", RelativeLayout.class);
        target.tiernameTxt = Utils.findRequiredViewAsType(source, R.id.tiername_txt, "field 'tiernameTxt'", TextView.class);
        target.currTierLyt = Utils.findRequiredViewAsType(source, R.id.currTier_lyt, "field 'currTierLyt'", LinearLayout.class);
        target.enrolldateTxt = Utils.findRequiredViewAsType(source, R.id.enrolldate_txt, "field 'enrolldateTxt'", TextView.class);
        target.enrdateLyt = Utils.findRequiredViewAsType(source, R.id.enrdate_lyt, "field 'enrdateLyt'", LinearLayout.class);
        target.spendingsinceTxt = Utils.findRequiredViewAsType(source, R.id.spendingsince_txt, "field 'spendingsinceTxt'", TextView.class);
        target.spendsinceLyt = Utils.findRequiredViewAsType(source, R.id.spendsince_lyt, "field 'spendsinceLyt'", LinearLayout.class);
        target.noteTxt = Utils.findRequiredViewAsType(source, R.id.note_txt, "field 'noteTxt'", TextView.class);
        target.spendLyt = Utils.findRequiredViewAsType(source, R.id.spend_lyt, "field 'spendLyt'", LinearLayout.class);
        target.accountFullRl = Utils.findRequiredViewAsType(source, R.id.account_full_rl, "field 'accountFullRl'", ConstraintLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        LoyaltyFragment target = this.target;
        // A second unbind() call fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the fragment outlive its view without still holding the view
        // objects.
        target.balanceTxt = null;
        target.balanceAmountTxt = null;
        target.balLyt = null;
        target.tiernameTxt = null;
        target.currTierLyt = null;
        target.enrolldateTxt = null;
        target.enrdateLyt = null;
        target.spendingsinceTxt = null;
        target.spendsinceLyt = null;
        target.noteTxt = null;
        target.spendLyt = null;
        target.accountFullRl = null;
        target.progressbar = null;
    }
}
