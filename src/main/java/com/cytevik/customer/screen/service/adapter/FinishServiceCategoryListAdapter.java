/*
 * Renders the services of one category as RecyclerView rows. Each bind decides whether to show a
 * deposit notice, a prerequisite label with an info popup, the price and duration layout, and the
 * checked state, which is partly restored from the booked services held in AppSession. At most one
 * row, the one at expandedPosition, shows a nested variant list through a fresh
 * ServiceListVarientAdapter whose variants are first marked from the booked services. Tapping a
 * row's check area flips the service's selected flag, reports it to ServiceSelectionListener or to
 * the context acting as SecondHostListener, and then redraws every row. Unmet prerequisites
 * gathered while binding are kept per service id and passed on when that service is selected.
 */
package com.cytevik.customer.screen.service.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.SecondHostListener;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.enums.PrereqType;
import com.cytevik.customer.screen.customview.ExpandableTextView;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements ExpandListener so the expanded state of each description is stored on its Service and
 * comes back when a recycled holder is bound again.
 */
public class FinishServiceCategoryListAdapter extends RecyclerView.Adapter implements ExpandableTextView.ExpandListener {

    /**
     * Position of the row whose variant list is shown. -1 means no row is expanded. It changes
     * only through the constructor and updateData.
     */
    private int expandedPosition = -1;
    private List<Service> services;
    private Context context;
    /**
     * Variants of the expanded service. This same list is marked, sorted in place, and handed to
     * variantAdapter.
     */
    public List<Variant> variants = null;
    /**
     * Adapter for the variants of the expanded service
     */
    public ServiceListVarientAdapter variantAdapter;
    /**
     * Holds the most recently created prerequisite popup. Every tap on an info icon replaces it.
     */
    public PopupWindow popupWindow;
    /**
     * Set once in the constructor from the stored login flag.
     */
    public  boolean isGuestUser;
    /**
     * Because this is a field, it keeps the status read for one row until a later row with a
     * non-null status map overwrites it.
     */
    private Boolean prerequisiteStatus;
    /**
     * Maps a service id to the list of its unmet prerequisites, or to null once they count as met.
     * It is written during binding and read when the service is selected.
     */
    public HashMap<String, List<ServicePreRequisite>> prerequisitesByServiceId = new HashMap<>();
    private SecondHostListener loginCallback;
    private ServiceCatDetails serviceCatDetails;
    private ServiceSelectionListener selectionListener;
    private ServiceListVarientAdapter.OnServiceActionListener variantListener;

    /**
     * RecyclerView calls this for every visible row, so all per-row state is reset or set again
     * inside bindService.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindService((ViewHolder) holder, position);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);

    }

    /**
     * The context must also implement SecondHostListener. Otherwise the cast below throws
     * ClassCastException when the adapter is built.
     */
    public FinishServiceCategoryListAdapter(Context context, ServiceListVarientAdapter.OnServiceActionListener varientListener, List<Service> services, ServiceCatDetails serviceCatDetail, List<Variant> variants, int expandedPosition, ServiceSelectionListener serviceSelectionListener) {
        this.context = context;
        this.services = services;
        this.variants = variants;
        selectionListener = serviceSelectionListener;
        this.expandedPosition = expandedPosition;
        serviceCatDetails = serviceCatDetail;
        loginCallback = (SecondHostListener) context;
        variantListener = varientListener;
        isGuestUser = checkGuestUser();
    }

