/*
 * Connects a checkout service row's holder to the eleven views its layout provides. These are the
 * names, prices and final prices for the service and an add-on, the membership offer text, the
 * service and add-on layouts, the whole-item layout and the container that hosts the add-ons
 * fragment. The constructor has to finish before the adapter binds data, because the adapter reads
 * these fields when binding. unbind reverses it by nulling each field, and any view missing from
 * the layout makes the constructor throw.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CheckoutServiceAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
    private CheckoutServiceAdapter.ServiceViewHolder target;

    public CheckoutServiceAdapter$ServiceViewHolder_ViewBinding(CheckoutServiceAdapter.ServiceViewHolder target, View source) {
        this.target = target;

        // The header row's name view uses the same id, so both row layouts must define it.
        target.itemCheckoutServiceName = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_name, "field 'itemCheckoutServiceName'", TextView.class);
        target.itemCheckoutServicePrice = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_price, "field 'itemCheckoutServicePrice'", TextView.class);
        target.itemCheckoutServiceFinalprice = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_finalprice, "field 'itemCheckoutServiceFinalprice'", TextView.class);
        // lytService and lytAddons are LinearLayouts, while the full item and the add-on container
        // are RelativeLayouts; the type checks here enforce that.
        target.lytService = Utils.findRequiredViewAsType(source, R.id.lyt_service, "field 'lytService'", LinearLayout.class);
        target.itemCheckoutMembership = Utils.findRequiredViewAsType(source, R.id.item_checkout_membership, "field 'itemCheckoutMembership'", TextView.class);
        target.itemCheckoutAddonName = Utils.findRequiredViewAsType(source, R.id.item_checkout_addon_name, "field 'itemCheckoutAddonName'", TextView.class);
        target.itemCheckoutAddonPrice = Utils.findRequiredViewAsType(source, R.id.item_checkout_addon_price, "field 'itemCheckoutAddonPrice'", TextView.class);
        target.itemCheckoutAddonFinalprice = Utils.findRequiredViewAsType(source, R.id.item_checkout_addon_finalprice, "field 'itemCheckoutAddonFinalprice'", TextView.class);
        target.lytAddons = Utils.findRequiredViewAsType(source, R.id.lyt_addons, "field 'lytAddons'", LinearLayout.class);
        target.itemCheckoutFull = Utils.findRequiredViewAsType(source, R.id.item_checkout_full, "field 'itemCheckoutFull'", RelativeLayout.class);
        // The adapter replaces this container's id with a fresh one on each bind, but this lookup
        // runs once at creation, using the id from the layout.
        target.rlMultiAddonContainer = Utils.findRequiredViewAsType(source, R.id.multiple_addon_checkout_container, "field 'rlMultiAddonContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CheckoutServiceAdapter.ServiceViewHolder target = this.target;
        // Guards against clearing twice: the first call leaves the target null.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemCheckoutServiceName = null;
        target.itemCheckoutServicePrice = null;
        target.itemCheckoutServiceFinalprice = null;
        target.lytService = null;
        target.itemCheckoutMembership = null;
        target.itemCheckoutAddonName = null;
        target.itemCheckoutAddonPrice = null;
        target.itemCheckoutAddonFinalprice = null;
        target.lytAddons = null;
        target.itemCheckoutFull = null;
        target.rlMultiAddonContainer = null;
    }
}
