/*
 * Connects a MultipleAddonsAdapter.ViewHolderCheckoutAddon to its checkout row by finding its
 * name, price and final price views by id. unbind() nulls the three fields and throws if called
 * twice.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MultipleAddonsAdapter$ViewHolderCheckoutAddon_ViewBinding implements Unbinder {
    private MultipleAddonsAdapter.ViewHolderCheckoutAddon target;

    public MultipleAddonsAdapter$ViewHolderCheckoutAddon_ViewBinding(
            MultipleAddonsAdapter.ViewHolderCheckoutAddon target, View source) {
        this.target = target;

        // All three ids carry the item_checkout_addon_ prefix, while the fields reuse the add-on
        // row's names.
        target.tvAddonName = Utils.findRequiredViewAsType(source, R.id.item_checkout_addon_name, "field 'tvAddonName'", TextView.class);
        target.tvAddonPrice = Utils.findRequiredViewAsType(source, R.id.item_checkout_addon_price, "field 'tvAddonPrice'", TextView.class);
        target.tvAddonFinalPrice = Utils.findRequiredViewAsType(source, R.id.item_checkout_addon_finalprice, "field 'tvAddonFinalPrice'", TextView.class);
    }

    @Override
    public void unbind() {
        MultipleAddonsAdapter.ViewHolderCheckoutAddon target = this.target;
        // Clearing target first is what makes a repeated unbind() throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAddonName = null;
        target.tvAddonPrice = null;
        target.tvAddonFinalPrice = null;
    }
}