    /**
     * Inflates the view holder for a service row
     * @param parent The view parent who is inflating this content
     * @param viewType The view type of the row
     * @return The view holder containing the inflated view
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_category, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds the service at the given position to the holder
     * @param holder The holder of the service row
     * @param position The position being rendered
     */
    public void bindService(ViewHolder holder, int position){

        // Holders are recycled, so the prerequisite views are hidden first. They are shown again
        // only if the prerequisite block below applies to this service.
        Service service = services.get(position);
        holder.prerequisiteLabel.setVisibility(View.GONE);
        holder.infoIcon.setVisibility(View.GONE);

        //Check for deposits for service
        boolean hasExpiredPackage = AppUtils.hasExpiredPackage(AppSession.getInstance().getUserPackages());
        // && binds tighter than ||, so a deposit shows when deposits are enabled and enforced for
        // this service, and either every guest pays one, or some guests pay and the user has
        // neither an active membership nor an expired package.
        if (AppSession.getInstance().getSettings().isEnableDeposits() &&
                AppointmentUtils.isDepositEnforced(service) && (AppUtils.isDepositForAllGuests() ||
                AppUtils.isDepositForSomeGuests() && !AppUtils.hasActiveMembership() && !hasExpiredPackage)) {
            holder.layoutDeposit.setVisibility(View.VISIBLE);
            // Deposit types 0 and 1 produce the same text. Any other type hides the deposit row.
            if (service.getDeposit().getDepositType() == 0) {
                // The amount is wrapped in a font tag whose colour is the ash_grey colour integer,
                // put into the deposit_required format, and then parsed by Html.fromHtml so only
                // the amount is tinted.
                String depositAmount = "<font color=" + context.getResources().getColor(R.color.ash_grey) + ">" + AppUtils.formatPrice(AppointmentUtils.getDepositAmount(service)) + "</font>";
                holder.textDeposit.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.deposit_required), depositAmount)));
            } else if (service.getDeposit().getDepositType() == 1) {
                String depositAmount = "<font color=" + context.getResources().getColor(R.color.ash_grey) + ">" + AppUtils.formatPrice(AppointmentUtils.getDepositAmount(service)) + "</font>";
                holder.textDeposit.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.deposit_required), depositAmount)));
            } else {
                holder.layoutDeposit.setVisibility(View.GONE);
            }
        } else {
            holder.layoutDeposit.setVisibility(View.GONE);
        }
        // This listener is set even when the deposit row is hidden. It logs an analytics event and
        // shows an alert that names the appointment label from settings.
        holder.infoDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("From", "servicelist");
                AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.DEPOSIT_INFO_CLICKED, eventValues);
                DialogUtils.showAlertDialog(context, context.getString(R.string.deposit_required_alert_title), String.format(context.getString(R.string.deposit_required_alert_message), AppSession.getInstance().getSettings().getAppointmentLable()), context.getString(R.string.ok), new DialogUtils.DialogClickListener() {
                    @Override
                    public void onClickDialog(boolean ok) {
                        // Pressing OK only writes a debug log line.
                        if (ok) {
                            Log.d("Do nothing", "do nothing");
                        }
                    }
                });
            }


        });

        // The prerequisite label and icon appear only when the service enforces prerequisites, has
        // a non-null list, and the feature is on in settings. updatePrerequisiteInfo may hide them
        // again.
        if (service != null && service.isEnforcePreRequisites() && service.getPrerequisites() != null
                && AppSession.getInstance().getSettings().isEnablePrerequisites()) {
            holder.prerequisiteLabel.setVisibility(View.VISIBLE);
            holder.infoIcon.setVisibility(View.VISIBLE);
            // The label text is replaced only when settings give a non-empty text. Otherwise the
            // view keeps the text it already has.
            if (AppSession.getInstance().getSettings().getPrerequisitesLabelText() != null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getPrerequisitesLabelText()))
                holder.prerequisiteLabel.setText(String.format(context.getResources().getString(R.string.prerequisite_label), AppSession.getInstance().getSettings().getPrerequisitesLabelText()));
            //Method call for checking service prerequisites
            HashMap<String, Boolean> prereqStatus = AppointmentUtils.checkPastPrerequisites(service, null);
            // Both calls get null for their extra arguments. The resulting status map and ordered
            // map of prerequisites decide the label's visibility.
            LinkedHashMap<String, ServicePreRequisite> bookedPrerequisiteList = AppointmentUtils.getPrerequisitesToBook(service, null, null);
            updatePrerequisiteInfo(holder, service, prereqStatus, bookedPrerequisiteList);
        }

        // Services with variants show the header row with an arrow. Other services show the
        // checkable row with price and duration.
        if (service != null && service.getHasVariant()) {

            holder.itemServiceCatRlHead.setVisibility(View.VISIBLE);
            holder.itemServiceCatHeadCheckCl.setVisibility(View.GONE);

        } else {

            holder.itemServiceCatRlHead.setVisibility(View.GONE);
            holder.itemServiceCatHeadCheckCl.setVisibility(View.VISIBLE);
            // Both price views are hidden first, and showServicePrice shows again only the ones
            // the settings allow.
            holder.strikeThroughServicePrice.setVisibility(View.GONE);
            holder.serviceCatDetailPrice.setVisibility(View.GONE);
            showServicePrice(service, holder);

        }

        if (service != null) {
            holder.itemServiceCatTxt.setText(service.getName());
            holder.itemServiceCatTxtSel.setText(service.getName());

            // This can set the selected flag on the service in the list. It runs before the check
            // image reads that flag below, so booked services appear checked.
            restoreBookedSelection(holder, service, position);
        }
        if (service != null && service.getDescription() != null) {
            Log.d("ServiceCategory", "Show more>>>>SerCatExp" + service.isLoaded());
            // The expanded state comes from service.isLoaded, which onServiceToggled writes back,
            // so a description stays open after its holder is recycled.
            holder.serviceDescMoreText.setListener(FinishServiceCategoryListAdapter.this);
            holder.serviceDescMoreText.setExpanded(service.isLoaded());
            holder.serviceDescMoreText.setLoaded(service);
            holder.serviceDescMoreText.setVisibility(View.VISIBLE);
            holder.serviceDescMoreText.setText(service.getDescription());

        } else {
            holder.serviceDescMoreText.setVisibility(View.GONE);
        }

        // The lambda captures this bind's position and holder. That position stays correct only
        // because each toggle redraws every row.
        holder.itemServiceCatHeadCheckCl.setOnClickListener(v -> toggleServiceSelection(service, holder, position, v));
        holder.itemServiceChevkImg.setSelected(services.get(position).isSelected());
        if (services.get(position).isSelected()) {
            Timber.d("selected position  " + position + "   value :  " + services.get(position).isSelected());
        }

        holder.itemServiceCatRlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a header that is not expanded passes the service to the selection
                // listener with no prerequisites. Tapping the expanded header only flips the
                // nested list and its arrow.
                if (expandedPosition != position) {

                    selectionListener.onServiceSelected(service, position, null);
                } else {

                    if (holder.serviceCatDetailRv.getVisibility() == View.VISIBLE) {

                        holder.serviceCatDetailDownArrow.setImageResource(R.drawable.ic_right_arrow);
                        holder.serviceCatDetailRv.setVisibility(View.GONE);

                    } else {

                        holder.serviceCatDetailDownArrow.setImageResource(R.drawable.down_arrow);
                        holder.serviceCatDetailRv.setVisibility(View.VISIBLE);

                    }

                }

            }
        });

        // A new variant adapter is built each time the expanded row is bound, and it replaces
        // variantAdapter.
        if (expandedPosition != -1) {
            if (expandedPosition == position) {
                // Booked variants are marked before sorting, so the marks move with their
                // variants. Collections.sort requires Variant to be Comparable and reorders the
                // shared list in place.
                markBookedVariants();
                // This model carries only the category details for the nested adapter.
                ServiceBookedModel t = new ServiceBookedModel();
                t.setServiceCatDetails(serviceCatDetails);
                Collections.sort(variants);
                variantAdapter = new ServiceListVarientAdapter(variants, position, context, t, variantListener);
                LinearLayoutManager catDetailRVlayoutManager = new LinearLayoutManager(context);

                holder.serviceCatDetailRv.setLayoutManager(catDetailRVlayoutManager);
                holder.serviceCatDetailRv.setAdapter(variantAdapter);
                // The arrow points down when there are variants to show and right when the list is
                // empty.
                holder.serviceCatDetailDownArrow.setImageResource(variants.size() > 0 ? R.drawable.down_arrow : R.drawable.ic_right_arrow);
                holder.serviceCatDetailRv.setVisibility(View.VISIBLE);
            } else {

                holder.serviceCatDetailRv.setVisibility(View.GONE);

            }
        } else {

            holder.serviceCatDetailRv.setVisibility(View.GONE);

        }
    }

    /**
     * Deselecting clears the flag, clears the flag of every listed service that is one of its
     * prerequisites, and asks loginCallback to remove the service. Selecting sets the flag and
     * reports the service with its unmet prerequisites from prerequisitesByServiceId, which is
     * null if none were recorded.
     */
    private void toggleServiceSelection(Service service, ViewHolder holder, int position, View v) {
        if (service != null) {
            if (holder.itemServiceChevkImg.isSelected()) {
                services.get(position).setSelected(false);
                holder.itemServiceChevkImg.setSelected(false);
                if (service.isEnforcePreRequisites() && service.getPrerequisites() != null && service.getPrerequisites().size()>0) {
                    for (ServicePreRequisite s: service.getPrerequisites()) {
                        deselectPrerequisite(s);
                    }
                }
                loginCallback.removeService(service, serviceCatDetails);
            } else {
                holder.itemServiceChevkImg.setSelected(true);
                services.get(position).setSelected(true);
                selectionListener.onServiceSelected(service, position, prerequisitesByServiceId.get(service.getId()));
            }
            // The same list is passed back, so this only triggers notifyDataSetChanged and redraws
            // every row with the new flags.
            setServices(services);
        }

    }

    /**
     * Walks the booked services and only ever sets selection. The service is marked selected when
     * a booked service with the same id uses the AND rule while this service clubs and enforces a
     * non-empty prerequisite list, or when this service appears among a booked service's
     * prerequisites and that booked service uses the AND rule. It returns on the first match.
     */
    private void restoreBookedSelection(ViewHolder holder, Service service, int position) {
        List<ServiceBookedModel> bookedModels = AppSession.getInstance().getBookedServices();

        for (int i = 0; i < bookedModels.size(); i++) {
            ServiceBookedModel bookedService = bookedModels.get(i);
            if (bookedService.getService() != null && bookedService.getService().getId() != null && bookedService.getService().getId().equals(service.getId()) && service.isClubPreRequisites() && service.isEnforcePreRequisites() && service.getPrerequisites().size() > 0) {
                if (bookedService.getService() != null && bookedService.getService().getPrerequisiteType() != null && bookedService.getService().getPrerequisiteType() == PrereqType.AND_CONDITION.getValue()) {
                    services.get(position).setSelected(true);
                    holder.itemServiceChevkImg.setSelected(true);
                    return;
                }
            }
            for (ServicePreRequisite s : bookedService.getServicePrerequisiteList()) {
                if (s.getId().equals(service.getId())) {
                    if (bookedService.getService() != null && bookedService.getService().getPrerequisiteType() != null && bookedService.getService().getPrerequisiteType() == PrereqType.AND_CONDITION.getValue()) {
                        services.get(position).setSelected(true);
                        holder.itemServiceChevkImg.setSelected(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A new list is made on each call, and the info icon's listener captures it, so each row's
     * popup shows that row's unmet prerequisites.
     */
    private void updatePrerequisiteInfo(ViewHolder holder, Service service, HashMap<String, Boolean> prereqStatus, LinkedHashMap<String, ServicePreRequisite> bookedPrerequisiteList) {
        List<ServicePreRequisite> prerequisites = new ArrayList<>();
        prerequisites.clear();
        // After the loop the field holds the value of whichever key the HashMap returned last, and
        // HashMap order is unspecified.
        if (prereqStatus != null) {
            for (String key : prereqStatus.keySet()) {
                prerequisiteStatus = prereqStatus.get(key);
            }
        }

        if (bookedPrerequisiteList != null) {
            // An OR rule means one met prerequisite is enough for the whole set.
            boolean orRule = service.getPrerequisiteType() != null && service.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue();
            for (String key : bookedPrerequisiteList.keySet()) {
                ServicePreRequisite prerequisite = bookedPrerequisiteList.get(key);
                if (prerequisite != null) {
                    // An entry counts as met if it is valid itself, or if the status is null or
                    // true.
                    if (prerequisite.isPrerequisiteValid() || prerequisiteStatus == null || prerequisiteStatus) {
                        // A met prerequisite clears the stored list only while no unmet entry
                        // has been collected; under an OR rule it satisfies the whole set, so the
                        // list is emptied and the loop stops.
                        if (prerequisites.isEmpty() || orRule) {
                            prerequisites.clear();
                            holder.infoIcon.setVisibility(View.GONE);
                            holder.prerequisiteLabel.setVisibility(View.GONE);
                            prerequisitesByServiceId.put(service.getId(), null);
                            if (orRule) {
                                break;
                            }
                        }
                    } else {
                        // Example with the AND rule and entries met, unmet, met: the first clears
                        // the list and stores null, the second is added and stored, and the third
                        // is skipped because the list is no longer empty, so the label stays
                        // visible with one entry. With the OR rule and entries unmet, met, the
                        // second entry clears everything and the loop stops.
                        holder.infoIcon.setVisibility(View.VISIBLE);
                        holder.prerequisiteLabel.setVisibility(View.VISIBLE);
                        prerequisites.add(prerequisite);
                        prerequisitesByServiceId.put(service.getId(), prerequisites);
                    }

                }
            }
            // The popup shows whatever the list holds when tapped, and it can be empty.
            holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrerequisitePopup(holder, prerequisites);
                }
            });
        }
    }

    /**
     * Checks whether the user is a guest, i.e. not logged in
     */
    private boolean checkGuestUser(){
        // Also writes the field. A missing is_loggedin key reads as false, which counts as a
        // guest.
        isGuestUser = !PrefsManager.getInstance().getBoolean("is_loggedin",false);
        return isGuestUser;
    }

    /**
     * Shows a popup listing the prerequisites below the info icon
     */
    public void showPrerequisitePopup(ViewHolder holder, List<ServicePreRequisite> prerequisites) {
        List<String> prerequisiteName = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tooltip_layout, null);
        // The focusable flag is true, so the popup takes touch focus while shown.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(20);
        TextView discription = (TextView) view.findViewById(R.id.tooltip_description);

        discription.setText(String.format(context.getResources().getString(R.string.prerequisite_popup_description), AppSession.getInstance().getSettings().getPrerequisitesLabelText()));
        TextView tooltip_header = (TextView) view.findViewById(R.id.tooltip_header);
        // With a null list the header keeps the layout's text. Otherwise the names are sorted by
        // AppointmentUtils and joined with commas and no spaces, for example names A and B give
        // "A,B".
        if (prerequisites != null) {
            List<ServicePreRequisite> prerequiteList = AppointmentUtils.sortPrerequisites(prerequisites);
            for (ServicePreRequisite prerequisite : prerequiteList) {
                if (prerequisite != null)
                    prerequisiteName.add(prerequisite.getName());
            }
            String finalName= TextUtils.join(",", prerequisiteName);
            tooltip_header.setText(finalName);
        }

        popupWindow.setOutsideTouchable(true);
        // Shown just below the info icon, and it is dismissed by touches outside it.
        popupWindow.showAsDropDown(holder.infoIcon);

    }

    /**
     * This method is for showing service price according to flag in settings response
     */
    private void showServicePrice(Service service, ViewHolder holder) {
        // The price is shown only when both the settings flag and the service's own flag allow it.
        // Otherwise the layout rules tied to the price are removed.
        if (AppSession.getInstance().getSettings().getDisplayServicePrice() && service.getShowPrice()) {
            showPriceLayout(service, holder);//showing the service price
            // With member pricing on and a discounted price present, the discount becomes the main
            // price and the regular price is struck through. The regular price is final1 when tax
            // is included, otherwise sales. An analytics event is logged on every such bind.
            if (AppSession.getInstance().getSettings().getEnableMemberPrice() && service.getPrice().getDiscountedPrice() != null) {
                HashMap<String, String> eventValues = new HashMap<String, String>();
                AnalyticsHelper.logEvent(AnalyticsEvents.MemberPriceEvents.MEMBER_PRICE_SHOWN, eventValues);
                holder.strikeThroughServicePrice.setVisibility(View.VISIBLE);
                holder.serviceCatDetailPrice.setText(AppUtils.formatPrice(service.getPrice().getDiscountedPrice().doubleValue()));
                holder.strikeThroughServicePrice.setText(AppUtils.formatPrice(service.isIncludesTax() ? service.getPrice().getFinal1() : service.getPrice().getSales()));
                // The flag is ORed in, so the text view's other paint flags are kept.
                holder.strikeThroughServicePrice.setPaintFlags(holder.strikeThroughServicePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            resetPriceLayout(holder);
        }

        if (AppSession.getInstance().getSettings().getDisplayServiceDuration() && service.getDuration() != null) {
            holder.serviceDuration.setVisibility(View.VISIBLE);
            holder.serviceDuration.setText(String.format(context.getString(R.string._min), String.valueOf(service.getDuration())));
        } else {
            // Without a duration, the view stays INVISIBLE when there is a description so it still
            // takes up space, and GONE when there is none.
            holder.serviceDuration.setVisibility(service.getDescription() != null ? View.INVISIBLE : View.GONE);
        }
    }


    /**
     * This method is used  for removing the layout rules which are added for showing service price
     */
    private void resetPriceLayout(ViewHolder holder) {

        // Drops the rule that placed the duration below the price, and ends the name before the
        // duration instead. Adding START_OF again replaces the earlier anchor.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.serviceDuration.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        holder.serviceDuration.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutTextParams = (RelativeLayout.LayoutParams)holder.itemServiceCatTxtSel.getLayoutParams();
        layoutTextParams.addRule(RelativeLayout.START_OF,R.id.service_duration);
        holder.itemServiceCatTxtSel.setLayoutParams(layoutTextParams);
    }


    /**
     * This method is used for adding view for showing service price
     */
    private void showPriceLayout(Service service, ViewHolder holder) {

        // Places the duration below the price and ends the name before the price, so the two
        // layouts can be switched on the same recycled row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.serviceDuration.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW,R.id.service_cat_detail_price);
        holder.serviceDuration.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutTextParams = (RelativeLayout.LayoutParams)holder.itemServiceCatTxtSel.getLayoutParams();
        layoutTextParams.addRule(RelativeLayout.START_OF,R.id.service_cat_detail_price);
        holder.itemServiceCatTxtSel.setLayoutParams(layoutTextParams);
        holder.serviceCatDetailPrice.setVisibility(View.VISIBLE);
        holder.serviceCatDetailPrice.setText(AppUtils.formatPrice(service.isIncludesTax() ? service.getPrice().getFinal1() : service.getPrice().getSales()));
        // With therapist-specific pricing, the same formatted price is shown with a trailing "+".
        if(AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice()) {
            holder.serviceCatDetailPrice.setText(AppUtils.formatPrice(service.isIncludesTax() ? service.getPrice().getFinal1() : service.getPrice().getSales()) + "+");
        }
    }


    /**
     * Clears the flag on every listed service whose id matches, ignoring case. It does not notify,
     * so callers redraw afterwards, as toggleServiceSelection does through setServices.
     */
    public void deselectPrerequisite(ServicePreRequisite preRequisites){
        for(int i=0; i<services.size();i++){
            if(preRequisites.getId().equalsIgnoreCase(services.get(i).getId())){
                services.get(i).setSelected(false);
            }
        }

    }

    /**
     * First unselects every variant, then selects each one whose id matches a booked variant,
     * ignoring case. This way variants removed from the booking lose their mark. The variants list
     * must not be null.
     */
    private void markBookedVariants() {

        List<Variant> bookedVariants = AppUtils.getVariants(AppSession.getInstance().getBookedServices());

        for (int i = 0; i < variants.size(); i++) {

            variants.get(i).setSelected(false);

            if (bookedVariants != null && bookedVariants.size() > 0) {
                for (Variant bookedVarient : bookedVariants) {

                    if (bookedVarient.getId().equalsIgnoreCase(variants.get(i).getId())) {
                        variants.get(i).setSelected(true);

                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts services only. Variants are counted by the nested adapter.
        return services.size();
    }

    /**
     * Has an effect only after the expanded row has been bound and its adapter created.
     */
    public void setSelectedVariant(Variant variant) {

        if (variantAdapter != null) {

            variantAdapter.selectVariant(variant);
        }

    }

    /**
     * Marks the same shared list again and pushes it to the current nested adapter without
     * rebuilding any row.
     */
    public void refreshVariants() {
        markBookedVariants();
        if (services != null) {
            if (variantAdapter != null) {
                variantAdapter.setVariants(variants);
            }

        }

    }

    public void setServices(List<Service> services) {

        this.services = services;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list instead of clearing the current one, so a list the caller still
     * holds is left unchanged.
     */
    public void clearItems() {
        this.services = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * variantAdapter keeps its old list until the expanded row is bound again and builds a new
     * adapter.
     */
    public void updateData(List<Service> serviceList, int expandedPosition, ServiceCatDetails serviceCatDetail, List<Variant> variants) {
        this.services = serviceList;
        this.serviceCatDetails = serviceCatDetail;
        this.variants = variants;
        this.expandedPosition = expandedPosition;
        // Every row is redrawn, so the previously expanded row hides its list.
        notifyDataSetChanged();
    }

    @Override
    public void onServiceToggled(Service service, boolean loaded) {
        service.setLoaded(loaded);
    }

    /**
     * Left empty, so variant expansion is not tracked by this adapter.
     */
    @Override
    public void onVariantToggled(Variant variant, boolean isExpanded) {

    }

    /**
     * Holds the views of a service row
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled by the generated binding class, which finds each view by its id.
         */
        @BindView(R.id.item_service_chevk_img)
        ImageView itemServiceChevkImg;

        @BindView(R.id.item_service_cat_txt_sel)
        TextView itemServiceCatTxtSel;

        @BindView(R.id.service_cat_detail_price)
        TextView serviceCatDetailPrice;

        @BindView(R.id.item_service_cat_head_check_rl)
        RelativeLayout itemServiceCatHeadCheckCl;

        @BindView(R.id.item_service_cat_txt)
        TextView itemServiceCatTxt;

        @BindView(R.id.service_cat_detail_down_arrow)
        ImageView serviceCatDetailDownArrow;

        @BindView(R.id.item_service_cat_rl_head)
        RelativeLayout itemServiceCatRlHead;

        @BindView(R.id.service_cat_detail_rv)
        RecyclerView serviceCatDetailRv;

        @BindView(R.id.service_cat_desc_more_text)
        ExpandableTextView serviceDescMoreText;

        @BindView(R.id.service_duration)
        TextView serviceDuration;

        @BindView(R.id.service_strike_through_price)
        TextView strikeThroughServicePrice;

        @BindView(R.id.info_icon)
        ImageView infoIcon;

        @BindView(R.id.prerequisite_label)
        TextView prerequisiteLabel;

        @BindView(R.id.layout_deposit)
        RelativeLayout layoutDeposit;

        @BindView(R.id.text_deposit)
        TextView textDeposit;

        @BindView(R.id.info_deposit)
        ImageView infoDeposit;

        /**
         * Use Butterknife to bind view items to variables
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills every annotated field from itemView, and it fails if any
            // required view is missing.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives null prerequisites from a header tap, and the recorded unmet list, or null, from a
     * check-area tap.
     */
    public interface ServiceSelectionListener {
        void onServiceSelected(Service service, int position, List<ServicePreRequisite> prerequisites);
    }

}
