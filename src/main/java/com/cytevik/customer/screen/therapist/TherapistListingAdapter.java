/*
 * RecyclerView adapter that lists the therapists who can be chosen for the booked service at
 * serviceIndex. Each row shows a name, an optional price, a member price or price range, a gender
 * icon and colour, and a tick for the current choice. The constructor first sums prices per
 * therapist id into therapistPrices and builds a min/max summary from those sums. It then reduces
 * the list to one row per id. While binding, it reads the current choice from AppSession's booked
 * services, storing an "any therapist" default there when none is set. A row tap is reported
 * through OnTherapistSelectedListener. Most display choices depend on flags in AppSession's
 * settings.
 */
package com.cytevik.customer.screen.therapist;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.booking.TherapistMinMaxPrices;
import com.cytevik.customer.booking.TherapistPriceRangeData;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TherapistListingAdapter extends RecyclerView.Adapter<TherapistListingAdapter.ViewHolder> {
    private List<RequestedTherapist> therapists = new ArrayList<>();
    private TherapistMinMaxPrices priceSummary;
    /**
     * Keyed by therapist id; each value holds that id's summed price, summed member price when
     * member pricing applies, and gender. Built only in the constructor, before duplicate rows are
     * dropped.
     */
    private HashMap<String, TherapistPriceRangeData> therapistPrices = new HashMap<>();
    /**
     * Working totals used while the constructor sums prices; onBindViewHolder resets both to zero
     * and does not read them afterwards.
     */
    private Double totalPrice = 0d;
    private Double memberTotalPrice = null;
    private OnTherapistSelectedListener selectionListener;
    private Context context;
    int serviceIndex;
    String selectedServiceName = "";
    /**
     * Name last shown or tapped; when a therapist has no display, first or plain name, the text
     * keeps the previous value.
     */
    String selectedName = "";

    public TherapistListingAdapter(TherapistResponse therapistResponse, String name, int servceIndex, Context mContext, OnTherapistSelectedListener onTherapistSelectedListener) {

        therapists = therapistResponse.getTherapists();
        selectedServiceName = name;
        serviceIndex = servceIndex;
        context = mContext;
        selectionListener = onTherapistSelectedListener;
        for (RequestedTherapist therapist :
                therapists) {
            if (therapist != null && therapist.getPrice() != null) {
                // Adds this entry's price to any total already stored for the same id. Example: id
                // "7" listed twice at 40 and 25 stores 40, then reads 40, adds 25 and stores a
                // fresh entry with 65.
                if (therapistPrices.get(therapist.getId()) != null && therapistPrices.get(therapist.getId()).getTotalPrice() != null)
                    totalPrice = therapistPrices.get(therapist.getId()).getTotalPrice();
                else
                    totalPrice = 0d;

                totalPrice = totalPrice + therapist.getPrice();
                TherapistPriceRangeData priceRangeData = new TherapistPriceRangeData();
                priceRangeData.setTotalPrice(totalPrice);
                Gender selGender = Gender.ANY;
                // Gender is matched by numeric value; a null gender or an unmatched value leaves
                // ANY.
                for (Gender gender:Gender.values()) {
                    if (therapist.getGender() != null && therapist.getGender() == gender.getValue()){
                        selGender = gender;
                    }
                }
                priceRangeData.setGender(selGender);
                // Member totals are summed the same way, but only when member pricing is enabled
                // and this entry has a discounted price.
                if (AppSession.getInstance().getSettings().getEnableMemberPrice() && therapist.getDiscountedPrice() != null) {
                    if (therapistPrices.get(therapist.getId()) != null && therapistPrices.get(therapist.getId()).getMemberTotalPrice() != null)
                        memberTotalPrice = therapistPrices.get(therapist.getId()).getMemberTotalPrice();
                    else
                        memberTotalPrice = 0d;

                    memberTotalPrice = memberTotalPrice + therapist.getDiscountedPrice();
                    priceRangeData.setMemberTotalPrice(memberTotalPrice);
                }
                therapistPrices.put(therapist.getId(), priceRangeData);

            }
        }

        //Scanning therapists for min and max price
        priceSummary = AppointmentUtils.loadTherapistMinMaxPrices(context, therapistPrices);
        // Duplicates are removed only after summing, so the totals cover every listed entry while
        // only the first row per id is displayed.
        therapists = distinctTherapists();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_therapist_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clears the working totals left over from the constructor.
        totalPrice = 0d;
        memberTotalPrice = totalPrice;
        final RequestedTherapist therapist = therapists.get(position);
        // Called on every bind; besides reading the current choice, it may store a default choice
        // in the session.
        RequestedTherapist requestedTherapist = findSelectedTherapist(serviceIndex);

        // Label fallback order: display name, then first name, then name; null and empty values
        // are skipped.
        if (therapist.getDisplayName() != null && !TextUtils.isEmpty(therapist.getDisplayName()))
            selectedName = therapist.getDisplayName();
        else if (therapist.getFirstName() != null && !TextUtils.isEmpty(therapist.getFirstName()))
            selectedName = therapist.getFirstName();
        else if (therapist.getName() != null && !TextUtils.isEmpty(therapist.getName()))
            selectedName = therapist.getName();
        holder.tickTherapistNameTxt.setText(selectedName);

        if(AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice()){
            holder.strikeThroughPrice.setVisibility(View.GONE);
            // The "any male", "any female" and "any therapist" rows are recognised only by display
            // name against localized strings, ignoring case. They show a min-max range from
            // priceSummary instead of a single price.
            if (therapist.getDisplayName() != null && (therapist.getDisplayName().equalsIgnoreCase(context.getString(R.string.any_male)) || therapist.getDisplayName().equalsIgnoreCase(context.getString(R.string.any_female)) || therapist.getDisplayName().equalsIgnoreCase(String.format(context.getString(R.string.any_therapist), LabelProvider.getTherapistLabel())))){
                setAnyPriceText(holder, therapist, priceSummary);
                holder.therapistPricetxt.setVisibility(View.VISIBLE);
            } else if(therapist.getPrice() != null) {
                holder.therapistPricetxt.setVisibility(View.VISIBLE);
                Double price = null, discPrice = null;
                if(therapistPrices.get(therapist.getId()) != null) {
                    price = therapistPrices.get(therapist.getId()).getTotalPrice();
                    discPrice = therapistPrices.get(therapist.getId()).getMemberTotalPrice();
                }
                // With single therapist selection the summed price is shown, otherwise the therapist's own price
                if(!AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection() && price != null) {
                    holder.therapistPricetxt.setText(AppUtils.formatPrice(price));
                } else {
                    holder.therapistPricetxt.setText(AppUtils.formatPrice(therapist.getPrice()));
                }
                // The strike-through needs member pricing, a discounted price different from the
                // price, and a stored entry. It then crosses out the summed price and shows the
                // summed member price as the main figure, for example 65 crossed out and 55 shown.
                if (AppSession.getInstance().getSettings().getEnableMemberPrice() && therapist.getDiscountedPrice() != null && !therapist.getDiscountedPrice().equals(therapist.getPrice()) && therapistPrices.get(therapist.getId()) != null) {
                    holder.strikeThroughPrice.setVisibility(View.VISIBLE);
                    if(price != null)
                        holder.strikeThroughPrice.setText(AppUtils.formatPrice(price));
                    if(discPrice != null)
                        holder.therapistPricetxt.setText(AppUtils.formatPrice(discPrice));
                    holder.strikeThroughPrice.setPaintFlags(holder.strikeThroughPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            // Gender colours for the price text apply only in therapist-specific price mode and
            // when gender colouring is enabled.
            if(therapist.getGender() == Gender.MALE.getValue() && AppSession.getInstance().getSettings().getEnableTherapistGenderColor())
                holder.therapistPricetxt.setTextColor(context.getResources().getColor(R.color.all_gender_male));
            else if(therapist.getGender() == Gender.FEMALE.getValue() && AppSession.getInstance().getSettings().getEnableTherapistGenderColor())
                holder.therapistPricetxt.setTextColor(context.getResources().getColor(R.color.all_gender_female));
        }else {
            holder.therapistPricetxt.setVisibility(View.GONE);
        }

        // A row is ticked when its id equals the id of the session's requested therapist for this
        // service.
        boolean isSelected = therapists.get(position).getId().equals(requestedTherapist.getId());
        int iconRes = R.drawable.ic_circle_unselected;
        int textColor = R.color.body_text_color;
        if (isSelected) {
            iconRes = R.drawable.ic_selected_female;
        }
        if(AppSession.getInstance().getSettings().getDisplayTherapistGenderIcon()) {
            holder.genderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.genderIcon.setVisibility(View.GONE);
        }

        //Setting Gender Specefic Colors
        if (therapist.getGender() == Gender.MALE.getValue()) {
            holder.genderIcon.setImageResource(R.drawable.male);
            holder.genderIcon.setColorFilter(context.getResources().getColor(R.color.body_text_color));
            if(AppSession.getInstance().getSettings().getEnableTherapistGenderColor()) {
                holder.genderIcon.setColorFilter(context.getResources().getColor(R.color.all_gender_male));
                holder.tickTherapistNameIv.setColorFilter(context.getResources().getColor(R.color.all_gender_male));
                textColor = R.color.all_gender_male;
            }
        }
        // textColor is still the body colour here, since a therapist cannot match both the male
        // and female values.
        if (therapist.getGender() == Gender.FEMALE.getValue()) {
            holder.genderIcon.setImageResource(R.drawable.female);
            holder.genderIcon.setColorFilter(context.getResources().getColor(textColor));
            if(AppSession.getInstance().getSettings().getEnableTherapistGenderColor()) {
                holder.genderIcon.setColorFilter(context.getResources().getColor(R.color.all_gender_female));
                holder.tickTherapistNameIv.setColorFilter(context.getResources().getColor(R.color.all_gender_female), PorterDuff.Mode.SRC_IN);
                textColor = R.color.all_gender_female;
            }
        }
        if (therapist.getGender() == Gender.ANY.getValue()) {
            holder.genderIcon.setImageResource(R.drawable.agender);
        }

        // Applied after the gender branches so that a gender colour picked above reaches the name
        // text.
        holder.tickTherapistNameIv.setImageResource(iconRes);
        holder.tickTherapistNameTxt.setTextColor(context.getResources().getColor(textColor));

        holder.itemTherapistlytFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter does not redraw the tick here; the row shows as selected only after
                // it is bound again.
                selectionListener.onTherapistSelected(therapists.get(position), serviceIndex);

                if (therapist.getDisplayName() != null && !TextUtils.isEmpty(therapist.getDisplayName()))
                    selectedName = therapist.getDisplayName();
                else if (therapist.getFirstName() != null && !TextUtils.isEmpty(therapist.getFirstName()))
                    selectedName = therapist.getFirstName();
                else if (therapist.getName() != null && !TextUtils.isEmpty(therapist.getName()))
                    selectedName = therapist.getName();

                // The spoken description is updated only on tap, so it reflects the last tapped
                // row.
                holder.itemTherapistlytFull.setContentDescription(selectedName + " is Selected  for " + selectedServiceName);
            }
        });

    }

    /**
     * Keeps the first entry for each id in list order; later entries with the same id are dropped.
     */
    private List<RequestedTherapist> distinctTherapists(){
        Set<String> therapistId = new HashSet<>();
        List<RequestedTherapist> therapistList = new ArrayList<>();
        for (RequestedTherapist therapist: therapists
        ) {
            if (!therapistId.contains(therapist.getId())){
                therapistId.add(therapist.getId());
                therapistList.add(therapist);
            }
        }
        return therapistList;
    }

    /**
     * Picks the gender for the price range from the display name, matched in the same way as the
     * caller's check.
     */
    private void setAnyPriceText(ViewHolder holder, RequestedTherapist therapist, TherapistMinMaxPrices summary){
        if(therapist.getDisplayName().equalsIgnoreCase(context.getString(R.string.any_female))) {
            holder.therapistPricetxt.setText(AppointmentUtils.formatPriceRange(summary, Gender.FEMALE));
        } else if (therapist.getDisplayName().equalsIgnoreCase(context.getString(R.string.any_male))) {
            holder.therapistPricetxt.setText(AppointmentUtils.formatPriceRange(summary, Gender.MALE));
        } else if(therapist.getDisplayName().equalsIgnoreCase(String.format(context.getString(R.string.any_therapist), LabelProvider.getTherapistLabel()))) {
            holder.therapistPricetxt.setText(AppointmentUtils.formatPriceRange(summary, Gender.ANY));
        }
    }

    /**
     * Returns the requested therapist of the booked service at serviceIndex. Otherwise it builds
     * an "any therapist" default with gender ANY, marks it selected, and stores it on the service
     * at index, which the caller passes as serviceIndex. Later binds then find the stored default.
     */
    private RequestedTherapist findSelectedTherapist(int index) {
        RequestedTherapist selectedTherapist = null;
        if (AppSession.getInstance().getBookedServices() != null && AppSession.getInstance().getBookedServices().size() > 0 && AppSession.getInstance().getBookedServices().get(serviceIndex) != null && AppSession.getInstance().getBookedServices().get(serviceIndex).getRequestedTherapist() != null) {
            selectedTherapist = AppSession.getInstance().getBookedServices().get(serviceIndex).getRequestedTherapist();
        }

        if(selectedTherapist == null) {
            selectedTherapist = new RequestedTherapist();
            selectedTherapist.setName(String.format(context.getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            selectedTherapist.setDisplayName(String.format(context.getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            selectedTherapist.setGender(Gender.ANY.getValue());
            selectedTherapist.setSelected(true);

            AppSession.getInstance().getBookedServices().get(index).setRequestedTherapist(selectedTherapist);
        }
        return selectedTherapist;
    }

    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        if (therapists != null)
            return therapists.size();
        return 0;
    }

    /**
     * Fields are filled by TherapistListingAdapter$ViewHolder_ViewBinding through ButterKnife.bind
     * in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tick_therapist_name_iv)
        ImageView tickTherapistNameIv;
        @BindView(R.id.tick_therapist_name_txt)
        TextView tickTherapistNameTxt;
        @BindView(R.id.item_therapistlyt_full)
        RelativeLayout itemTherapistlytFull;
        @BindView(R.id.item_therapist_price_txt)
        TextView therapistPricetxt;
        @BindView(R.id.gender_image)
        ImageView genderIcon;
        @BindView(R.id.membership_strike_through_price)
        TextView strikeThroughPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Receives the tapped therapist and the service index the adapter was built for.
     */
    public interface OnTherapistSelectedListener {
        void onTherapistSelected(RequestedTherapist therapist, int index);
    }


}
