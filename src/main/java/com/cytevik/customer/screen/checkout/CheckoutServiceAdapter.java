/*
 * Shows the checkout as one list built from CheckoutItem rows, each drawn as a header, a service,
 * an applied-membership or a membership-select row. Service rows show prices and any membership
 * offer. When the map holds appointment services under a service row's key, that row also gets an
 * add-ons fragment placed in a container inside it. The select row hosts a horizontal membership
 * list whose picks come back here; the pick is stored and handed to CreditMembershipListener when
 * Apply is tapped. The select row's holder is kept in a field, so selection callbacks rely on that
 * row having been bound first.
 */
package com.cytevik.customer.screen.checkout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.AppliedMembership;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.models.appointment.PaymentOption;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.screen.addon.MultipleAddonsFragment;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the horizontal list's selection listener, passed as this to each inner adapter it
 * creates.
 */
public class CheckoutServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HorizontalRecyclerViewCreditMembershipAdapter.OnMembershipSelectedListener {
    private Context                                 context;
    /**
     * Rows in display order. The list passed to the constructor is kept as is, so its size is the
     * item count and positions index straight into it.
     */
    private List<CheckoutItem>                         rows                  = new ArrayList<>();
    /**
     * Appointment services per service key; a non-empty entry for a row's key is what makes that
     * row show add-ons.
     */
    private HashMap<String, List<AppointmentService>> appointmentServicesByKey = new HashMap<>();
    /**
     * Holder of the most recently bound select row. onMembershipSelected and the select row's
     * click handlers work through it, so it is null until such a row is bound.
     */
    private SelectMembershipViewHolder selectMembershipHolder;
    /**
     * Membership picked in the horizontal list but not yet applied; while it is null, Apply does
     * nothing.
     */
    private Membership selectedMembership = null;
    private CreditMembershipListener listener;

