/*
 * Lists a booking's add-ons in one of two row styles chosen by mode. Mode 132 uses the checkout
 * row with sales and final prices; every other mode uses the add-on row with a name, one price,
 * optional membership and discount labels, and a delete icon. Mode also changes the add-on row:
 * 104 shows a disabled check mark and the labels, 131 hides the icon and drops the padding, and
 * 103 hides the price. Deleting asks for confirmation, then passes the row position to
 * AddonRemoveListener; the adapter never changes the list itself.
 */
package com.cytevik.customer.screen.addon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class MultipleAddonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<AddOn> addons;
    private AddonRemoveListener removeListener;
    /**
     * The values only need to differ; mode is fixed in the constructor, so every row gets the same
     * type.
     */
    private int checkoutViewType = 1;
    private int addonViewType = 2;
    /**
     * This class compares mode with 103, 104, 131 and 132; any other value gets the plain add-on
     * row.
     */
    private int mode;

    public MultipleAddonsAdapter(Activity activity, ArrayList<AddOn> addons, AddonRemoveListener removeListener, int mode) {
        this.activity = activity;
        // The list is held by reference, so whoever removes an item through the listener must also
        // notify this adapter.
        this.addons = addons;
        this.removeListener = removeListener;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == checkoutViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_multiple_checkout_addons, parent, false);
            return new ViewHolderCheckoutAddon(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_multiple_addons, parent, false);
            return new ViewHolderAddon(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddOn addOn = addons.get(position);
        // The cast follows the holder's view type, which matches the layout chosen in
        // onCreateViewHolder.
        if (holder.getItemViewType() == addonViewType) {
            bindAddon((ViewHolderAddon) holder, position, addOn);
        } else if (holder.getItemViewType() == checkoutViewType) {
            bindCheckoutAddon((ViewHolderCheckoutAddon) holder, addOn);
        }

    }

    private void bindCheckoutAddon(ViewHolderCheckoutAddon holder, AddOn addOn) {
        holder.tvAddonName.setText( addOn.getName());

        // With no price, both price texts are left as they were.
        if (null != addOn.getPrice()) {
            holder.tvAddonPrice.setText(AppUtils.formatPrice(addOn.getPrice().getSales()));
            holder.tvAddonFinalPrice.setText(AppUtils.formatPrice(addOn.getPrice().getFinal1()));
        }
    }

    private void bindAddon(ViewHolderAddon holder, final int position, AddOn addOn) {
        holder.tvAddonName.setText(addOn.getName());
        // Labels start hidden on every bind; only mode 104 shows them again, and only when the
        // name is non-empty.
        holder.tvAddonServiceCreditText.setVisibility(View.GONE);
        holder.tvAddonServiceDiscountText.setVisibility(View.GONE);

        if (mode == 104) {
            holder.ivAddonDelete.setImageResource(R.drawable.ic_checkmark_blue_selected);
            // A disabled view does not run its click listener, so in mode 104 the delete
            // confirmation below never opens.
            holder.ivAddonDelete.setEnabled(false);
            if (!TextUtils.isEmpty(addOn.getMembershipEquivalenceName())) {
                holder.tvAddonServiceCreditText.setVisibility(View.VISIBLE);
                holder.tvAddonServiceCreditText.setText(addOn.getMembershipEquivalenceName());
            }
            if (!TextUtils.isEmpty(addOn.getServiceDiscountName())) {
                holder.tvAddonServiceDiscountText.setVisibility(View.VISIBLE);
                holder.tvAddonServiceDiscountText.setText(addOn.getServiceDiscountName());
            }
        }

        if (null != addOn.getPrice()) {
            // With tax-inclusive pricing the row shows getFinal(); otherwise it shows getSales().
            if (AppUtils.isTaxInclusivePricingEnabled()) {
                holder.tvAddonPrice.setText(AppUtils.formatPrice(addOn.getPrice().getFinal()));
            } else {
                holder.tvAddonPrice.setText(AppUtils.formatPrice(addOn.getPrice().getSales()));
            }
        }
        // Padding is set again on every bind: mode 131 sets the name and labels to a 0 dp start
        // and the price to a 0 dp end, while other modes use 5 dp for the name, 16 dp for the
        // labels and a 16 dp end for the price.
        if (mode == 131) {
            holder.ivAddonDelete.setVisibility(View.GONE);
            setStartPadding(holder.tvAddonName, 0);
            setEndPadding(holder.tvAddonPrice, 0);
            setStartPadding(holder.tvAddonServiceCreditText, 0);
            setStartPadding(holder.tvAddonServiceDiscountText, 0);
        } else {
            setStartPadding(holder.tvAddonName, 5);
            setEndPadding(holder.tvAddonPrice, 16);
            setStartPadding(holder.tvAddonServiceCreditText, 16);
            setStartPadding(holder.tvAddonServiceDiscountText, 16);
        }

        if (mode == 103) {
            holder.tvAddonPrice.setVisibility(View.GONE);
        }

        // The listener reports the position captured when the row was bound.
        holder.ivAddonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = String.format(activity.getResources().getString(R.string.remove_addon_lable), LabelProvider.getAddOnLabel());
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.are_you_sure_lable), message,
                        activity.getResources().getString(R.string.ok_lable), activity.getResources().getString(R.string.cancel_lable), new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean isOkClick) {
                                // Cancel leaves the list unchanged; only OK asks the listener to
                                // remove the row.
                                if (isOkClick) {
                                    removeListener.onRemoveConfirmed(position);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 132 gives the checkout row type; every other mode gives the add-on row type.
        if (mode == 132) {
            return checkoutViewType;
        } else {
            return addonViewType;
        }
    }

    @Override
    public int getItemCount() {
        return addons.size();
    }


    public class ViewHolderAddon extends RecyclerView.ViewHolder {
        @BindView(R.id.tvAddonName)
        TextView tvAddonName;
        @BindView(R.id.ivAddonDelete)
        ImageView ivAddonDelete;
        @BindView(R.id.tvAddonPrice)
        TextView tvAddonPrice;
        @BindView(R.id.item_addon_service_credit_txt)
        TextView tvAddonServiceCreditText;
        @BindView(R.id.item_addon_service_discount_txt)
        TextView tvAddonServiceDiscountText;

        public ViewHolderAddon(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ViewHolderCheckoutAddon extends RecyclerView.ViewHolder {
        @BindView(R.id.item_checkout_addon_name)
        TextView tvAddonName;
        @BindView(R.id.item_checkout_addon_price)
        TextView tvAddonPrice;
        @BindView(R.id.item_checkout_addon_finalprice)
        TextView tvAddonFinalPrice;

        public ViewHolderCheckoutAddon(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the host, which removes the item at the given position.
     */
    interface AddonRemoveListener {
        void onRemoveConfirmed(int position);
    }

    /**
     * Converts dp to pixels and replaces the left padding only, keeping the other three sides.
     */
    private void setStartPadding(View view, int dp) {
        int start = AppointmentUtils.dpToPx(view.getContext(), dp);
        view.setPadding(start, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Converts dp to pixels and replaces the right padding only, keeping the other three sides.
     */
    private void setEndPadding(View view, int dp) {
        int end = AppointmentUtils.dpToPx(view.getContext(), dp);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), end, view.getPaddingBottom());
    }
}
