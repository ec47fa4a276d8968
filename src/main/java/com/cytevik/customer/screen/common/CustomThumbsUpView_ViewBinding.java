/*
 * Fills and clears the three bound fields of CustomThumbsUpView; ButterKnife.bind finds this class
 * by its name and runs the constructor. Each lookup raises an IllegalStateException naming the
 * field if its id is missing from the view or the view has another type.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class CustomThumbsUpView_ViewBinding implements Unbinder {
    private CustomThumbsUpView target;

    public CustomThumbsUpView_ViewBinding(CustomThumbsUpView target, View view) {
        this.target = target;
        target.feedbackTitleLable = Utils.findRequiredViewAsType(view, R.id.feedback_title_lable, "field 'feedbackTitleLable'", TextView.class);
        target.feedbackRbYes = Utils.findRequiredViewAsType(view, R.id.feedback_rb_yes, "field 'feedbackRbYes'", AppCompatRadioButton.class);
        target.feedbackRbNo = Utils.findRequiredViewAsType(view, R.id.feedback_rb_no, "field 'feedbackRbNo'", AppCompatRadioButton.class);
    }

    @Override
    public void unbind() {
        CustomThumbsUpView target = this.target;
        // A second unbind call fails here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.feedbackTitleLable = null;
        target.feedbackRbYes = null;
        target.feedbackRbNo = null;
    }
}
