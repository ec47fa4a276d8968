/*
 * Lists the services of one category in a RecyclerView, one row per service. Each row shows the
 * name, description, price, duration, deposit and prerequisite notes, and lets the user tick the
 * service or open a nested list of its variants. Each bind reads settings and the booked models
 * from AppSession, so rows reflect booking state held outside the adapter. A tick goes through
 * onServiceCheckClicked, which may ask about finishing services before calling deselectService,
 * reports to the ServiceSelectionListener or the SecondHostListener, and then rebinds every row.
 * Only the row at expandedPosition builds a ServiceListVarientAdapter from the shared variants
 * list.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Declared with the raw ViewHolder type, so onBindViewHolder casts back to ViewHolder; this works
 * because onCreateViewHolder only creates that class. As ExpandListener, it stores each
 * description's expanded state on its Service.
 */
public class ServiceCategoryListAdapter extends RecyclerView.Adapter implements ExpandableTextView.ExpandListener {

    private Context context;
    private List<Service> services;
    private ServiceCatDetails serviceCatDetails;
    private SecondHostListener serviceActionHandler;
    private ServiceSelectionListener listener;
    private ServiceListVarientAdapter.OnServiceActionListener variantListener;
    /**
     * Index of the row whose variants are shown, or -1 when no row is expanded. Only that row
     * creates variantAdapter.
     */
    private int expandedPosition = -1;
    /**
     * Variants of the expanded service. They are sorted in place and their selected flags are
     * rewritten while that row binds, so any caller holding the same list sees those changes.
     */
    public List<Variant> variants = null;
    public ServiceListVarientAdapter variantAdapter;
    /**
     * Shared by all rows. It is overwritten from each non-empty pending map passed to
     * bindPrerequisiteInfo, so an empty or null map leaves the value from an earlier row.
     */
    private Boolean prerequisiteMet;
    public boolean guestMode;
    public PopupWindow popupWindow;
    /**
     * Maps a service id to the pending prerequisites passed on when that service is ticked; a null
     * value means there is nothing to report. The stored list is the same object the info popup
     * reads.
     */
    public HashMap<String, List<ServicePreRequisite>> prerequisitesByServiceId = new HashMap<>();
    /**
     * True when the "is_loggedin" preference is false or absent, because false is the default
     * passed in.
     */
    private boolean computeGuestMode() {
        if (!PrefsManager.getInstance().getBoolean("is_loggedin", false)){
            guestMode = true;
        }else{
            guestMode = false;
        }
        return guestMode;
    }

