/*
 * Connects AccountPaymentFragment's three bound fields to views in its inflated layout and sends
 * taps on the add-card view to the fragment's onClick through a debouncing listener. unbind clears
 * the fields and that listener. It may run only once, because a second call throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.account;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AccountPaymentFragment_ViewBinding implements Unbinder {
    private AccountPaymentFragment target;

    private View viewAddNewCard;

    public AccountPaymentFragment_ViewBinding(final AccountPaymentFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.addNewCard, "field 'addNewCardLayout' and method 'onClick'");
        target.addNewCardLayout = Utils.castView(view, R.id.addNewCard, "field 'addNewCardLayout'", LinearLayout.class);
        // Kept so unbind can detach the click listener.
        viewAddNewCard = view;
        // The debouncing listener drops rapid repeat taps, so one quick double tap cannot start
        // the payment or address screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.savedCardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.savedCards, "field 'savedCardsRecyclerView'", RecyclerView.class);
        target.accPaymentLayout = Utils.findRequiredViewAsType(source, R.id.accPaymentLayout, "field 'accPaymentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AccountPaymentFragment target = this.target;
        // A null target marks bindings that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addNewCardLayout = null;
        target.savedCardsRecyclerView = null;
        target.accPaymentLayout = null;

        viewAddNewCard.setOnClickListener(null);
        viewAddNewCard = null;
    }
}
