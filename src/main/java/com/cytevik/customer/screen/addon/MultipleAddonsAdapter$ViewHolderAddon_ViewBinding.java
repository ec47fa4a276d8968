/*
 * Connects a MultipleAddonsAdapter.ViewHolderAddon to its row layout. The constructor finds the
 * name, delete icon, price and the two label views by id and stores them in the holder, and
 * unbind() sets them back to null. Each lookup is required, so a view that is absent or of another
 * type fails at construction with the quoted field description.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MultipleAddonsAdapter$ViewHolderAddon_ViewBinding implements Unbinder {
    private MultipleAddonsAdapter.ViewHolderAddon target;

    public MultipleAddonsAdapter$ViewHolderAddon_ViewBinding(
            MultipleAddonsAdapter.ViewHolderAddon target, View source) {
        this.target = target;

        target.tvAddonName = Utils.findRequiredViewAsType(source, R.id.tvAddonName, "field 'tvAddonName'", TextView.class);
        target.ivAddonDelete = Utils.findRequiredViewAsType(source, R.id.ivAddonDelete, "field 'ivAddonDelete'", ImageView.class);
        target.tvAddonPrice = Utils.findRequiredViewAsType(source, R.id.tvAddonPrice, "field 'tvAddonPrice'", TextView.class);
        // These two ids use the item_addon_ prefix rather than the field names, so the layout must
        // keep those ids.
        target.tvAddonServiceCreditText = Utils.findRequiredViewAsType(source, R.id.item_addon_service_credit_txt, "field 'tvAddonServiceCreditText'", TextView.class);
        target.tvAddonServiceDiscountText = Utils.findRequiredViewAsType(source, R.id.item_addon_service_discount_txt, "field 'tvAddonServiceDiscountText'", TextView.class);
    }

    @Override
    public void unbind() {
        MultipleAddonsAdapter.ViewHolderAddon target = this.target;
        // Calling unbind() twice throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAddonName = null;
        target.ivAddonDelete = null;
        target.tvAddonPrice = null;
        target.tvAddonServiceCreditText = null;
        target.tvAddonServiceDiscountText = null;
    }
}
