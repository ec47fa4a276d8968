/*
 * Connects a MandatoryAddonAdapter.ViewHolder to its row layout. The constructor looks up six
 * views by id in the source row and writes them into the holder's fields, and unbind() clears
 * those fields again. Each lookup is required, so a view that is absent or of another type fails
 * at construction with the quoted field description.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MandatoryAddonAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set only until unbind(); null afterwards marks this binding as already cleared.
     */
    private MandatoryAddonAdapter.ViewHolder target;

    public MandatoryAddonAdapter$ViewHolder_ViewBinding(MandatoryAddonAdapter.ViewHolder target,
            View source) {
        this.target = target;

        target.tvAddonQuestionaire = Utils.findRequiredViewAsType(source, R.id.tvAddonQuestionaire, "field 'tvAddonQuestionaire'", TextView.class);
        target.tvAddonTime = Utils.findRequiredViewAsType(source, R.id.tvAddonTime, "field 'tvAddonTime'", TextView.class);
        target.tvAddonPrice = Utils.findRequiredViewAsType(source, R.id.tvAddonPrice, "field 'tvAddonPrice'", TextView.class);
        // The layout id strike_through_price differs from the field name, so both the row layout
        // and this lookup must keep that id.
        target.tvStrikeThroughPrice = Utils.findRequiredViewAsType(source, R.id.strike_through_price, "field 'tvStrikeThroughPrice'", TextView.class);
        target.btnYes = Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
        target.btnNo = Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
    }

    @Override
    public void unbind() {
        MandatoryAddonAdapter.ViewHolder target = this.target;
        // A second unbind() throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAddonQuestionaire = null;
        target.tvAddonTime = null;
        target.tvAddonPrice = null;
        target.tvStrikeThroughPrice = null;
        target.btnYes = null;
        target.btnNo = null;
    }
}