    /**
     * The context must be a FragmentActivity for rows with add-ons, because fragments are added
     * through its fragment manager.
     */
    CheckoutServiceAdapter(Context context, HashMap<String, List<AppointmentService>> appointmentServicesByKey, List<CheckoutItem> rows, CreditMembershipListener listener) {
        this.context = context;
        this.rows = rows;
        this.appointmentServicesByKey = appointmentServicesByKey;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to its layout and holder; any type not matched, including HEADER,
        // gets the header layout.
        if (viewType == CheckoutItem.ItemType.SERVICES.getValue()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_checkout_services, parent, false);
            return new ServiceViewHolder(view);
        } else if (viewType == CheckoutItem.ItemType.MEMBERSHIP.getValue()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_checkout_membership, parent, false);
            return new MembershipViewHolder(view);
        } else if (viewType == CheckoutItem.ItemType.MEMBERSHIP_SELECT.getValue()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.membership_credit_select_apply_layout, parent, false);
            return new SelectMembershipViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_checkout, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Each branch casts to the holder that onCreateViewHolder made for the same view type.
            if (holder.getItemViewType() == CheckoutItem.ItemType.SERVICES.getValue()) {
                bindServiceViewHolder((ServiceViewHolder) holder, position);
            } else if(holder.getItemViewType() == CheckoutItem.ItemType.MEMBERSHIP.getValue()) {
                bindMembershipViewHolder((MembershipViewHolder) holder, position);
            } else if(holder.getItemViewType() == CheckoutItem.ItemType.MEMBERSHIP_SELECT.getValue()) {
                // Stored before binding because bindSelectMembershipViewHolder and its click
                // handlers read the holder from this field, not from a parameter.
                selectMembershipHolder = (SelectMembershipViewHolder) holder;
                bindSelectMembershipViewHolder(position);
            } else {
                bindHeaderViewHolder((HeaderViewHolder) holder, position);
            }
        }
    }

    private void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // Only the row's name is shown.
        holder.itemCheckoutServiceName.setText(rows.get(position).getName());
    }

    private void bindMembershipViewHolder(MembershipViewHolder holder, int position) {
        // The offer line needs both an applied membership and an action text, which passes through
        // AppUtils.replaceCurrencyPlaceholder before display; otherwise the line is hidden.
        if(rows.get(position).getAppliedMembership() != null && rows.get(position).getAppliedMembership().getAction() != null) {
            holder.tvAppliedMembershipName.setVisibility(View.VISIBLE);
            String offerText = AppUtils.replaceCurrencyPlaceholder(rows.get(position).getAppliedMembership().getAction());
            holder.tvAppliedMembershipName.setText(offerText);
        } else {
            holder.tvAppliedMembershipName.setVisibility(View.GONE);
        }
        // When no credit payment is applied the layout is hidden, so a recycled holder does not
        // keep an old card.
        if(rows.get(position).getAppliedCreditPayment() != null) {
            PaymentOption paymentOption = rows.get(position).getAppliedCreditPayment().getPaymentOption();
            if (paymentOption != null) {
                holder.appliedMembershipLayout.setVisibility(View.VISIBLE);
                // The payment option's card number is what labels the applied credit membership.
                holder.tvAppliedCreditMembership.setText(paymentOption.getCardNumber());
            } else {
                holder.appliedMembershipLayout.setVisibility(View.GONE);
            }
        } else {
            holder.appliedMembershipLayout.setVisibility(View.GONE);
        }

        holder.unapplyCreditMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because rows may have moved
                // since binding; the click is ignored if the row is gone or has no credit payment.
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION || clickedPosition >= rows.size()
                        || rows.get(clickedPosition).getAppliedCreditPayment() == null) {
                    return;
                }
                String transactionId = rows.get(clickedPosition).getAppliedCreditPayment().getTransactionId();
                // Only the transaction id is passed on; dropping the row's credit payment is left
                // to the listener.
                listener.onMembershipUnapplied(transactionId);
            }
        });
    }

    private void bindSelectMembershipViewHolder(int position) {

        // The Apply text's spoken label joins the credit description, the Apply string, a colon
        // and the holder's adapter position; for position 3 it ends in ":3".
        selectMembershipHolder.tvApplyCreditMembership.setContentDescription(""+context.getText(R.string.membership_credit_description)+context.getText(R.string.apply)+":"+selectMembershipHolder.getAdapterPosition());

        List<Membership> memberships = rows.get(position).getMemberships();
        // With a null or empty list the horizontal list is left as it was. Otherwise each bind
        // gives it a fresh horizontal layout manager, a new inner adapter over these memberships
        // and a snap helper.
        if(memberships!=null && memberships.size()>0) {
            selectMembershipHolder.rvCreditMemberships.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            selectMembershipHolder.rvCreditMemberships.setHasFixedSize(true);
            HorizontalRecyclerViewCreditMembershipAdapter horizontalRecyclerViewCreditMembershipAdapter = new HorizontalRecyclerViewCreditMembershipAdapter(context, memberships, this);
            selectMembershipHolder.rvCreditMemberships.setAdapter(horizontalRecyclerViewCreditMembershipAdapter);
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            linearSnapHelper.attachToRecyclerView(selectMembershipHolder.rvCreditMemberships);
            selectMembershipHolder.rvCreditMemberships.setOnFlingListener(linearSnapHelper);
        }

        selectMembershipHolder.tvSelectCreditMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the list between shown and gone. Hiding it drops the current
                // pick, so Apply sends nothing until a new membership is chosen.
                selectMembershipHolder.rvCreditMemberships.setVisibility(selectMembershipHolder.rvCreditMemberships.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(selectMembershipHolder.rvCreditMemberships.getVisibility() == View.GONE) {
                    selectedMembership = null;
                }
            }
        });

        selectMembershipHolder.tvApplyCreditMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply without a pick is ignored.
                if(selectedMembership != null) {
                    listener.onMembershipApplied(selectedMembership);
                }
            }
        });
    }

    private void bindServiceViewHolder(final ServiceViewHolder holder, int position) {
        // Text is set from the row first and visibility is settled afterwards; the hidden-service
        // check comes last so it overrides the offer line shown above.
        CheckoutItem      checkoutItem = rows.get(position);
        AppliedMembership appliedMembership = checkoutItem.getAppliedMembership();
        holder.itemCheckoutServiceName.setText(checkoutItem.getName());
        holder.itemCheckoutServicePrice.setText(checkoutItem.getPrice());
        holder.itemCheckoutServiceFinalprice.setText(checkoutItem.getFinalPrice());
        if (appliedMembership != null && appliedMembership.getAction() != null) {
            String offerText = AppUtils.replaceCurrencyPlaceholder(appliedMembership.getAction());
            holder.itemCheckoutMembership.setVisibility(View.VISIBLE);
            holder.itemCheckoutMembership.setText(offerText);
        } else {
            holder.itemCheckoutMembership.setVisibility(View.GONE);
        }

        // Add-ons show only when the row has a service key whose entry in the map is present and
        // non-empty; for example, a key mapped to an empty list hides them.
        if (checkoutItem.getServiceKey() == null || appointmentServicesByKey.get(checkoutItem.getServiceKey()) == null || appointmentServicesByKey.get(checkoutItem.getServiceKey()).size() <= 0) {
            holder.lytAddons.setVisibility(View.GONE);
        } else {
            holder.lytAddons.setVisibility(View.VISIBLE);
            // The check above ensures the list is non-empty, so the model built here carries a
            // service, which attachAddOnsFragment needs for its tag.
            ServiceBookedModel selectedServiceBookedModel = buildServiceBookedModel(checkoutItem);
            if (selectedServiceBookedModel != null) {
                attachAddOnsFragment(selectedServiceBookedModel, holder);
            }
        }

        // A hidden service hides its full item, service layout and offer line but leaves the
        // add-ons layout as set above, so add-ons can still show on their own.
        if (checkoutItem.isServiceHidden()) {
            holder.itemCheckoutFull.setVisibility(View.GONE);
            holder.lytService.setVisibility(View.GONE);
            holder.itemCheckoutMembership.setVisibility(View.GONE);
        } else {
            holder.itemCheckoutFull.setVisibility(View.VISIBLE);
            holder.lytService.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are checked in the order header, membership, membership-select, so a row with
        // several flags set takes the first. A row with none of these flags is a service row.
        if(rows.get(position).isHeader()) {
            return CheckoutItem.ItemType.HEADER.getValue();
        } else if (rows.get(position).isMembership()){
            return CheckoutItem.ItemType.MEMBERSHIP.getValue();
        } else if(rows.get(position).isMembershipSelect()) {
            return CheckoutItem.ItemType.MEMBERSHIP_SELECT.getValue();
        }
        return CheckoutItem.ItemType.SERVICES.getValue();
    }

    @Override
    public void onMembershipSelected(Membership membership, int position) {
        // Works through the stored select holder: the label shows the picked name and the list
        // scrolls to the picked position.
        selectMembershipHolder.tvSelectCreditMembership.setText(membership.getMembershipName());
        selectedMembership = membership;
        selectMembershipHolder.rvCreditMemberships.smoothScrollToPosition(position);
    }

    /**
     * Holds the header row's views; ButterKnife fills the annotated fields from the inflated view
     * in the constructor.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_checkout_service_name)
        TextView itemCheckoutServiceName;
        @BindView(R.id.lyt_service)
        LinearLayout lytService;
        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Select-row holder: a label that toggles the membership list, the Apply text and the
     * horizontal list itself.
     */
    public class SelectMembershipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_select_credit_membership)
        TextView tvSelectCreditMembership;

        @BindView(R.id.apply_credit_membership)
        TextView tvApplyCreditMembership;

        @BindView(R.id.rv_credit_memberships)
        RecyclerView rvCreditMemberships;

        SelectMembershipViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Membership-row holder: the offer line, the applied credit layout with its card label, and
     * the unapply text.
     */
    class MembershipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_applied_membership_name)
        TextView tvAppliedMembershipName;

        @BindView(R.id.tv_applied_Credit_membership_name)
        TextView tvAppliedCreditMembership;

        @BindView(R.id.appliedMembershipLayout)
        RelativeLayout appliedMembershipLayout;

        @BindView(R.id.unapply_credit_membership)
        TextView unapplyCreditMembership;

        MembershipViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Service-row holder; rlMultiAddonContainer gets a new id on each bind so it can host that
     * row's add-ons fragment.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_checkout_service_name)
        TextView itemCheckoutServiceName;
        @BindView(R.id.item_checkout_service_price)
        TextView itemCheckoutServicePrice;
        @BindView(R.id.item_checkout_service_finalprice)
        TextView itemCheckoutServiceFinalprice;
        @BindView(R.id.lyt_service)
        LinearLayout lytService;
        @BindView(R.id.item_checkout_membership)
        TextView itemCheckoutMembership;
        @BindView(R.id.item_checkout_addon_name)
        TextView itemCheckoutAddonName;
        @BindView(R.id.item_checkout_addon_price)
        TextView itemCheckoutAddonPrice;
        @BindView(R.id.item_checkout_addon_finalprice)
        TextView itemCheckoutAddonFinalprice;
        @BindView(R.id.lyt_addons)
        LinearLayout lytAddons;
        @BindView(R.id.item_checkout_full)
        RelativeLayout itemCheckoutFull;
        @BindView(R.id.multiple_addon_checkout_container)
        RelativeLayout rlMultiAddonContainer;

        ServiceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Turns the row's appointment services into add-ons for the fragment, and names the model's
     * service after the row.
     */
    private ServiceBookedModel buildServiceBookedModel(CheckoutItem checkoutItem) {
        ServiceBookedModel serviceBookedModel = new ServiceBookedModel();
        ArrayList<AddOn> addOnArrayList = new ArrayList<>();
        List<AppointmentService> appointmentServices = appointmentServicesByKey.get(checkoutItem.getServiceKey());
        if (appointmentServices != null && appointmentServices.size() > 0) {
            for (AppointmentService item : appointmentServices) {
                // Entries without a service, or whose service has an empty name, are skipped. The
                // add-on name prefers the display name, so a service whose display name is null
                // falls back to its name.
                if (item != null && item.getService() != null && !TextUtils.isEmpty(item.getService().getName())) {
                    AddOn addOn = new AddOn();
                    addOn.setId(item.getService().getId());
                    addOn.setName(item.getService().getDisplayName() != null ? item.getService().getDisplayName() : item.getService().getName());
                    addOn.setPrice(item.getPrice());
                    addOn.setDuration(item.getService().getDuration());
                    // Every add-on built here is marked optional.
                    addOn.setMandatory(false);
                    addOnArrayList.add(addOn);
                }
            }
            // Service is set only for a non-empty list. For a missing or empty list the returned
            // model has neither add-ons nor service set, but it is still not null.
            Service service = new Service();
            service.setName(checkoutItem.getName());
            serviceBookedModel.setAddOn(addOnArrayList);
            serviceBookedModel.setService(service);
        }
        return serviceBookedModel;
    }

    private void attachAddOnsFragment(ServiceBookedModel model, ServiceViewHolder holder) {
        // Any fragment previously added to this row's container is removed first, so rebinding a
        // recycled row does not stack duplicate add-on fragments.
        removeFragmentInContainer(holder);
        // Each row's container needs its own id so the fragment lands in this row
        int id = View.generateViewId();
        // The removal above has to run first, because it finds the old fragment by the container's
        // previous id, which stops matching after this line.
        holder.rlMultiAddonContainer.setId(id);
        MultipleAddonsFragment multipleAddonsFragment = MultipleAddonsFragment.newInstance(model, 132);
        FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        // The row's service name doubles as the fragment tag, so two rows with the same name share
        // a tag.
        transaction.replace(id, multipleAddonsFragment, model.getService().getName());
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    /**
     * Looks up the fragment in the row's add-ons container in the activity's fragment manager and
     * removes it if found; the context must be a FragmentActivity or the cast fails.
     */
    private void removeFragmentInContainer(ServiceViewHolder holder) {
        Fragment
                fragment = ((FragmentActivity)context).getSupportFragmentManager().findFragmentById(holder.rlMultiAddonContainer.getId());
        // A container with no fragment yet, as on a row's first bind, leaves nothing to remove.
        if (fragment != null) {
            ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Receives the user's credit-membership choices: the chosen Membership on Apply, and on
     * unapply the transaction id of the row's applied credit payment.
     */
    interface CreditMembershipListener {
        void onMembershipApplied(Membership membership);
        void onMembershipUnapplied(String membershipTransactionId);
    }
}
