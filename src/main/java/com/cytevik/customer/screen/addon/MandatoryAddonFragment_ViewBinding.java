/*
 * Connects MandatoryAddonFragment to its inflated layout. It finds the list, the Done button and
 * the parent layout by id, and routes Done clicks through a debouncing listener to the fragment's
 * onClick. unbind() clears those fields and removes the click listener, so the view no longer
 * calls into the fragment.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MandatoryAddonFragment_ViewBinding implements Unbinder {
    private MandatoryAddonFragment target;

    /**
     * Kept so unbind() can detach the listener from the same view it was set on.
     */
    private View doneView;

    public MandatoryAddonFragment_ViewBinding(final MandatoryAddonFragment target, View source) {
        this.target = target;

        target.rvMandatoryAddon = Utils.findRequiredViewAsType(source, R.id.rvMandatoryAddon, "field 'rvMandatoryAddon'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.doneBtn, "field 'btnDone' and method 'onClick'");
        target.btnDone = Utils.castView(view, R.id.doneBtn, "field 'btnDone'", Button.class);
        doneView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap reaches saveAnswers once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MandatoryAddonFragment target = this.target;
        // A second unbind() throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMandatoryAddon = null;
        target.btnDone = null;
        target.parent = null;

        doneView.setOnClickListener(null);
        doneView = null;
    }
}
