/*
 * Connects a membership credit row holder to its two text views in the row's view tree, and later
 * detaches them. The constructor fills the holder's fields and unbind clears them, so unbind must
 * follow construction exactly once.
 */
package com.cytevik.customer.screen.review;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MembershipCreditDialogAdapter$MembershipCreditHolder_ViewBinding implements Unbinder {
    private MembershipCreditDialogAdapter.MembershipCreditHolder target;

    @UiThread
    public MembershipCreditDialogAdapter$MembershipCreditHolder_ViewBinding(MembershipCreditDialogAdapter.MembershipCreditHolder target, View source) {
        this.target = target;

        // Each lookup throws at once, naming the field, if the id is absent or the view is not a
        // TextView.
        target.tvMembershipName = Utils.findRequiredViewAsType(source, R.id.membership_name, "field 'tvMembershipName'", TextView.class);
        target.tvMembershipCreditPrice = Utils.findRequiredViewAsType(source, R.id.membership_credit_item_price, "field 'tvMembershipCreditPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        MembershipCreditDialogAdapter.MembershipCreditHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target reference before clearing the fields makes any repeated unbind call
        // fail at the check above.
        this.target = null;

        target.tvMembershipName = null;
        target.tvMembershipCreditPrice = null;
    }
}
