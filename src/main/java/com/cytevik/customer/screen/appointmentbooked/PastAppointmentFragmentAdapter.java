/*
 * Adapter that shows a list of past appointment groups, one row per group, and routes row actions
 * to a listener or to the checkout and tips screens. bindItem fills a row in sections: feedback
 * button, a stored rebook-alert entry, the digital form banner, center name and date, rebook
 * button, service list with a show/hide toggle, the self-pay status button and the additional-tip
 * prompt. Each section sets visibility in both directions because RecyclerView reuses holders for
 * other rows. serviceModels and showAllServices are single adapter-wide fields, not per-row state;
 * bindServiceList rebuilds serviceModels on every call and consumes showAllServices. Click
 * handlers use the position and group captured when the row was bound.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.CustomImageButton;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.WebstoreCustomServiceModel;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.AutoPayStatus;
import com.cytevik.customer.models.enums.GenderAnotherDeprecated;
import com.cytevik.customer.screen.checkout.CheckoutActivity;
import com.cytevik.customer.screen.tips.PaymentTipsActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.TimeZoneUtils;
import com.cytevik.myhavensalon.R;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class PastAppointmentFragmentAdapter extends RecyclerView.Adapter<PastAppointmentFragmentAdapter.ViewHolder> {

    /**
     * Receives feedback, rebook and form clicks; the constructor takes a PastAppointmentFragment,
     * which must therefore implement this interface.
     */
    private PastAppointmentListener listener;

    /**
     * The constructor replaces this empty list with the caller's list, so addAppointments and
     * clearAppointments change that same list object.
     */
    private List<AppointmentGroupWebstore> appointmentGroups = new ArrayList<>();

    /**
     * Non-add-on services of the row most recently passed to bindServiceList; its size after a
     * bind drives the "more services" link for that row.
     */
    private List<WebstoreCustomServiceModel> serviceModels = new ArrayList<>();
    /**
     * One-shot request that the next bindServiceList call show every service except the first;
     * that call resets it to false.
     */
    private boolean showAllServices = false;

    /**
     * Updated to the parent's context each time a holder is inflated, then used for strings,
     * colors, dialogs and starting activities.
     */
    private Context context;


    public PastAppointmentFragmentAdapter(List<AppointmentGroupWebstore> appointmentList, Context context, PastAppointmentFragment listener) {
        this.appointmentGroups = appointmentList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Appends after the current last row and notifies only the new range; a null or empty list
     * changes nothing. Example: with 5 rows, adding 3 calls notifyItemRangeInserted(5, 3).
     */
    public void addAppointments(List<AppointmentGroupWebstore> appointments) {
        if (appointments != null && appointments.size() > 0) {
            int previousSize = appointmentGroups.size();
            appointmentGroups.addAll(previousSize, appointments);
            notifyItemRangeInserted(previousSize, appointments.size());
        }
    }

    /**
     * A full refresh is posted only when rows were actually removed; an already empty or null list
     * is left as is.
     */
    public void clearAppointments() {

        if (appointmentGroups != null && appointmentGroups.size() > 0) {
            appointmentGroups.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the holder's view
     * itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_past_appintment, parent, false);
        this.context = parent.getContext();

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Reads the group at position, takes its first appointment and that appointment's service, and
     * binds every section of the row from them.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        final AppointmentGroupWebstore group = appointmentGroups.get(position);

        AppointmentDetails details = null;
        WebstoreCustomServiceModel serviceModel = null;
        // details and serviceModel stay null for a group without appointment details. The feedback
        // check below reads details only when it is set.
        if (group.getAppointmentDetails() != null && group.getAppointmentDetails().size() > 0) {
            details = group.getAppointmentDetails().get(0);
            serviceModel = group.getAppointmentDetails().get(0).getServiceDetails();
        }
        final CenterNew center = AppUtils.toCenterNew(group.getCenterDetails());
        // Feedback is hidden when the center is set not to collect feedback, or when the first
        // appointment's feedback window has expired without a submission. Otherwise it is shown
        // only for closed or completed groups, and with the queue flag on, only when the group has
        // at most one guest.
        if ((center != null && center.getAdditionalInfo() != null && !center.getAdditionalInfo().getCollectFeedback()) ||
                (details != null && details.getIsFeedbackExpired() && !details.getIsFeedbackSubmitted())) {
            holder.itemPastserviceFeedback.setVisibility(View.GONE);
        } else {
            if (AppointmentUtils.isClosedOrCompleted(group)) {

                if(FeatureFlags2.queueEnabled){
                    if(appointmentGroups.get(position).getNoOfGuests() > 1){
                        holder.itemPastserviceFeedback.setVisibility(View.GONE);
                    }else{
                        holder.itemPastserviceFeedback.setVisibility(View.VISIBLE);
                    }
                }else {
                    holder.itemPastserviceFeedback.setVisibility(View.VISIBLE);
                }
            }
            else
                holder.itemPastserviceFeedback.setVisibility(View.GONE);
        }


        // Record each appointment group the first time it is seen
        if(AppUtils.loadRebookAlertState() != null) {
            // Both branches write "true"; an id already in the stored map keeps whatever value it
            // has.
            if (!AppUtils.loadRebookAlertState().containsKey(group.getAppointmentGroupId()))
                AppUtils.saveRebookAlertState(group.getAppointmentGroupId(), "true");
        }
        else
            AppUtils.saveRebookAlertState(group.getAppointmentGroupId(), "true");


        // The form banner appears only when guest custom forms are enabled and the group yields at
        // least one form; all forms completed gives the completed style, anything less the
        // required style. Example: 2 of 3 completed gives the required style.
        if (AppSession.getInstance().getSettings().getEnableGuestCustomForm()) {
            final ArrayList<DigitalFormModel> forms = AppUtils.buildFormModelsFromWebstore(group);

            if (forms != null && forms.size() > 0) {
                holder.itemUpcomingserviceFormFull.setVisibility(View.VISIBLE);
                final int completedCount = AppUtils.countCompletedForms(forms);
                if (completedCount == forms.size()) {
                    bindFormCompleted(holder, position);
                } else {
                    bindFormRequired(holder, position);
                }
            } else {
                holder.itemUpcomingserviceFormFull.setVisibility(View.GONE);
            }

            // The click listener is set even when the banner is hidden and passes the form list
            // built during this bind.
            holder.itemUpcomingserviceFormFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFormRequired(forms, position, group);
                }
            });

        } else {
            holder.itemUpcomingserviceFormFull.setVisibility(View.GONE);
        }


        // Center name, date, feedback click and rebook button are set only when the first
        // appointment has service details; for other groups this block leaves those views as they
        // were.
        if (serviceModel != null) {
            String startTime = null;

            // details is non-null here because serviceModel is assigned only together with it;
            // startTime stays null when the appointment has no start time.
            if (details.getStartTime() != null) {
                startTime = AppUtils.getAppointmentTime(group, false);
            }
            if (center != null) {

                holder.itemPastServiceCenterName.setText(!TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName());
                // The position is appended to the spoken description so otherwise identical rows
                // can be told apart.
                holder.itemPastServiceCenterName.setContentDescription((!TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName()) + ": " + position);
            }

            // The output pattern follows the device's 24-hour setting; the input pattern accepts
            // month and day without leading zeros.
            if (DateUtils2.is24HourFormat(holder.itemPastServiceDate.getContext())) {
                holder.itemPastServiceDate
                        .setText(DateUtils2.formatDate(startTime, "yyyy-M-d'T'HH:mm:ss", "EEEE, d MMM, yyyy HH:mm"));
            } else {
                holder.itemPastServiceDate
                        .setText(DateUtils2.formatDate(startTime, "yyyy-M-d'T'HH:mm:ss", "EEEE, d MMM, yyyy h:mm a"));
            }

            holder.itemPastserviceFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> eventProperties = new HashMap<>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.feedbackClick, eventProperties);
                    listener.onFeedback(group.getAppointmentGroupId(), group);
                }
            });

            // The label and "for position" are joined with no space between them.
            holder.itemPastserviceFeedback.setContentDescription(context.getResources().getString(R.string.feedback)+"for position"+position);
            holder.itemPastserviceRebook.setContentDescription(context.getResources().getString(R.string.rebook)+"for position"+position);
            // Rebook is hidden for every row while the queue flag is on; otherwise it is hidden
            // only for groups with more than one guest.
            if(FeatureFlags2.queueEnabled){
                    holder.itemPastserviceRebook.setVisibility(View.GONE);
            }else {
                    holder.itemPastserviceRebook.setVisibility(group.getNoOfGuests() > 1 ? View.GONE : View.VISIBLE);
            }

            holder.itemPastserviceRebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source screen is recorded before the catalog check, so it is set even
                    // when rebooking turns out to be unavailable.
                    AppSession.sourceScreen = "rebook";
                    // Rebooking is offered only for a service shown in the catalog; the group's
                    // center is stored in the session before the listener runs, and a null center
                    // is still passed to the listener.
                    if (group.getAppointmentDetails().get(0).getServiceDetails().getShowInCatalog()) {
                        HashMap<String, String> eventProperties = new HashMap<>();
                        AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.rebookClick, eventProperties);
                        CenterNew center = AppUtils.toCenterNew(group.getCenterDetails());
                        if (center != null) {
                            AppSession.getInstance().setCenter(center);
                        }
                        listener.onRebook(center, group);
                    } else {
                        listener.onRebookUnavailable();
                    }
                }
            });

        }

        // Old service rows are removed first because a reused holder still carries the previous
        // row's services.
        holder.serviceListLl.removeAllViews();
        bindServiceList(holder, position);

        // After bindServiceList, serviceModels holds this row's non-add-on services; every one
        // beyond the first counts toward the link. Example: 4 services give a count of 3 and the
        // plural text, exactly 2 give the singular text.
        if (serviceModels.size() > 1) {
            final int moreServiceListCount = serviceModels.size() - 1;

            if (moreServiceListCount == 1) {
                holder.moreServices.setText(context.getString(R.string.more_service_text));
            } else {
                holder.moreServices.setText(String.format(context.getString(R.string.more_services_text), String.valueOf(moreServiceListCount)));
            }

            holder.moreServices.setVisibility(View.VISIBLE);

            holder.moreServices.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link's current text is the toggle state: showing the hide text
                            // means the list is expanded.
                            if (holder.moreServices.getText().toString().equalsIgnoreCase(context.getString(R.string.hide_services))) {
                                HashMap<String, String> eventProperties = new HashMap<>();
                                eventProperties.put("Type", "hide");
                                eventProperties.put("From", "past");
                                AnalyticsHelper.logEvent(AnalyticsEvents.ServiceListEvents.toggleServices, eventProperties);
                                // Collapsing keeps only the first service and asks for a rebind of
                                // this row, which rebuilds the list with only its first entry
                                // visible.
                                if (!serviceModels.isEmpty()) {
                                    WebstoreCustomServiceModel serviceModel = serviceModels.get(0);
                                    serviceModels.clear();
                                    serviceModels.add(serviceModel);
                                    notifyItemChanged(position);
                                }

                                // The label is restored from the count captured at bind time, not
                                // from the now shortened serviceModels.
                                if (moreServiceListCount == 1) {
                                    holder.moreServices.setText(context.getString(R.string.more_service_text));
                                } else {
                                    holder.moreServices.setText(String.format(context.getString(R.string.more_services_text), String.valueOf(moreServiceListCount)));
                                }
                            } else {
                                HashMap<String, String> eventProperties = new HashMap<>();
                                eventProperties.put("Type", "show");
                                eventProperties.put("From", "past");
                                AnalyticsHelper.logEvent(AnalyticsEvents.ServiceListEvents.toggleServices, eventProperties);
                                // The existing children already show only the first service; this
                                // rebuild, with the flag set, hides its own first entry and shows
                                // the rest, so together each service appears once.
                                showAllServices = true;
                                bindServiceList(holder, position);
                                holder.moreServices.setText(R.string.hide_services);
                            }
                        }
                    });
        } else {
            holder.moreServices.setVisibility(View.GONE);
        }

        holder.statusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is read again at click time through the position captured at bind
                // time. A group marked as completed goes straight to checkout; otherwise a
                // confirmation dialog with the appointment label inserted twice opens checkout
                // only on the positive button.
                if (AppointmentUtils.isAppointmentMarkedAsCompleted(appointmentGroups.get(position),false)) {
                    openCheckout(appointmentGroups.get(position));
                }else{
                    DialogUtils.showDialog(context,
                            String.format(context.getString(R.string.selfpay_alert_msg), AppSession.getInstance().getSettings().getAppointmentLable(), AppSession.getInstance().getSettings().getAppointmentLable()),
                            context.getString(R.string.paynow), context.getString(R.string.cacel), new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean positiveClick) {
                                    if(positiveClick){
                                        openCheckout(appointmentGroups.get(position));
                                    }
                                }
                            });
                }
            }
        });


        // The status button needs self-pay allowed app-wide, self-pay enabled at the center and a
        // true self-pay flag; with the queue flag on, groups with more than one guest are also
        // excluded. bindStatusButton makes the final visibility decision.
        if (!AppUtils.isSelfPayAllowed()) {
            holder.statusBtn.setVisibility(View.GONE);
        } else {
            if (group.getCenterDetails() != null && group.getCenterDetails().getIsSelfPayEnabled() == true &&
                    AppUtils.getSelfPayFlag() != null && AppUtils.getSelfPayFlag()) {
                if(FeatureFlags2.queueEnabled){
                    if(appointmentGroups.get(position).getNoOfGuests() > 1){
                        holder.statusBtn.setVisibility(View.GONE);
                    }else{
                        bindStatusButton(holder, group);
                        // The spoken description is the button's text immediately followed by the
                        // position.
                        holder.statusBtn.setContentDescription(""+holder.statusBtn.getText()+position);
                    }
                }else {
                    bindStatusButton(holder, group);
                    holder.statusBtn.setContentDescription(""+holder.statusBtn.getText()+position);
                }
            } else {
                holder.statusBtn.setVisibility(View.GONE);
            }
        }

        // The tip prompt is skipped for groups with more than one guest only while the queue flag
        // is on.
        if(FeatureFlags2.queueEnabled) {
            if (appointmentGroups.get(position).getNoOfGuests() > 1)
                holder.additionalTipLyt.setVisibility(View.GONE);
            else
                bindAdditionalTip(holder,group);
        }else{
            bindAdditionalTip(holder,group);
        }

    }

    /**
     * Shows the additional-tip prompt only when autopay capture succeeded, a closed time exists,
     * the tip was not paid through autopay, the time difference is 0, tips are enabled for the
     * organisation, autopay is available and enabled, and the group has tips enabled. The center
     * comes from the group, or from the session's current center when the group has none.
     */
    private void bindAdditionalTip(final ViewHolder holder, final AppointmentGroupWebstore webstore) {
        CenterNew center2 = null;
        // Used to write the current time in the center's zone, with month and day unpadded like
        // the other inputs in this class.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-d'T'HH:mm:ss");

        if (webstore != null && webstore.getCenterDetails() != null) {
            center2 = AppUtils.toCenterNew(webstore.getCenterDetails());
        } else {
            center2 = AppSession.getInstance().getCurrentCenter();
        }
        // The null checks and the zone id both use center2's location.
        fmt.setTimeZone((center2.getLocation() != null && center2.getLocation().getTimeZone() != null
                && center2.getLocation().getTimeZone().getId() != null) ?
                TimeZone.getTimeZone(TimeZoneUtils.getZoneIdFromCode(center2.getLocation().getTimeZone().getId())) : TimeZone.getDefault());

        // The current center-zone time (device default zone when the center gives none) is
        // reformatted to the zero-padded pattern so it can be compared with the closed time.
        String currentTimeToUserZone = fmt.format(new Date());
        String formattedValCenterTime = DateUtils2.formatDate(currentTimeToUserZone, "yyyy-M-d'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");

        // The closed time is parsed with a pattern ending in ".ss" and written twice: zero-padded
        // for the difference, and in the unpadded T form for the validity date.
        String closedDateTimeText = DateUtils2.formatDate(webstore.getInvoiceClosedTimeInCenter(),"yyyy-M-d'T'HH:mm:ss.ss","yyyy-MM-dd HH:mm:ss");

        String closedDateTimeText2 = DateUtils2.formatDate(webstore.getInvoiceClosedTimeInCenter(),"yyyy-M-d'T'HH:mm:ss.ss","yyyy-M-d'T'HH:mm:ss");

        // Stays 0 when the formatted closed time is empty, which also satisfies the timeIn1 == 0
        // test; the null check on the raw closed time in the condition then decides.
        long timeIn1 = 0;

        if (!TextUtils.isEmpty(closedDateTimeText)) {
            timeIn1 = DateUtils2.timeDifference(closedDateTimeText, formattedValCenterTime);
        }

        if (webstore != null && (webstore.getInvTransactionStatusForAutoPay() == AutoPayStatus.CAPTURESUCCESS.getValue()) &&
                (webstore.getInvoiceClosedTimeInCenter() != null) && !webstore.getTipPaidThroughAutopay()
                && timeIn1 == 0 && AppSession.getInstance().getOrgConfig() != null && AppSession.getInstance().getOrgConfig().getGeneral() != null
                && AppSession.getInstance().getOrgConfig().getGeneral().isTipsEnabledForOrganisation() &&
                AppUtils.isAutoPayAvailable() && AppUtils.isAutoPayEnabled() && AppointmentUtils.hasTipsEnabled(webstore)) {
            holder.additionalTipLyt.setVisibility(View.VISIBLE);

            // The button text and the validity text both insert the organisation's tip label.
            holder.additionalTipButton.setText(String.format(context.getString(R.string.add_additional_tips), LabelProvider.getTipLabel()));

            // Validity is the closed time plus one day, shown in 24-hour or 12-hour form per the
            // device setting.
            if (DateUtils2.is24HourFormat(holder.additionalTipValidity.getContext())) {
                holder.additionalTipValidity.setText(String.format(context.getString(R.string.add_additional_tips_validity), LabelProvider.getTipLabel(),

                        DateUtils2.formatDate(DateUtils2.addDays(closedDateTimeText2, 1), "yyyy-M-d'T'HH:mm:ss", "EEEE, d MMM, yyyy HH:mm")));
            } else {
                holder.additionalTipValidity.setText(String.format(context.getString(R.string.add_additional_tips_validity), LabelProvider.getTipLabel(),
                        DateUtils2.formatDate(DateUtils2.addDays(closedDateTimeText2, 1), "yyyy-M-d'T'HH:mm:ss", "EEEE, d MMM, yyyy h:mm a")));
            }

            holder.additionalTipLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Opens the tips screen with the group id, center id and the first
                    // appointment's invoice id, flagged as coming from a tip notification.
                    Intent i = new Intent(context, PaymentTipsActivity.class);
                    i.putExtra("appointment_group_id", webstore.getAppointmentGroupId());
                    i.putExtra("center_id", webstore.getCenterDetails().getId());
                    i.putExtra("invoice_id", webstore.getAppointmentDetails().get(0).getInvoiceDetails().getId());
                    i.putExtra("is_from_tip_notification", true);
                    context.startActivity(i);
                }
            });

        } else {
            holder.additionalTipLyt.setVisibility(View.GONE);
        }
    }

    /**
     * Completed style: filled icon, proceed arrow shown, submitted color and completed text, with
     * the position placed before the spoken text.
     */
    private void bindFormCompleted(ViewHolder holder, int position) {
        holder.itemUpcomingServiceFormImage.setImageResource(R.drawable.ic_filled);
        holder.itemUpcomingServiceProceedArrow.setVisibility(View.VISIBLE);
        holder.itemUpcomingserviceFormFull.setBackgroundColor(context.getResources().getColor(R.color.form_submitted_color));
        holder.itemUpcomingserviceFormText.setText(context.getResources().getString(R.string.form_completed));
        holder.itemUpcomingserviceFormText.setContentDescription(position + " " + context.getResources().getString(R.string.form_completed));

    }

    /**
     * Required style: same views as the completed style, with the unfilled icon, not-submitted
     * color and required-form text.
     */
    private void bindFormRequired(ViewHolder holder, int position) {
        holder.itemUpcomingServiceFormImage.setImageResource(R.drawable.ic_unfilled);
        holder.itemUpcomingServiceProceedArrow.setVisibility(View.VISIBLE);
        holder.itemUpcomingserviceFormFull.setBackgroundColor(context.getResources().getColor(R.color.form_not_submitted));
        holder.itemUpcomingserviceFormText.setText(context.getResources().getString(R.string.form_submission_required_lable));
        holder.itemUpcomingserviceFormText.setContentDescription(position + " " + context.getResources().getString(R.string.form_submission_required_lable));
    }

    /**
     * Rebuilds serviceModels from this group's non-add-on services and appends one inflated
     * service row per entry to the holder's list without removing existing children. With the flag
     * off only the first entry is visible; with it on the first is hidden and the rest shown.
     * Example: 3 services with the flag off give a visible first row and two gone rows.
     */
    private void bindServiceList(final ViewHolder holder, final int position) {
        final AppointmentGroupWebstore group = appointmentGroups.get(position);
        serviceModels.clear();
        for (AppointmentDetails detail : group.getAppointmentDetails()) {
            // Entries whose add-on flag is null are skipped as well as real add-ons.
            if(detail.getServiceDetails().getIsAddon() != null && !detail.getServiceDetails().getIsAddon()) {
                serviceModels.add(detail.getServiceDetails());

                final View serviceHolder = LayoutInflater.from(context).inflate(R.layout.item_service_list,
                        holder.serviceListLl, false);

                final RelativeLayout rlService = (RelativeLayout) serviceHolder.findViewById(R.id.rlservice_list);

                final TextView therapistNameTxt = (TextView) serviceHolder.findViewById(R.id.item_therapist_name);

                final TextView serviceName = (TextView) serviceHolder.findViewById(R.id.apt_service_name);

                final TextView addOnName = (TextView) serviceHolder.findViewById(R.id.addon_list);

                final TextView addOnTextTv = (TextView) serviceHolder.findViewById(R.id.addon_name);

                addOnName.setVisibility(View.GONE);
                addOnTextTv.setVisibility(View.GONE);

                String therapistsName = getTherapistLabel(detail);

                // Catalog name is preferred; the plain service name is used when it is empty.
                String serviceNameStr = !TextUtils.isEmpty(detail.getServiceDetails().getCatalogName()) ? detail.getServiceDetails().getCatalogName() : detail.getServiceDetails().getName();
                therapistNameTxt.setText(String.format(context.getString(R.string.with), therapistsName));
                serviceName.setText(serviceNameStr);

                therapistNameTxt.setContentDescription(String.format(context.getString(R.string.with), therapistsName));

                String addOnNames = AppUtils.joinAddonNames(detail);
                // Add-on labels, hidden above, are shown only when the joined add-on names are
                // non-empty.
                if (!TextUtils.isEmpty(addOnNames) && addOnNames != null) {
                    addOnName.setVisibility(View.VISIBLE);
                    addOnTextTv.setVisibility(View.VISIBLE);
                    addOnTextTv.setText(String.format(context.getString(R.string.addons_label), LabelProvider.getAddOnLabel()));
                    addOnName.setText(addOnNames);
                }

                // serviceModels.size() here equals this entry's index plus one, so size 1 means
                // the first service of the group.
                if (showAllServices && serviceModels.size() == 1) {
                    rlService.setVisibility(View.GONE);
                } else if (!showAllServices && serviceModels.size() > 1) {
                    rlService.setVisibility(View.GONE);
                }

                holder.serviceListLl.addView(serviceHolder);

            }
        }

        // Consumes the one-shot flag so later binds show the collapsed list again.
        showAllServices = false;
    }

    /**
     * A specific request gives the therapist's display name, or the name when that is empty; a
     * male, female or any request gives a generic phrase with the therapist label; any other value
     * or missing therapist details give an empty string.
     */
    private String getTherapistLabel(AppointmentDetails detail) {
        String therapistsName = "";
        if (detail != null && detail.getTherapistDetails() != null) {
            if (detail.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                therapistsName = TextUtils.isEmpty(detail.getTherapistDetails().getDisplayName()) ? detail.getTherapistDetails().getName() :
                        detail.getTherapistDetails().getDisplayName();
            }else if(detail.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()){
                therapistsName = String.format(context.getString(R.string.any_male_therapist), LabelProvider.getTherapistLabel());
            }else if (detail.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
                therapistsName = String.format(context.getString(R.string.any_female_therapist), LabelProvider.getTherapistLabel());
            }else if (detail.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
                therapistsName = String.format(context.getResources().getString(R.string.any_therapist), LabelProvider.getTherapistLabel());
            }
        }

        return therapistsName;
    }

    /**
     * Logs the checkout click and starts checkout with the first appointment's invoice id and
     * start time, the group id and the center id.
     */
    private void openCheckout(AppointmentGroupWebstore group) {
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("From", "past");
        AnalyticsHelper.logEvent(AnalyticsEvents.CheckoutEvents.checkoutClick, eventProperties);
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("invoice_id", group.getAppointmentDetails().get(0).getInvoiceDetails().getId());
        Timber.d("invoice id for checkout " + group.getAppointmentDetails().get(0).getInvoiceDetails().getId());
        intent.putExtra("appointment_group_id", group.getAppointmentGroupId());
        intent.putExtra("center_id", group.getCenterDetails().getId());
        if (group.getAppointmentDetails() != null && group.getAppointmentDetails().size() > 0) {
            intent.putExtra("invoice_date", group.getAppointmentDetails().get(0).getStartTime());
        }
        context.startActivity(intent);
    }

    /**
     * Every status overwrites the tag and visibility, so only the last status in the list decides.
     * Example: statuses [SELF_PAY, other] leave the button hidden and tagged with the other value.
     */
    private void bindStatusButton(final ViewHolder holder, final AppointmentGroupWebstore group) {
        for (Integer value : AppUtils.getAppointmentStatuses(group)) {
            holder.statusBtn.setTag(value);
            if (AppointmentStatus.SELF_PAY.getValue() == value) {
                holder.statusBtn.setVisibility(View.VISIBLE);
            } else {
                holder.statusBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return appointmentGroups.size();
    }

    /**
     * Fields are package-private so the binding class can assign them when ButterKnife.bind runs
     * in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_apt_date)
        TextView itemPastServiceDate;
        @BindView(R.id.item_apt_center_name)
        TextView itemPastServiceCenterName;
        @BindView(R.id.service_list_ll)
        LinearLayout serviceListLl;
        @BindView(R.id.item_upcomingservice_form_image)
        ImageView itemUpcomingServiceFormImage;
        @BindView(R.id.item_upcomingservice_proceed_arrow)
        ImageView itemUpcomingServiceProceedArrow;
        @BindView(R.id.item_upcomingservice_form_text)
        TextView itemUpcomingserviceFormText;
        @BindView(R.id.item_upcomingservice_form_full)
        RelativeLayout itemUpcomingserviceFormFull;
        @BindView(R.id.item_pastservice_divider)
        View itemPastserviceDivider;
        @BindView(R.id.item_pastservice_feedback)
        CustomImageButton itemPastserviceFeedback;
        @BindView(R.id.item_pastservice_rebook)
        CustomImageButton itemPastserviceRebook;
        @BindView(R.id.lyt_action)
        LinearLayout lytAction;
        @BindView(R.id.status_btn)
        TextView statusBtn;
        @BindView(R.id.item_pastservice_full)
        RelativeLayout itemPastserviceFull;
        @BindView(R.id.more)
        TextView moreServices;
        @BindView(R.id.additional_tip_lyt)
        RelativeLayout additionalTipLyt;
        @BindView(R.id.additional_tip_button)
        TextView additionalTipButton;
        @BindView(R.id.tip_validity_time)
        TextView additionalTipValidity;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // setPaintFlags replaces the text's paint flags with the underline flag alone.
            moreServices.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        }
    }

    /**
     * Row actions forwarded to the host: rebook with the group's center, feedback with the group
     * id, form banner clicks with the forms and position, and onRebookUnavailable when the service
     * is not in the catalog.
     */
    public interface PastAppointmentListener {
        void onRebook(CenterNew center, AppointmentGroupWebstore group);

        void onFeedback(String appointmentGroupId, AppointmentGroupWebstore group);

        void onFormRequired(ArrayList<DigitalFormModel> forms, int position, AppointmentGroupWebstore group);

        void onRebookUnavailable();
    }

}