    public ServiceCategoryListAdapter(Context context, ServiceListVarientAdapter.OnServiceActionListener variantListener,
                                      List<Service> services, ServiceCatDetails
                                              serviceCatDetails, List<Variant> variants, int expandedPosition, ServiceSelectionListener
                                              listener) {
        this.context = context;
        this.services = services;
        this.variants = variants;
        this.listener = listener;
        this.expandedPosition = expandedPosition;
        this.serviceCatDetails = serviceCatDetails;
        // The context must implement SecondHostListener, or this cast throws ClassCastException.
        // Deselections are reported to it.
        this.serviceActionHandler = (SecondHostListener) context;
        this.variantListener = variantListener;
        guestMode = computeGuestMode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_category, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every visibility and selection state is set again on each bind because RecyclerView reuses
     * rows. The prerequisite label and icon start hidden and are shown only if the prerequisite
     * block below decides so.
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {
        final Service service = services.get(position);
        holder.prerequisiteLabel.setVisibility(View.GONE);
        holder.infoIcon.setVisibility(View.GONE);
        boolean hasExpiredPackage = AppUtils.hasExpiredPackage(AppSession.getInstance().getGuestPackages());
        // The deposit row shows only when deposits are enabled, the service enforces a deposit,
        // and either every guest pays or some do and this user has neither an active membership
        // nor an expired package. Deposit types 0 and 1 put the formatted amount, in ash grey,
        // into the deposit_required string; any other type hides the row.
        if (AppSession.getInstance().getSettings().isEnableDeposits() && AppointmentUtils
                .isDepositEnforced(service) && (AppUtils.isDepositForAllGuests() || (AppUtils.isDepositForSomeGuests() && !AppUtils.hasActiveMembership() && !hasExpiredPackage))) {
            holder.layoutDeposit.setVisibility(View.VISIBLE);
            if (service.getDeposit().getDepositType() == 0){
                String price = "<font color="+context.getResources().getColor(R.color.ash_grey)+">"+AppUtils.formatPrice(AppointmentUtils.getDepositAmount(service))+"</font>";
                holder.textDeposit.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.deposit_required),price)));
            } else  if (service.getDeposit().getDepositType() == 1){
                String price = "<font color="+context.getResources().getColor(R.color.ash_grey)+">"+AppUtils.formatPrice(AppointmentUtils.getDepositAmount(service))+"</font>";
                holder.textDeposit.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.deposit_required),price)));
            } else {
                holder.layoutDeposit.setVisibility(View.GONE);
            }
        }else {
            holder.layoutDeposit.setVisibility(View.GONE);
        }

        // This listener is attached whether or not the deposit row is visible. It logs an
        // analytics event and shows an alert that includes the appointment label; pressing OK only
        // writes a debug log line.
        holder.infoDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mapService = new HashMap<>();
                mapService.put("From", "servicelist");
                AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.depositInfoEvent,mapService);
                String message = String.format(context.getString(R.string.deposit_required_alert_message),
                        AppSession.getInstance().getSettings().getAppointmentLable());
                DialogUtils
                        .showAlertDialog(context, context.getString(R.string.deposit_required_alert_title), message,
                                context.getString(R.string.ok), new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onClickDialog(boolean doDiscard) {
                                        if (doDiscard) {
                                            Log.d("Do nothing","do nothing");
                                        }
                                    }
                                });
            }
        });
        // Prerequisite notes need three things: the service enforces prerequisites, its list is
        // non-null, and prerequisites are enabled in settings. A custom label text replaces the
        // layout's default only when it is non-empty.
        if (service != null && service.isEnforcePreRequisites() && service.getPrerequisites() != null && AppSession.getInstance().getSettings().isEnablePrerequisites()) {
            holder.prerequisiteLabel.setVisibility(View.VISIBLE);
            holder.infoIcon.setVisibility(View.VISIBLE);
            if (AppSession.getInstance().getSettings().getPrerequisitesLabelText() != null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getPrerequisitesLabelText())) {
                holder.prerequisiteLabel.setText(String.format(context.getResources().getString(R.string.prerequisite_label), AppSession.getInstance().getSettings().getPrerequisitesLabelText()));
            }
            HashMap<String, Boolean> pendingPrerequisitesFromServiceApi = AppointmentUtils.checkPastPrerequisites(service, null);
            LinkedHashMap<String, ServicePreRequisite> bookedServicePrerequisites = AppointmentUtils.getPrerequisitesToBook(service, null, null);
            bindPrerequisiteInfo(holder, service, pendingPrerequisitesFromServiceApi, bookedServicePrerequisites);
        }
        // Variant services show the expandable header and hide the tick row. Plain services show
        // the tick row, with both price views hidden until bindServicePrice decides what to show.
        if (service != null && service.getHasVariant()) {
            holder.itemServiceCatRlHead.setVisibility(View.VISIBLE);
            //Varient
            holder.itemServiceCatHeadCheckCl.setVisibility(View.GONE);
        } else {
            holder.itemServiceCatRlHead.setVisibility(View.GONE);
            holder.itemServiceCatHeadCheckCl.setVisibility(View.VISIBLE);
            holder.strikeThroughServicePrice.setVisibility(View.GONE);
            holder.serviceCatDetailPrice.setVisibility(View.GONE);
            bindServicePrice(service,holder);
        }
        if (service != null) {
            holder.itemServiceCatTxt.setText(service.getName());
            holder.itemServiceCatTxtSel.setText(service.getName());
            // This can force the row ticked when a booked model relates to this service under a
            // qualifying prerequisite rule. It never unticks a row.
            markPrerequisiteSelected(holder, service, position);
        }
        if (service != null && service.getDescription() != null) {
            Log.d("ServiceCategory", "Show more>>>>SerCatExp" + service.isLoaded());
            holder.serviceDescMoreText.setListener(this);
            // The expanded state comes from service.isLoaded, which onServiceToggled keeps
            // current, so a reused row reopens the description the way the user left it.
            holder.serviceDescMoreText.setExpanded(service.isLoaded());
            holder.serviceDescMoreText.setLoaded(service);
            holder.serviceDescMoreText.setVisibility(View.VISIBLE);
            holder.serviceDescMoreText.setText(service.getDescription());
        } else {
            holder.serviceDescMoreText.setVisibility(View.GONE);
        }
        // The position is captured at bind time. Each tick ends in setServices, which rebinds
        // every row, so the captured positions are refreshed after each change.
        holder.itemServiceCatHeadCheckCl.setOnClickListener(v -> onServiceCheckClicked(service, holder, position,v));
        // The tick image follows the model's selected flag, which markPrerequisiteSelected may
        // have just set to true.
        holder.itemServiceChevkImg.setSelected(services.get(position).isSelected());
        if (services.get(position).isSelected()) {
            Timber.d("selected position  " + position + "   value :  " + services.get(position).isSelected());
        }
        // Clicking the header of a row that is not expanded only calls the listener, with null
        // prerequisites; expanding that row is left to whoever handles the call. Clicking the
        // expanded row toggles the nested list and arrow locally without changing
        // expandedPosition, so the next rebind shows the list open again.
        holder.itemServiceCatRlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expandedPosition != position) {
                    listener.onServiceSelected(service, position, null);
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

        // The expanded row refreshes the selected flags from the booked variants, sorts the list
        // by Variant's natural order, and builds a new nested adapter on every bind. The arrow
        // points down only when there is at least one variant; with an empty list it shows the
        // right arrow even though the nested list is visible.
        if (expandedPosition != -1 && expandedPosition == position) {
            updateVariantSelection(false);
            ServiceBookedModel serviceBookedModel = new ServiceBookedModel();
            serviceBookedModel.setServiceCatDetails(serviceCatDetails);
            Collections.sort(variants);
            variantAdapter = new ServiceListVarientAdapter(variants, position, context, serviceBookedModel, variantListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.serviceCatDetailRv.setLayoutManager(linearLayoutManager);
            holder.serviceCatDetailRv.setAdapter(variantAdapter);
            holder.serviceCatDetailDownArrow.setImageResource(variants.size() > 0 ? R.drawable.down_arrow : R.drawable.ic_right_arrow);
            holder.serviceCatDetailRv.setVisibility(View.VISIBLE);
        } else {
            holder.serviceCatDetailRv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the tick for a plain service. Unticking may first look for a booked item whose
     * finishing services are already booked, and then either drop the tick at once or ask the user
     * to confirm. Ticking reports the service along with its recorded pending prerequisites.
     */
    private void onServiceCheckClicked(Service service, ViewHolder holder, int position, View v) {

        if (service != null) {
            if (holder.itemServiceChevkImg.isSelected()) {
                // When finishing services are displayed, this looks for a selected booked service
                // or variant whose id differs from this service's and whose finishing services are
                // booked. The first match found is the one used.
                if(AppSession.getInstance().getSettings().getDisplayFinishServices()) {
                    List<ServiceBookedModel> bookedModels = AppSession.getInstance().getBookedModels();
                    ServiceBookedModel finishingBookedService = null;
                    if (bookedModels != null && bookedModels.size() > 0) {
                        for (ServiceBookedModel item: bookedModels) {
                            if(item.getService() != null && item.getService().getHasFinishingService()
                                    && item.getService().isSelected() && !item.getService().getId().equalsIgnoreCase(service.getId())
                            && AppUtils.areFinishingServicesBooked(item.getService(), null)) {

                                finishingBookedService = item;
                                break;
                            }else if(item.getVariant() != null && item.getVariant().getHasFinishingService() && item.getVariant().isSelected() && !item.getVariant().getId().equalsIgnoreCase(service.getId())
                            && AppUtils.areFinishingServicesBooked(null, item.getVariant())) {
                                finishingBookedService = item;
                                break;
                            }
                        }
                    }
                    if(finishingBookedService != null) {
                        String serviceName = service.getName();
                        String finishServiceName = "";
                        boolean finishingServiceBooked = false;
                        if(finishingBookedService.getService() != null) {
                            finishServiceName = finishingBookedService.getService().getName();
                            finishingServiceBooked = AppUtils.isFinishingServiceBooked(finishingBookedService, service, null);
                        }else if(finishingBookedService.getVariant() != null) {
                            finishServiceName = finishingBookedService.getVariant().getName();
                        }
                        // For a booked service, isFinishingServiceBooked decides whether to
                        // deselect without asking. For a booked variant this flag stays false, so
                        // the user is always asked.
                        if(finishingServiceBooked) {
                                deselectService(holder, service, position);
                        } else {
                            HashMap<String, String> mapService = new HashMap<>();
                            mapService.put("From", "servicelist");
                            AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.finishDeleteServiceEvent,mapService);
                            String msg = String.format(context.getString(R.string.finish_delete_service_lable), serviceName, finishServiceName);
                            // Deselection waits for "yes", and "no" leaves the row ticked. The
                            // setServices call below runs before the answer, so a later "yes"
                            // updates the model and this holder without another full rebind.
                            DialogUtils.showConfirmDialog(context, msg, context.getString(R.string.yes), context.getString(R.string.no), new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean doDiscard) {
                                    if (doDiscard) {
                                        deselectService(holder, service, position);
                                    }
                                }
                            });
                        }
                    }else {
                        deselectService(holder, service, position);
                    }
                }else {
                    deselectService(holder, service, position);
                }
            } else {
                // The value passed is what bindPrerequisiteInfo last recorded for this id. It is
                // null when nothing was pending, or when the row was never bound through the
                // prerequisite block.
                holder.itemServiceChevkImg.setSelected(true);
                services.get(position).setSelected(true);
                listener.onServiceSelected(service, position, prerequisitesByServiceId.get(service.getId()));
            }
            // Rebinding all rows redraws the other rows whose selected flags deselectPrerequisite
            // may have cleared.
            setServices(services);
        }

    }

    /**
     * Clears this row's tick in both the model and the view, unticks any of its prerequisites that
     * appear in this list, and then tells the host which service and category lost the selection.
     */
    private void deselectService(ViewHolder holder, Service service, int position) {
        services.get(position).setSelected(false);
        holder.itemServiceChevkImg.setSelected(false);
        if (service.isEnforcePreRequisites() && service.getPrerequisites() != null && service.getPrerequisites().size() > 0) {
            for (ServicePreRequisite prerequisite : service.getPrerequisites()) {
                deselectPrerequisite(prerequisite);  // Deselect any prerequisite services that might have been selected for this service
            }
        }
        serviceActionHandler.onServiceDeselected(service, serviceCatDetails);
    }

    /**
     * Scans the booked models and returns at the first match. Case one: the model's own service is
     * this service, is clubbed and enforced, and has a non-empty prerequisite list. Case two: this
     * service appears in the model's prerequisite list. Either case applies only when the type is
     * AND, or OR with exactly one prerequisite. For example, a booked service with prerequisite
     * list [P] and type OR ticks P's row, but with [P, Q] under OR it does not.
     */
    private void markPrerequisiteSelected(ViewHolder holder, Service service, int position) {
        List<ServiceBookedModel> bookedModels = AppSession.getInstance().getBookedModels();
        for (int i = 0; i < bookedModels.size(); i++) {
            ServiceBookedModel model = bookedModels.get(i);
            if (model.getService() != null && model.getService().getId() != null && model.getService().getId().equals(service.getId())) {
                if (service.isClubPreRequisites() && service.isEnforcePreRequisites() && model.getServicePrerequisiteList().size() > 0) {
                    if (model.getService().getPrerequisiteType() != null && (model.getService().getPrerequisiteType() == PrereqType.AND_CONDITION.getValue()
                            || (model.getServicePrerequisiteList().size() == 1 && model.getService().getPrerequisiteType() == PrereqType.OR_CONDITION.getValue()))) {
                        services.get(position).setSelected(true);
                        holder.itemServiceChevkImg.setSelected(true);
                        return;
                    }
                }
            }

            for (ServicePreRequisite prerequisite : model.getServicePrerequisiteList()) {
                if (prerequisite.getId().equals(service.getId())) {
                    if (model.getService() != null && model.getService().getPrerequisiteType() != null && (model.getService().getPrerequisiteType() == PrereqType.AND_CONDITION.getValue()
                            || (model.getServicePrerequisiteList().size() == 1 && model.getService().getPrerequisiteType() == PrereqType.OR_CONDITION.getValue()))) {
                        services.get(position).setSelected(true);
                        holder.itemServiceChevkImg.setSelected(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Decides whether the prerequisite label and info icon stay visible, and records the pending
     * prerequisites for this service. Once an entry with an unmet prerequisite is recorded, later
     * valid entries do not hide the label or clear the recorded list, except under an OR rule,
     * where one valid entry satisfies the whole set.
     */
    private void bindPrerequisiteInfo(final ViewHolder holder, final Service service, HashMap<String, Boolean> pendingPrerequisites, LinkedHashMap<String, ServicePreRequisite> prerequisiteLinkedHashMap) {
        // A fresh list is made on each bind. The info click listener and prerequisitesByServiceId
        // hold this same list, so entries added later in the loop are seen by both.
        final List<ServicePreRequisite> ServicePreRequisite = new ArrayList<>();
        ServicePreRequisite.clear();
        if(pendingPrerequisites!= null) {
            for (String key : pendingPrerequisites.keySet()) {
                // Only the value for the last key visited survives this loop.
                prerequisiteMet = pendingPrerequisites.get(key);
            }
        }
        boolean canServiceBook = arePrerequisitesSatisfied(service);
        if (prerequisiteLinkedHashMap != null && prerequisiteLinkedHashMap.size() > 0 ) {
            // Example with an AND rule, where A is invalid, B is valid, prerequisiteMet is false
            // and canServiceBook is true. A is taken while the list is empty, so it is added and
            // the label shows. B is then skipped because the list is non-empty and B is valid,
            // leaving [A]. Under OR, B would instead clear the list, hide the label, store null
            // and stop the loop.
            boolean orRule = service.getPrerequisiteType() != null && service.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue();
            for (String id : prerequisiteLinkedHashMap.keySet()) {
                ServicePreRequisite servicePreRequisite = prerequisiteLinkedHashMap.get(id);
                if (servicePreRequisite!= null && (ServicePreRequisite.isEmpty() || !servicePreRequisite.isPrerequisiteValid() || orRule)) {
                    if (servicePreRequisite.isPrerequisiteValid()) {
                        ServicePreRequisite.clear();
                        holder.infoIcon.setVisibility(View.GONE);
                        holder.prerequisiteLabel.setVisibility(View.GONE);
                        prerequisitesByServiceId.put(service.getId(), null);
                        if (orRule) {
                            break;
                        }
                    } else if (prerequisiteMet != null && !prerequisiteMet && canServiceBook) {
                        holder.infoIcon.setVisibility(View.VISIBLE);
                        holder.prerequisiteLabel.setVisibility(View.VISIBLE);
                        ServicePreRequisite.add(servicePreRequisite);
                        prerequisitesByServiceId.put(service.getId(), ServicePreRequisite);
                    }else {
                        holder.infoIcon.setVisibility(View.GONE);
                        holder.prerequisiteLabel.setVisibility(View.GONE);
                        prerequisitesByServiceId.put(service.getId(),null);
                    }
                }
            }
            // The listener is attached even when the loop hid the icon. The popup shows the list's
            // contents at the moment of the click.
            holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrerequisitePopup(holder, ServicePreRequisite);
                }
            });
        }else{
            holder.infoIcon.setVisibility(View.GONE);
            holder.prerequisiteLabel.setVisibility(View.GONE);
            prerequisitesByServiceId.put(service.getId(),null);
        }
    }

    // For OR prerequisites every listed prerequisite must be satisfied; AND prerequisites always pass here.
    private boolean arePrerequisitesSatisfied(Service service) {
        if(service != null && service.getPrerequisites() != null && service.getPrerequisites().size()>0  &&  service.getPrerequisiteType() != null && service.getPrerequisiteType() == PrereqType.OR_CONDITION.getValue()) {
            // Example with three OR prerequisites where the second is unsatisfied: the result is
            // false after checking two, whatever isCanBook says. An empty OR list, or a missing
            // type, reaches the final else and returns false.
            boolean servicesBookable = false;
            for(ServicePreRequisite prerequisite: service.getPrerequisites()) {
                if (!prerequisite.isCanBook() && !AppUtils.isPreRequisiteSatisfied(prerequisite)) {
                    return false;
                } else if (prerequisite.isCanBook() && !AppUtils.isPreRequisiteSatisfied(prerequisite)) {
                    return false;
                }
                servicesBookable =true;
            }
            return servicesBookable;
        }else if(service != null && service.getPrerequisiteType() != null && service.getPrerequisiteType() == PrereqType.AND_CONDITION.getValue()) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Each call builds a new focusable PopupWindow and replaces the popupWindow field. It drops
     * down below the info icon and closes on an outside touch. The header shows the sorted names
     * joined by commas, such as "A,B". With a null list the header keeps its layout text.
     */
    public void showPrerequisitePopup(ViewHolder holder,List<ServicePreRequisite> prerequisites) {
        List<String> prerequisiteServices = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.tooltip_layout, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(20);
        TextView tvDescription = (TextView) layout.findViewById(R.id.tooltip_description);
        String description = context.getResources().getString(R.string.prerequisite_popup_description);
        tvDescription.setText(String.format(description, AppSession.getInstance().getSettings().getPrerequisitesLabelText()));

        TextView tvServiceName = (TextView) layout.findViewById(R.id.tooltip_header);
        if(prerequisites !=null) {
            List<ServicePreRequisite> list = AppointmentUtils.sortPrerequisites(prerequisites);
            for (ServicePreRequisite prerequisite : list) {
                if (prerequisite != null) {
                    prerequisiteServices.add(prerequisite.getName());
                }
            }
            tvServiceName.setText(TextUtils.join(",", prerequisiteServices));
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(holder.infoIcon);
    }
    /**
     * The price shows only when settings allow it and the service opts in. The duration has its
     * own setting and is checked independently of the price.
     */
    private void bindServicePrice(Service service, ViewHolder holder) {
        if (AppSession.getInstance().getSettings().getDisplayServicePrice() && service.getShowPrice()) {
            applyPriceLayout(service, holder);

            // The member price overrides the text applyPriceLayout just set. For example, with a
            // discounted price of 40 and an untaxed sales price of 50, the main text shows 40 and
            // the struck-through text shows 50. The therapist "+" is not kept on the discounted
            // text.
            if (AppSession.getInstance().getSettings().getEnableMemberPrice() && service.getPrice().getDiscountedPrice() != null) {
                HashMap<String,String> map = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.MemberPriceEvents.memberPriceViewed, map);
                holder.strikeThroughServicePrice.setVisibility(View.VISIBLE);
                holder.serviceCatDetailPrice.setText(AppUtils.formatPrice(service.getPrice().getDiscountedPrice()));
                holder.strikeThroughServicePrice.setText(AppUtils.formatPrice(
                        service.isIncludesTax() ? service.getPrice().getFinal1() :
                                service.getPrice().getSales()));
                // The strike-through flag is OR-ed into the existing paint flags, so the other
                // text styling is kept.
                holder.strikeThroughServicePrice.setPaintFlags(holder.strikeThroughServicePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            resetPriceLayout(holder);
        }
        if (AppSession.getInstance().getSettings().getDisplayServiceDuration() && service.getDuration() != null) {
            holder.serviceDuration.setVisibility(View.VISIBLE);
            // The duration value is inserted into the _min string; a duration of 45, for example,
            // is passed in as "45".
            holder.serviceDuration.setText(String.format(context.getString(R.string._min), String.valueOf(service.getDuration())));
        } else {
            // INVISIBLE keeps the duration's space when there is a description; GONE collapses it
            // when there is none.
            holder.serviceDuration.setVisibility(service.getDescription() != null ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * With no price shown, the duration drops its BELOW rule and the name text is anchored
     * start-of the duration view. Both views' layout params must be RelativeLayout.LayoutParams,
     * or the casts throw.
     */
    private void resetPriceLayout(ViewHolder holder) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.serviceDuration.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        holder.serviceDuration.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.itemServiceCatTxtSel.getLayoutParams();
        lp.addRule(RelativeLayout.START_OF, R.id.service_duration);
        holder.itemServiceCatTxtSel.setLayoutParams(lp);
    }

    /**
     * Puts the duration below the price and anchors the name text start-of the price. Because
     * addRule stores one anchor per rule, this replaces the START_OF anchor set by
     * resetPriceLayout, and the two methods can alternate on a reused row.
     */
    private void applyPriceLayout(Service service, ViewHolder holder) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.serviceDuration.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.service_cat_detail_price);
        holder.serviceDuration.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.itemServiceCatTxtSel.getLayoutParams();
        lp.addRule(RelativeLayout.START_OF, R.id.service_cat_detail_price);
        holder.itemServiceCatTxtSel.setLayoutParams(lp);

        holder.serviceCatDetailPrice.setVisibility(View.VISIBLE);
        // The displayed price is final1 when the service includes tax, and the sales price
        // otherwise.
        holder.serviceCatDetailPrice.setText(AppUtils.formatPrice(
                service.isIncludesTax() ? service.getPrice().getFinal1() :
                        service.getPrice().getSales()));
        // When therapist-specific pricing is on, the same formatted price is followed by "+".
        if (AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice()) {
            holder.serviceCatDetailPrice.setText(AppUtils.formatPrice(
                    service.isIncludesTax() ? service.getPrice().getFinal1() :
                            service.getPrice().getSales()) + "+");
        }
    }

    /**
     * Ids are compared without regard to case, and only the selected flags change. Nothing is
     * redrawn until the caller rebinds the list.
     */
    public void deselectPrerequisite(ServicePreRequisite prerequisite) {
        for (int i = 0; i < services.size(); i++) {
            if (prerequisite.getId().equalsIgnoreCase(services.get(i).getId()))
                services.get(i).setSelected(false);
        }
    }

    /**
     * Every variant is first unselected, then reselected if its id matches a booked variant's id,
     * ignoring case. Each variant ends selected only when it is currently booked.
     */
    private void updateVariantSelection(boolean checkStatus) {
        List<Variant> selectedVariants = AppUtils.getVariants(AppSession.getInstance().getBookedModels());
        for (int j = 0; j < variants.size(); j++) {
            variants.get(j).setSelected(false);
            if (selectedVariants != null && selectedVariants.size() > 0) {
                for (Variant variant : selectedVariants) {
                    if (variant.getId().equalsIgnoreCase(variants.get(j).getId())) {
                        variants.get(j).setSelected(true);
                    }
                }
                }
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public void onServiceToggled(Service service, final boolean loaded) {
        service.setLoaded(loaded);
    }

    @Override
    public void onVariantToggled(Variant variant, boolean loaded) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through this holder's binding class.
            // Each id must exist in item_service_category with the declared view type.
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * From a header click, the prerequisite list is null. From a tick, it is the list recorded in
     * prerequisitesByServiceId, which may also be null.
     */
    public interface ServiceSelectionListener {
        void onServiceSelected(Service service, int position, List<ServicePreRequisite> prerequisiteService);
    }

    public void selectVariant(Variant value) {
        // Does nothing until an expanded row has been bound and variantAdapter exists.
        if (variantAdapter != null) {
            variantAdapter.selectVariant(value);
        }
    }

    public void refreshVariants() {
        // Remarks the booked variants' selected flags, then passes the list to the existing nested
        // adapter. With no nested adapter, only the flags change.
        updateVariantSelection(true);
        if (services != null && variantAdapter != null) {
            variantAdapter.setVariants(variants);
        }
    }

    public void setServices(List<Service> services) {
        // notifyDataSetChanged rebinds every row, which reruns the booked-state checks for each
        // service.
        this.services = services;
        notifyDataSetChanged();
    }

    /**
     * Every row is rebound, so a row that was expanded before hides its nested list.
     */
    public void bindServiceDetails(List<Service> services, int expandedPosition, ServiceCatDetails serviceCatDetails, List<Variant> variants) {
        // Passing -1 leaves every row collapsed. A nested adapter is built again only when the new
        // expanded row binds.
        this.services = services;
        this.serviceCatDetails = serviceCatDetails;
        this.variants = variants;
        this.expandedPosition = expandedPosition;
        notifyDataSetChanged();
    }
}
