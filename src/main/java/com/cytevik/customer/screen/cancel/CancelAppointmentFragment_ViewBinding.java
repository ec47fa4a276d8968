/*
 * Assigns each bound field of CancelAppointmentFragment to a view found by id in the inflated
 * layout, and routes submit clicks to the fragment's onClick through a debouncing listener. The
 * constructor runs when ButterKnife.bind is called in onCreateView, so the fields are usable only
 * after that. unbind nulls every field and removes the click listener; a second call throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.cancel;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CancelAppointmentFragment_ViewBinding implements Unbinder {
    private CancelAppointmentFragment target;

    private View viewSubmit;

    public CancelAppointmentFragment_ViewBinding(final CancelAppointmentFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has the wrong type.
        target.addcancelEdttxt = Utils.findRequiredViewAsType(source, R.id.addcancel_edttxt, "field 'addcancelEdttxt'", EditText.class);
        target.cancelLytFull = Utils.findRequiredViewAsType(source, R.id.cancel_lyt_full, "field 'cancelLytFull'", LinearLayout.class);
        target.cancellationPolicy = Utils.findRequiredViewAsType(source, R.id.addcancel_cancellation_policy, "field 'cancellationPolicy'", TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radioGroup'", RadioGroup.class);
        target.otherText = Utils.findRequiredViewAsType(source, R.id.other_text, "field 'otherText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
        // The submit view is kept so unbind can detach its click listener.
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.cancellationServicesInfo = Utils.findRequiredViewAsType(source, R.id.cancellation_appointment_services, "field 'cancellationServicesInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        CancelAppointmentFragment target = this.target;
        // The null target marks bindings that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addcancelEdttxt = null;
        target.cancelLytFull = null;
        target.cancellationPolicy = null;
        target.radioGroup = null;
        target.otherText = null;
        target.submit = null;
        target.cancellationServicesInfo = null;

        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
