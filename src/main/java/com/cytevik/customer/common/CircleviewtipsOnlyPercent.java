/*
 * Compound view that inflates a percent-only circular tip layout into itself and exposes its
 * percent text and fill layout. The constructor inflates and binds in one step, so both fields are
 * ready once construction returns. The setters change only the stored reference, not the view on
 * screen.
 */
package com.cytevik.customer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

public class CircleviewtipsOnlyPercent extends RelativeLayout {

    @BindView(R.id.txtpercent)
    TextView txtpercent;
    @BindView(R.id.fill_circle_tip_lyt)
    RelativeLayout fillCircleTipLyt;

    public CircleviewtipsOnlyPercent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // With attachToRoot true the layout's children are attached under this view, so the
        // binding looks up the ids within this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_tip_percentonly,
                this, true);
        ButterKnife.bind(this, view);
    }

    public TextView getTxtpercent() {
        return txtpercent;
    }

    public void setTxtpercent(TextView txtpercent) {
        this.txtpercent = txtpercent;
    }

    public RelativeLayout getFillCircleTipLyt() {
        return fillCircleTipLyt;
    }

    public void setFillCircleTipLyt(RelativeLayout fillCircleTipLyt) {
        this.fillCircleTipLyt = fillCircleTipLyt;
    }
}
