/*
 * Connects the billing address fragment's view fields to the views of its layout, and routes
 * clicks on the next button and the country text to the fragment's onClick. The constructor looks
 * up each required id in source, casts it to the field's widget type and assigns it to the
 * fragment, keeping the two clickable views in its own fields. unbind must be called once: it
 * nulls the fragment's view fields, removes both click listeners and clears the target, so a
 * second call throws.
 */
package com.cytevik.customer.screen.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

public class PaymentBillingAddressFragment_ViewBinding implements Unbinder {
    private PaymentBillingAddressFragment target;

    /**
     * Kept only so unbind can remove the click listener; the fragment's own btnNext field is
     * nulled separately.
     */
    private View btnNextView;

    private View tvCountryNameView;

    public PaymentBillingAddressFragment_ViewBinding(final PaymentBillingAddressFragment target, View source) {
        this.target = target;

        View view;
        // A missing id makes ButterKnife's Utils throw, and the quoted description names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_gc_payment_next, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btn_gc_payment_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The debouncing listener ignores clicks that come in quick succession, so a fast double
        // tap reaches onClick once. Both clickable views call the same onClick, which must tell
        // them apart by the view it is passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gc_country, "field 'tvCountryName' and method 'onClick'");
        target.tvCountryName = Utils.castView(view, R.id.tv_gc_country, "field 'tvCountryName'", TextView.class);
        tvCountryNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views take no listener, so only the typed lookup is needed and no extra reference
        // is kept.
        target.edCity = Utils.findRequiredViewAsType(source, R.id.ed_city, "field 'edCity'", TextInputEditText.class);
        target.edZip = Utils.findRequiredViewAsType(source, R.id.ed_zip, "field 'edZip'", TextInputEditText.class);
        target.edState = Utils.findRequiredViewAsType(source, R.id.ed_state, "field 'edState'", TextInputEditText.class);
        target.edAddress = Utils.findRequiredViewAsType(source, R.id.ed_address, "field 'edAddress'", TextInputEditText.class);
        target.tilName = Utils.findRequiredViewAsType(source, R.id.til_name_label, "field 'tilName'", TextInputLayout.class);
        target.tilEmail = Utils.findRequiredViewAsType(source, R.id.til_email_label, "field 'tilEmail'", TextInputLayout.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.til_phone_label, "field 'tilPhone'", TextInputLayout.class);
        target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", TextInputEditText.class);
        target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", TextInputEditText.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", TextInputEditText.class);
        target.tilZip = Utils.findRequiredViewAsType(source, R.id.til_zip_label, "field 'tilZip'", TextInputLayout.class);
        target.tilAddress = Utils.findRequiredViewAsType(source, R.id.til_address_label, "field 'tilAddress'", TextInputLayout.class);
        target.cardPreview = Utils.findRequiredViewAsType(source, R.id.cv_preview_parent, "field 'cardPreview'", CardView.class);
    }

    @Override
    public void unbind() {
        PaymentBillingAddressFragment target = this.target;
        // Guards against a second unbind; clearing target right after this check makes any later
        // call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNext = null;
        target.tvCountryName = null;
        target.edCity = null;
        target.edZip = null;
        target.edState = null;
        target.edAddress = null;
        target.tilName = null;
        target.tilEmail = null;
        target.tilPhone = null;
        target.edName = null;
        target.edEmail = null;
        target.edPhone = null;
        target.tilZip = null;
        target.tilAddress = null;
        target.cardPreview = null;

        // The anonymous listeners capture target, so they are detached from the kept views as well
        // as the fields being nulled.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        tvCountryNameView.setOnClickListener(null);
        tvCountryNameView = null;
    }
}
