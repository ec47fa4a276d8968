/*
 * Shows one row per booked service in the AppSession booked-service list. Each row shows the
 * service or variant name and the requested therapist, with optional gender colours. It has a
 * click area that reports the row's availability id and name to a listener, and an embedded
 * add-ons fragment when the service has add-ons. Item count and nearly all row data come from the
 * session list; the services list given to the constructor only bounds which positions get bound.
 * Binding can rewrite the session's requested therapist through selectTherapist before the row
 * reads it back. The selectedVariantName field carries the row name from onBindViewHolder into
 * showAddonFragment, where it becomes the fragment tag.
 */
package com.cytevik.customer.screen.therapist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.screen.addon.MultipleAddonsFragment;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TherapistVarientAdapter extends RecyclerView.Adapter<TherapistVarientAdapter.ViewHolder> {
    /**
     * Replaced by the constructor's list, and read here only for its size in onBindViewHolder.
     */
    private List<AppointmentService> services = new ArrayList<>();
    private Context context;
    /**
     * Keyed by the availability id worked out in onBindViewHolder: the service id for services
     * without variants, otherwise the variant id.
     */
    private HashMap<String, List<RequestedTherapist>> therapistsByServiceId = new HashMap<>();
    private TherapistSelectionListener selectionListener;
    /**
     * Overwritten on every bind with the name of the row being bound. showAddonFragment reads it
     * as its fragment tag, so it must be set before that call.
     */
    private String selectedVariantName;

    public TherapistVarientAdapter(List<AppointmentService> services, HashMap<String, List<RequestedTherapist>> therapistsByServiceId,
                                   Context context, TherapistSelectionListener selectionListener) {
        this.services = services;
        this.therapistsByServiceId = therapistsByServiceId;
        this.context = context;
        this.selectionListener = selectionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_therapist_picker_varient, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getItemCount uses the session list, so positions past the end of services are skipped
        // without binding.
        if (position >= services.size()) {
            return;
        }

        services.get(position).getService();
        // A variant name takes priority; without a variant or its name the service display name is
        // used, falling back to the plain service name when the display name is empty.
        Variant variant = AppSession.getInstance().getBookedServices().get(position).getVariant();
        selectedVariantName = variant != null ? variant.getName() : null;
        if (selectedVariantName == null){
            if (!TextUtils.isEmpty(AppSession.getInstance().getBookedServices().get(position).getService().getDisplayName())) {
                selectedVariantName = AppSession.getInstance().getBookedServices().get(position).getService().getDisplayName();
            } else selectedVariantName = AppSession.getInstance().getBookedServices().get(position).getService().getName();
        }
        holder.itemTherpistPickerSerName.setText(selectedVariantName);

        // The service id is used only when a service is present and has no variant; otherwise the
        // variant's id is used. For example, a service with id "s1" and no variant looks up
        // therapists under "s1".
        String availablityId = null;
        ServiceBookedModel model = AppSession.getInstance().getBookedServices().get(position);
        if (model.getService()!=null && !model.getService().getHasVariant()) {
            availablityId = model.getService().getId();
        }else {
            availablityId = model.getVariant().getId();
        }

        // Final copy so the anonymous click listener can capture it.
        final String finalAvailablityId = availablityId;
        List<RequestedTherapist> therapistsForService = therapistsByServiceId.get(finalAvailablityId);

        // selectTherapist may store a different RequestedTherapist in the session. For that reason
        // the next line reads the session again instead of reusing the earlier value.
        selectTherapist(AppSession.getInstance().getBookedServices().get(position).getRequestedTherapist(), position, therapistsForService);
        RequestedTherapist present = AppSession.getInstance().getBookedServices().get(position).getRequestedTherapist();
        holder.itemTherpistPickerThrapistname.setText(TextUtils.isEmpty(present.getDisplayName()) ? present.getFirstName() : present.getDisplayName());
        // Because + binds tighter than ?:, the position suffix appears only in the display-name
        // branch. A display name "Ana" at position 2 gives "Ana:2", while an empty display name
        // gives just the first name.
        holder.itemTherpistPickerThrapistname.setContentDescription(TextUtils.isEmpty(present.getDisplayName()) ? present.getFirstName() : present.getDisplayName() + ":" +position);

        // With gender colours on, the tick and the name take the male or female colour, or neutral
        // colours for ANY. With the setting off, both always use the neutral colours.
        if (AppSession.getInstance().getSettings().getEnableTherapistGenderColor()) {
            if (present.getGender() == Gender.MALE.getValue()) {
                holder.tickTherapistSelected.setColorFilter(context.getResources().getColor(R.color.all_gender_male), PorterDuff.Mode.SRC_IN);
                holder.itemTherpistPickerThrapistname.setTextColor(context.getResources().getColor(R.color.all_gender_male));
            } else if (present.getGender() == Gender.FEMALE.getValue()) {
                holder.tickTherapistSelected.setColorFilter(context.getResources().getColor(R.color.all_gender_female), PorterDuff.Mode.SRC_IN);
                holder.itemTherpistPickerThrapistname.setTextColor(context.getResources().getColor(R.color.all_gender_female));
            } else if (present.getGender() == Gender.ANY.getValue()) {
                holder.tickTherapistSelected.setColorFilter(context.getResources().getColor(R.color.icon_fixed_color), PorterDuff.Mode.SRC_IN);
                holder.itemTherpistPickerThrapistname.setTextColor(context.getResources().getColor(R.color.body_text_color));
            }
        }else {
            holder.itemTherpistPickerThrapistname.setTextColor(context.getResources().getColor(R.color.body_text_color));
            holder.tickTherapistSelected.setColorFilter(context.getResources().getColor(R.color.icon_fixed_color));
        }

        final String rowVariantName = selectedVariantName;
        holder.therapistRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is captured at bind time, so it is this row's name.
                selectionListener.onTherapistSelected(finalAvailablityId, rowVariantName, position);
            }
        });

        // The therapist click area is hidden unless both multiple-therapist and
        // preferred-therapist selection are enabled.
        if (!AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection() || !AppSession.getInstance().getSettings().getEnablePreferredTherapistSelection()) {
            holder.therapistRl.setVisibility(View.GONE);
        }

        // The add-on container is shown, and a fragment attached, only when the booked service's
        // category details list at least one add-on.
        if (hasAddons(position)) {
            holder.rlMultiAddonContainer.setVisibility(View.VISIBLE);
            showAddonFragment(AppSession.getInstance().getBookedServices().get(position),holder);

        } else {
            holder.rlMultiAddonContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Reads the variant category details when AppUtils reports a variant, otherwise the service
     * category details. Returns true when that add-on list is non-empty.
     */
    private boolean hasAddons(int index) {
        ServiceBookedModel model = AppSession.getInstance().getBookedServices().get(index);
        if (AppUtils.hasVariant(model) ? model.getServiceVariantCatDetails().getAddOns().size() > 0 : model.getServiceCatDetails().getAddOns().size() > 0) {
            return true;
        } else return false;
    }

    /**
     * Marks the therapist with the same id as selected, otherwise sets the "any therapist" option.
     */

    private void selectTherapist(RequestedTherapist presentSelected, int index, List<RequestedTherapist> therapistsForService) {
        // A null list leaves the session's therapist unchanged. The loop stops at the first id
        // match, but every non-matching entry before it stores a fresh "any therapist"
        // placeholder. For example, with candidates [A, B] and selected id "b", A stores the
        // placeholder, then B matches and replaces it. With no match, the placeholder remains.
        if (therapistsForService != null) {
            for (RequestedTherapist therapist : therapistsForService) {
                if (therapist.getId() != null) {
                    if (therapist.getId().equalsIgnoreCase(presentSelected.getId())) {
                        therapist.setSelected(true);
                        AppSession.getInstance().getBookedServices().get(index).setRequestedTherapist(therapist);
                        return;
                    } else {

                        RequestedTherapist anyTherapist = new RequestedTherapist();
                        anyTherapist.setName(String.format(context.getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
                        anyTherapist.setDisplayName(String.format(context.getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
                        anyTherapist.setGender(Gender.ANY.getValue());
                        // The placeholder's id is the ANY gender value as text, so a later bind
                        // matches a real therapist only if that therapist has the same id.
                        anyTherapist.setId(Gender.ANY.getValue()+"");
                        anyTherapist.setSelected(true);

                        AppSession.getInstance().getBookedServices().get(index).setRequestedTherapist(anyTherapist);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts session bookings, not the services list.
        return AppSession.getInstance().getBookedServices().size();
    }

    /**
     * Custom View holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_therpist_picker_ser_name)
        TextView itemTherpistPickerSerName;
        @BindView(R.id.item_therpist_picker_thrapistname)
        TextView itemTherpistPickerThrapistname;
        @BindView(R.id.item_therapist_arrow)
        ImageView itemTherapistArrow;
        @BindView(R.id.item_therpist_picker_line_sep)
        View itemTherpistPickerLineSep;
        @BindView(R.id.multiple_addon_container)
        RelativeLayout rlMultiAddonContainer;
        @BindView(R.id.therapist_rl)
        RelativeLayout therapistRl;
        @BindView(R.id.tick_mark)
        ImageView tickTherapistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewHolder binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Removes any fragment already tagged with the current row name, then gives the row's
     * container a fresh view id. It then commits a MultipleAddonsFragment for this booking into
     * that container. The context must be a FragmentActivity for the casts to succeed.
     */
    private void showAddonFragment(ServiceBookedModel serviceBookedModel, ViewHolder holder) {
        String fragmentTag = selectedVariantName;
        removeAddonFragment(fragmentTag);

        // Every row inflates the same container id, so a generated id makes the replace target
        // this row's container and not another row's.
        int cls = View.generateViewId();
        holder.rlMultiAddonContainer.setId(cls);
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

        transaction.replace(cls, MultipleAddonsFragment.newInstance(serviceBookedModel,103), fragmentTag);
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    private void removeAddonFragment(final String tag) {
        // Does nothing when no fragment carries the tag.
        Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Therapsit selection listener
     */
    public interface TherapistSelectionListener {
        /**
         * serviceId receives the availability id, which is either a service id or a variant id.
         */
        void onTherapistSelected(String serviceId, String selectedVariantName,int position);
    }

}
