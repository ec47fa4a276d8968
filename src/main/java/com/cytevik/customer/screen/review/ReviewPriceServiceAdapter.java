/*
 * Shows one row per booked appointment service on a price review screen, with the service name,
 * therapist label, price and optional membership credit and discount lines. Each bind fills a
 * recycled row and resets anything a previous bind may have left. When a service has add-ons, the
 * adapter builds a ServiceBookedModel from the services grouped under the same appointment id. It
 * writes those add-ons into the matching entry of AppSession's booked services and hosts a
 * MultipleAddonsFragment in the row's container. The context must be a FragmentActivity, because
 * fragment transactions run through its support fragment manager.
 */
package com.cytevik.customer.screen.review;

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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.enums.GenderAnotherDeprecated;
import com.cytevik.customer.screen.addon.MultipleAddonsFragment;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewPriceServiceAdapter
    extends RecyclerView.Adapter<ReviewPriceServiceAdapter.ViewHolder>
{
    /**
     * Used for string resources and cast to FragmentActivity for every fragment transaction.
     */
    private Context context;
    /**
     * One row per entry, indexed by adapter position; getItemCount is its size.
     */
    List<AppointmentService> services = new ArrayList<>();
    /**
     * Services grouped by appointment id, read only when building a row's add-on list; a missing
     * key yields no add-ons.
     */
    HashMap<String, List<AppointmentService>> servicesByAppointmentId = new HashMap<>();

    /**
     * Stores the given list, map and context as they are; the adapter reads them directly on every
     * bind.
     */
    public ReviewPriceServiceAdapter(List<AppointmentService> services,
                                     HashMap<String, List<AppointmentService>> servicesByAppointmentId,
                                     Context context) {
        this.services = services;
        this.servicesByAppointmentId = servicesByAppointmentId;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_price, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        populateHolder(holder, position);

    }

    /**
     * Fills the row at position: name, therapist label, price, membership lines, then add-on
     * fragment and layout visibility, each reset so nothing from a recycled row's earlier bind
     * remains.
     */
    public void populateHolder(ViewHolder holder, int position) {

        AppointmentService item = services.get(position);
        timber.log.Timber.e("invoiceservice",
            "onBindViewHolder: " + item.getService().getName());

        String servicename = item.getService().getName();

        holder.itemReviewpriceServicenameTxt.setText(servicename);
        holder.itemReviewpriceTherapistNameTxt
            .setText(String
                .format(context.getString(R.string.by_therapist), getTherapistLabel(item)));

        // With tax-inclusive pricing the final price is shown; otherwise the sales price.
        if (AppUtils.isTaxInclusivePricingEnabled()) {
            holder.itemReviewpriceServicenamePriceTxt.setText(AppUtils.formatPrice(item.getService().getPrice().getFinal()));
        } else {
            holder.itemReviewpriceServicenamePriceTxt.setText(AppUtils.formatPrice(item.getService().getPrice().getSales()));
        }

        // The credit and discount views are hidden first and made visible only when this row needs
        // them.
        showMembershipInfo(item, holder.itemReviewpriceServiceCreditTxt, holder.itemReviewpriceServiceDiscountTxt);

        // Only a non-empty add-on list leads to a fragment; otherwise any fragment a previous bind
        // placed in this recycled row is removed.
        if (item.getService().getAddOns() != null && item.getService().getAddOns().size() > 0) {
            ServiceBookedModel serviceBookedModel = buildServiceBookedModel(item);
            if (serviceBookedModel != null) {
                showMultipleAddons(serviceBookedModel, holder);
            }
        } else {
            removeFragmentInContainer(holder);
        }
        // A row whose service is itself an add-on hides its full layout.
        if (item.getService().getAddOn()) {
            holder.reviewpriceLtyFull.setVisibility(View.GONE);
        } else {
            holder.reviewpriceLtyFull.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the "by" label: the therapist's display name, or first name when that is empty, for a
     * specific therapist; a formatted any male, any female or any therapist text for those gender
     * values. Returns an empty string when there is no requested therapist or the gender value
     * matches none of these.
     */
    private String getTherapistLabel(AppointmentService item) {
        if (item != null && item.getRequestedTherapist() != null) {
            if (item.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                return !TextUtils.isEmpty(item.getRequestedTherapist().getDisplayName())
                       ? item.getRequestedTherapist().getDisplayName()
                       : item.getRequestedTherapist().getFirstName();
            } else if (item.getRequestedTherapistGender()
                == GenderAnotherDeprecated.MALE.getValue()) {
                String format = String
                    .format(context.getString(R.string.any_male_therapist),
                        LabelProvider.getTherapistLabel());
                return format;
            } else if (item.getRequestedTherapistGender()
                == GenderAnotherDeprecated.FEMALE.getValue()) {
                String format = String
                    .format(context.getString(R.string.any_female_therapist),
                        LabelProvider.getTherapistLabel());
                return format;
            } else if (item.getRequestedTherapistGender()
                == GenderAnotherDeprecated.ANY.getValue()) {
                String format = String
                    .format(context.getResources().getString(R.string.any_therapist),
                        LabelProvider.getTherapistLabel());
                return format;
            }
        }
        return "";
    }

    /**
     * Both views start hidden because rows are recycled. The credit line appears only when
     * membership is applied and an equivalence factor and non-empty equivalent name exist. The
     * discount line appears only when membership is applied and the discount is positive.
     */
    private void showMembershipInfo(AppointmentService item,
                                    TextView itemReviewpriceServiceCreditTxt,
                                    TextView itemReviewpriceServiceDiscountTxt) {
        itemReviewpriceServiceCreditTxt.setVisibility(View.GONE);
        itemReviewpriceServiceDiscountTxt.setVisibility(View.GONE);

        // A null membership flag counts as not applied.
        if (item.getMembershipApplied() != null && item.getMembershipApplied()) {
            if (item.getEquivalenceFactor() != null && item
                .getEquivalentName() != null && !TextUtils
                .isEmpty(item.getEquivalentName())) {
                itemReviewpriceServiceCreditTxt.setVisibility(View.VISIBLE);
                String equivalenceText = getEquivalenceText(item);
                itemReviewpriceServiceCreditTxt.setText(equivalenceText);
            }

            // Only a positive discount gets a label; zero or negative leaves the view hidden.
            if (item.getService().getPrice().getDiscount() > 0) {
                itemReviewpriceServiceDiscountTxt.setVisibility(View.VISIBLE);
                itemReviewpriceServiceDiscountTxt.setText(String.format(context.getString(R.string.membership_discount_applied), AppUtils.formatPrice(item.getService().getPrice().getDiscount())));
            }

        }
    }

    /**
     * Returns an empty string unless the factor and a non-empty equivalent name are both present,
     * the same test the callers make first.
     */
    private String getEquivalenceText(AppointmentService item) {

        if (item.getEquivalenceFactor() != null && item
            .getEquivalentName() != null && !TextUtils
            .isEmpty(item.getEquivalentName())) {
            // Up to five decimals with trailing zeros dropped: 1.5 becomes "1.5", 2.0 becomes "2",
            // 0.3333333 becomes "0.33333".
            DecimalFormat format2 = new DecimalFormat("0.#####");
            String equivalentFactor = format2
                .format(item.getEquivalenceFactor());
            String scheduleText = "";
            // A factor of exactly 1 uses the string that carries only the equivalent name; any
            // other factor also shows the formatted number.
            if (item.getEquivalenceFactor() != 1) {
                scheduleText = String.format(context.getString(R.string.membership_equivalence_other_than_one), equivalentFactor, item.getEquivalentName());
            } else {
                scheduleText = String.format(context.getString(R.string.membership_equivalence), item.getEquivalentName());
            }
            return scheduleText;
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Returns a model with nothing set when the service has no add-ons flag. Otherwise it fills
     * the model with the add-ons from the same appointment, the service details, therapist and
     * appointment id. It then updates the session entry it equals, if there is one.
     */
    private ServiceBookedModel buildServiceBookedModel(AppointmentService service) {

        ServiceBookedModel bookedModel = new ServiceBookedModel();
        ArrayList<AddOn> addOns = new ArrayList<>();

        if (service.getService().getHasAddOns()) {
            // Includes every service grouped under this appointment id; entries without a service
            // or name are skipped.
            List<AppointmentService> tempList = servicesByAppointmentId.get(service.getAppointmentId());
            if (tempList != null && tempList.size() > 0) {
                for (AppointmentService tempService : tempList) {
                    if (tempService == null || tempService.getService() == null || TextUtils.isEmpty(tempService.getService().getName())) {
                        continue;
                    }
                    AddOn addOn = new AddOn();
                    addOn.setId(tempService.getService().getId());
                    addOn.setAppointmentId(tempService.getAppointmentId());
                    // Display name is preferred whenever it is non-null.
                    addOn.setName(tempService.getService().getDisplayName() != null ? tempService.getService().getDisplayName() : tempService.getService().getName());
                    addOn.setPrice(tempService.getService().getPrice());
                    addOn.setDuration(tempService.getService().getDuration());
                    // Every add-on built here is marked not mandatory.
                    addOn.setMandatory(false);

                    // Membership texts follow the same rules as showMembershipInfo but are stored
                    // as strings on the add-on for the fragment to show.
                    if (tempService.getMembershipApplied() != null && tempService.getMembershipApplied()) {
                        if (tempService.getEquivalenceFactor() != null && tempService
                            .getEquivalentName() != null && !TextUtils
                            .isEmpty(tempService.getEquivalentName())) {

                            String equivalenceText = getEquivalenceText(tempService);
                            addOn.setMembershipEquivalenceName(equivalenceText);
                        }

                        if (tempService.getService().getPrice().getDiscount() > 0) {
                            String text = String.format(context.getString(R.string.membership_discount_applied), AppUtils.formatPrice(tempService.getService().getPrice().getDiscount()));
                            addOn.setServiceDiscountName(text);
                        }
                    }

                    addOns.add(addOn);
                }
                // The add-on list is set only when the group was non-empty; otherwise the model's
                // add-ons stay unset.
                bookedModel.setAddOn(addOns);
            }
            ServiceCatDetails details = new ServiceCatDetails();
            details.setId(service.getService().getId());
            details.setName(service.getService().getName());
            details.setPrice(service.getService().getPrice());
            details.setDuration(service.getService().getDuration());
            bookedModel.setServiceCatDetails(details);

            bookedModel.setRequestedTherapist(service.getRequestedTherapist());
            bookedModel.setService(service.getService());
            bookedModel.setAppointmentId(service.getAppointmentId());

            // Keep the matching entry in the session's booked services in sync with the add-ons shown here
            List<ServiceBookedModel> allBookedServices = AppSession.getInstance().getBookedServices();
            // Located via indexOf, so matching depends on ServiceBookedModel's equals; -1 means no
            // matching session entry and the session is left unchanged.
            int bookedServiceIndex = allBookedServices.indexOf(bookedModel);

            if (bookedServiceIndex != -1) {
                ServiceBookedModel serviceBookedModel = allBookedServices.get(bookedServiceIndex);
                AppSession.getInstance().getBookedServices().get(bookedServiceIndex).setServiceCatDetails(serviceBookedModel.getServiceCatDetails());
                AppSession.getInstance().getBookedServices().get(bookedServiceIndex).setService(serviceBookedModel.getService());
                // The session entry receives the same add-on list object that the returned model
                // holds.
                AppSession.getInstance().getBookedServices().get(bookedServiceIndex).setAddOn(addOns);
                AppSession.getInstance().getBookedServices().get(bookedServiceIndex).setAppointmentId(service.getAppointmentId());
            }
        }
        return bookedModel;
    }

    private void showMultipleAddons(ServiceBookedModel serviceBookedModel, ViewHolder holder) {
        // A fragment left over in this row's container is removed first, so rebinding does
        // not stack fragments.
        removeFragmentInContainer(holder);
        // Each row needs its own container id so the add-ons fragment lands in the right row
        int viewId = View.generateViewId();
        // The container keeps this new id, so the next removeFragmentInContainer for this row
        // looks it up under it.
        holder.rlMultiAddonContainer.setId(viewId);
        // commit schedules the transaction rather than running it at once.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
            .beginTransaction();
        // The fragment is tagged with the service name.
        fragmentTransaction.replace(viewId, MultipleAddonsFragment.newInstance(serviceBookedModel, 104),
            serviceBookedModel.getService()
                .getName());
        fragmentTransaction.commit();
    }

    /**
     * Removes whatever fragment the support fragment manager has in this row's container under its
     * current id; does nothing when there is none.
     */
    private void removeFragmentInContainer(ViewHolder holder) {
        Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager()
            .findFragmentById(holder.rlMultiAddonContainer.getId());
        if (fragment != null)
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .remove(fragment).commit();
    }

    /**
     * Holds one row's views; the fields are filled when the constructor calls ButterKnife.bind and
     * are null again after the binding's unbind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.reviewprice_lty_full)
        LinearLayout reviewpriceLtyFull;
        @BindView(R.id.item_reviewprice_servicename_txt)
        TextView itemReviewpriceServicenameTxt;
        @BindView(R.id.item_reviewprice_therapist_txt)
        TextView itemReviewpriceTherapistNameTxt;
        @BindView(R.id.item_reviewprice_service_credit_txt)
        TextView itemReviewpriceServiceCreditTxt;
        @BindView(R.id.item_reviewprice_service_discount_txt)
        TextView itemReviewpriceServiceDiscountTxt;
        @BindView(R.id.item_reviewprice_servicename_price_txt)
        TextView itemReviewpriceServicenamePriceTxt;
        @BindView(R.id.multiple_addon_review_price_container)
        RelativeLayout rlMultiAddonContainer;

        public ViewHolder(View view) {
            super(view);
            // Fails if any annotated id is missing from the inflated item_review_price layout.
            ButterKnife.bind(this, view);
        }
    }

}
