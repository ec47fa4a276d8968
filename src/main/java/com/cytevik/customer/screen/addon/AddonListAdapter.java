/*
 * Shows add-ons as rows with a name, a selection mark, an optional duration and a price, and keeps
 * a list of the chosen ones. Binding a row checks it against the add-ons chosen before. Tapping a
 * row toggles every row with the same id, adds the add-on to or removes it from the chosen list,
 * and reports that list to the SelectionListener. It then redraws the whole list. The chosen list
 * is the very list passed in, so the caller sees each change it is told about.
 */
package com.cytevik.customer.screen.addon;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class AddonListAdapter extends RecyclerView.Adapter<AddonListAdapter.ViewHolder> {

    private List<AddOn> addOns = new ArrayList<>();
    private SelectionListener listener;
    private ArrayList<AddOn> selectedAddOns = new ArrayList<>();

    /**
     * The add-on list and the chosen list are kept as given, not copied, so later toggles change
     * the caller's lists in place.
     */
    public AddonListAdapter(List<AddOn> addOns, SelectionListener listener,
                     ArrayList<AddOn> selectedAddOns, boolean fromReviewPrice) {
        this.addOns = addOns;
        this.listener = listener;
        this.selectedAddOns = selectedAddOns;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AddOn addOn = addOns.get(position);
        holder.itemAddonNameTxt.setText(addOn.getName());
        // The && short-circuits, so isAddOnSelected, with its listener call and marking, runs only
        // for rows not yet flagged selected. After a match flags the row, later binds decide on
        // the flag alone.
        int drawableId = (!addOn.isSelected() && !isAddOnSelected(addOn))
                ? R.drawable.ic_circle_unselected : R.drawable.ic_checkmark_blue_selected;
        holder.itemAddonNameImg.setImageResource(drawableId);

        // Duration shows only if the session settings allow it and the add-on has one. Otherwise
        // the view is hidden, so a recycled row does not keep the previous value.
        if (AppSession.getInstance().getSettings().getDisplayServiceDuration()
                && addOn.getDuration() != null) {
            holder.tvAddonTime.setVisibility(View.VISIBLE);
            holder.tvAddonTime.setText(String.format(CmaApplication.getInstance().getString(R.string._min),
                    String.valueOf(addOn.getDuration())));
        } else {
            holder.tvAddonTime.setVisibility(View.GONE);
        }

        if (AppSession.getInstance().getSettings().getDisplayServicePrice()) {
            // With member pricing, the discounted price is shown beside the base price struck
            // through; the base price is the final price if tax is included, else the sales price.
            // Example: discounted 40 and sales 50 show 40 next to a struck-through 50. The test
            // compares formatted strings, so two amounts that format to the same text count as
            // equal and the struck price is hidden.
            if (AppSession.getInstance().getSettings().getEnableMemberPrice() && addOn.getPrice() != null &&
                    addOn.getPrice().getDiscountedPrice() != null) {

                if (AppUtils.formatPrice(addOn.getPrice().getDiscountedPrice())
                        .equalsIgnoreCase(AppUtils.formatPrice(
                                addOn.getIncludesTax() ? addOn.getPrice().getFinal1() :
                                        addOn.getPrice().getSales())))
                    holder.tvStrikeThroughPrice.setVisibility(View.GONE);
                else
                    holder.tvStrikeThroughPrice.setVisibility(View.VISIBLE);

                holder.tvAddonPrice.setVisibility(View.VISIBLE);
                holder.tvStrikeThroughPrice.setText(AppUtils.formatPrice(
                        addOn.getIncludesTax() ? addOn.getPrice().getFinal1() :
                                addOn.getPrice().getSales()));
                holder.tvAddonPrice.setText(AppUtils.formatPrice(addOn.getPrice().getDiscountedPrice()));
                holder.tvStrikeThroughPrice.setPaintFlags(holder.tvStrikeThroughPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvAddonPrice.setVisibility(View.VISIBLE);
                holder.tvStrikeThroughPrice.setVisibility(View.GONE);
                // With no price object the price view is hidden, so a recycled row keeps no
                // older price.
                if (addOn.getPrice() != null) {
                    holder.tvAddonPrice.setText(AppUtils.formatPrice(
                            addOn.getIncludesTax() ? addOn.getPrice().getFinal1() :
                                    addOn.getPrice().getSales()));
                } else {
                    holder.tvAddonPrice.setVisibility(View.GONE);
                }
            }
        } else {
            holder.tvStrikeThroughPrice.setVisibility(View.GONE);
            holder.tvAddonPrice.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this position's add-on, so a recycled
        // row toggles the item it now shows.
        holder.itemLytAddon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAddOn(addOn);
            }
        });

    }

    // Checks the add-on against the ones selected before and marks it selected on a match
    private boolean isAddOnSelected(AddOn addOn) {
        boolean isSelected = false;
        if (selectedAddOns != null && selectedAddOns.size() > 0)
            for (AddOn addOnList : selectedAddOns) {
                if (addOn.getId().equalsIgnoreCase(addOnList.getId())) {
                    isSelected = true;
                    // Reports the chosen list with isRemoved false on a match; the list itself is
                    // not changed here.
                    listener.onSelectionChanged(selectedAddOns, false);
                    markSelected(addOn);
                    break;
                }
            }
        return isSelected;
    }

    private void markSelected(AddOn addOn) {
        // contains and indexOf use AddOn.equals, so the flag is set on the stored element equal to
        // the given one, which may be a different object.
        if (addOns.contains(addOn)) {
            addOns.get(addOns.indexOf(addOn)).setSelected(true);
        }
    }

    /**
     * Every row with a matching id is flipped, so duplicate ids all toggle together. remove() also
     * relies on equals(), which matches add-ons by id.
     */
    private void toggleAddOn(AddOn addOn) {
        // Example: rows A (selected) and B. Tapping A removes A from the chosen list, clears A's
        // flag and reports isRemoved true; tapping B adds B, sets its flag and reports false. The
        // listener fires once per matching row.
        for (int index = 0; index < addOns.size(); index++) {
            if (addOn.getId().equalsIgnoreCase(addOns.get(index).getId()) && addOns.get(index).isSelected()) {
                selectedAddOns.remove(addOn);
                addOns.get(index).setSelected(false);
                listener.onSelectionChanged(selectedAddOns, true);
            } else if (addOn.getId().equalsIgnoreCase(addOns.get(index).getId()) && !addOns.get(index).isSelected()) {
                selectedAddOns.add(addOn);
                addOns.get(index).setSelected(true);
                listener.onSelectionChanged(selectedAddOns, false);
            }
        }
        // Redraws all rows, because any row with this id may have changed and each mark depends on
        // the flags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addOns.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_addon_name_txt)
        TextView itemAddonNameTxt;
        @BindView(R.id.item_addon_name_img)
        ImageView itemAddonNameImg;
        @BindView(R.id.item_lyt_addon)
        RelativeLayout itemLytAddon;
        @BindView(R.id.tvAddonPrice)
        TextView tvAddonPrice;
        @BindView(R.id.strike_through_price)
        TextView tvStrikeThroughPrice;
        @BindView(R.id.tvAddonTime)
        TextView tvAddonTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<AddOn> selectedAddons, boolean isRemoved);
    }

}
