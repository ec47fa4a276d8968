/*
 * A yes/no feedback row: a title label above two radio buttons, inflated from item_feedback_yesno
 * into this LinearLayout and bound by ButterKnife. Callers read the answer as a three-way Boolean
 * with getStateRb, preset it with setStateRb and set the title with setLable, while the getters
 * and setters expose the bound views directly.
 */
package com.cytevik.customer.screen.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

public class CustomThumbsUpView extends LinearLayout {

    @BindView(R.id.feedback_title_lable)
    TextView feedbackTitleLable;
    @BindView(R.id.feedback_rb_yes)
    AppCompatRadioButton feedbackRbYes;
    @BindView(R.id.feedback_rb_no)
    AppCompatRadioButton feedbackRbNo;

    public CustomThumbsUpView(Context context) {
        super(context);
        inflateAndBind(context);
    }

    private void inflateAndBind(Context context) {
        // attachToRoot is true, so the layout's children become children of this view and the call
        // returns this view, which ButterKnife then searches for the three ids.
        View v = LayoutInflater.from(context).inflate(R.layout.item_feedback_yesno, this, true);
        ButterKnife.bind(this, v);
    }

    /**
     * Returns false when No is checked, true when Yes is checked and null when neither is; No is
     * tested first, so it wins if both report checked.
     */
    public Boolean getStateRb() {
        if (getFeedbackRbNo().isChecked()) {
            return false;
        } else if (getFeedbackRbYes().isChecked()) {
            return true;
        }
        return null;
    }

    public void setStateRb(boolean state) {
        if (state) {
            getFeedbackRbYes().setChecked(true);
        } else {
            getFeedbackRbNo().setChecked(true);
        }
    }

    /**
     * Null or empty text is ignored, leaving the label's current text in place.
     */
    public void setLable(String text) {
        if (text != null && !TextUtils.isEmpty(text)) {
            getFeedbackTitleLable().setText(text);
        }
    }

    public TextView getFeedbackTitleLable() {
        return feedbackTitleLable;
    }

    public void setFeedbackTitleLable(TextView feedbackTitleLable) {
        this.feedbackTitleLable = feedbackTitleLable;
    }

    public AppCompatRadioButton getFeedbackRbYes() {
        return feedbackRbYes;
    }

    public void setFeedbackRbYes(AppCompatRadioButton feedbackRbYes) {
        this.feedbackRbYes = feedbackRbYes;
    }

    public AppCompatRadioButton getFeedbackRbNo() {
        return feedbackRbNo;
    }

    public void setFeedbackRbNo(AppCompatRadioButton feedbackRbNo) {
        this.feedbackRbNo = feedbackRbNo;
    }
}
