/*
 * Compound view that inflates a circular tip layout into itself and exposes its percent text,
 * value text, progress bar and fill layout to callers. The constructor does the inflation and the
 * ButterKnife binding, so the fields are set before any getter can be reached. The setters only
 * swap the stored reference and leave the displayed view hierarchy unchanged.
 */
package com.cytevik.customer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

public class CircleviewCustomTip extends RelativeLayout {

    @BindView(R.id.txtpercent)
    TextView txtpercent;
    @BindView(R.id.txtValue)
    TextView txtValue;
    @BindView(R.id.progressbarSelect)
    ProgressBar progressBar;
    @BindView(R.id.fill_circle_tip_lyt)
    RelativeLayout fillCircleTipLyt;

    public CircleviewCustomTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this with attachToRoot true makes the inflated children direct children of this
        // RelativeLayout, and the returned view is this layout itself, which the binding then
        // searches by id.
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_tip_circleview,
                this, true);
        ButterKnife.bind(this, view);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTxtpercent() {
        return txtpercent;
    }

    /**
     * Replaces only the field; the TextView already shown in the layout stays where it is.
     */
    public void setTxtpercent(TextView txtpercent) {
        this.txtpercent = txtpercent;
    }

    public TextView getTxtValue() {
        return txtValue;
    }

    public void setTxtValue(TextView txtValue) {
        this.txtValue = txtValue;
    }

    public RelativeLayout getFillCircleTipLyt() {
        return fillCircleTipLyt;
    }

    public void setFillCircleTipLyt(RelativeLayout fillCircleTipLyt) {
        this.fillCircleTipLyt = fillCircleTipLyt;
    }
}
