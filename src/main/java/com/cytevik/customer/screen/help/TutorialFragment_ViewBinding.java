/*
 * Butter Knife binding for TutorialFragment. The constructor looks up eight required views in the
 * fragment's root view, two ImageViews and six TextViews, and assigns each to the matching field.
 * unbind sets all eight back to null and clears target. Each lookup throws if the id is missing
 * from the layout or names a view of another type.
 */
package com.cytevik.customer.screen.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TutorialFragment_ViewBinding implements Unbinder {

    private TutorialFragment target;

    public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
        this.target = target;
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivGrpIcon = Utils.findRequiredViewAsType(source, R.id.iv_grp_icon, "field 'ivGrpIcon'", ImageView.class);
        target.tvLableAutochekin = Utils.findRequiredViewAsType(source, R.id.tv_lable_autochekin, "field 'tvLableAutochekin'", TextView.class);
        target.tvAutochekinBtn = Utils.findRequiredViewAsType(source, R.id.tv_autochekin_btn, "field 'tvAutochekinBtn'", TextView.class);
        target.tvLableAutopay = Utils.findRequiredViewAsType(source, R.id.tv_lable_autopay, "field 'tvLableAutopay'", TextView.class);
        target.tvAutopayBtn = Utils.findRequiredViewAsType(source, R.id.tv_autopay_btn, "field 'tvAutopayBtn'", TextView.class);
        target.cytevikText = Utils.findRequiredViewAsType(source, R.id.cytevik_text, "field 'cytevikText'", TextView.class);
        target.tvTm = Utils.findRequiredViewAsType(source, R.id.tv_tm, "field 'tvTm'", TextView.class);
    }

    @Override
    public void unbind() {
        TutorialFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.ivClose = null;
            target.ivGrpIcon = null;
            target.tvLableAutochekin = null;
            target.tvAutochekinBtn = null;
            target.tvLableAutopay = null;
            target.tvAutopayBtn = null;
            target.cytevikText = null;
            target.tvTm = null;
            return;
        }
        // Only a second unbind reaches this throw, since the first one nulls target; an Unbinder
        // cannot be reused.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
