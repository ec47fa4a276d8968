/*
 * Fills a RecyclerView with one card per upcoming appointment group and reports the user's taps
 * back to the fragment that owns the list. onCreateViewHolder inflates a card whose views
 * ButterKnife binds in the holder. onBindViewHolder hands that card to bindAppointment, which sets
 * the center, date, services, deposit, form banner, and the check-in and pay buttons from the
 * group at that position. The service list shares displayedDetails and servicesExpanded across all
 * rows: populateServiceList rebuilds them on each bind and addServiceItem reads them. Check-in
 * location timers are scheduled through the CheckInManager singleton and tracked per group id in
 * locationCheckGroupIds, and each bound card's laid-out height is posted on EventBus.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.CustomImageButton;
import com.cytevik.customer.events.CardHeightEvent;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.GenderAnotherDeprecated;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CheckInManager;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpcomingAppointmentFragmentAdapter
        extends RecyclerView.Adapter<UpcomingAppointmentFragmentAdapter.ViewHolder> {

    /**
     * Interface for action callbacks from appointment list
     */
    public interface AppointmentActionListener {
        void onMoreClicked(AppointmentGroupWebstore group);

        /**
         * status is the AppointmentStatus value the tapped button stands for: either the self
         * check-in button's tag or SELF_PAY. btnText is the therapist label worked out in
         * bindAppointment, not the button's text.
         */
        void onStatusActionClicked(AppointmentGroupWebstore group, int status, String btnText);

        /**
         * forms is the list built from the group when the form banner was bound, and position is
         * that row's adapter position at bind time.
         */
        void onFormClicked(ArrayList<DigitalFormModel> forms, int position, AppointmentGroupWebstore group);

        /**
         * Called on every bind of a group whose center has self check-in enabled while the
         * app-wide self check-in setting is on, so it can fire repeatedly for the same group.
         */
        void onCheckinAvailable(AppointmentGroupWebstore group);
    }

    private Context context;
    private AppointmentActionListener listener;
    private List<AppointmentGroupWebstore> appointmentGroups = new ArrayList<>();
    /**
     * Holds the non-addon details of the row most recently passed to populateServiceList. The
     * more-services count and the hide action read it, and every populate clears and refills it.
     */
    private List<AppointmentDetails> displayedDetails = new ArrayList<>();
    /**
     * Set only for the single populateServiceList call that follows a show tap and reset to false
     * at the end of that call, so a normal bind always draws the list collapsed.
     */
    private boolean servicesExpanded = false;
    private String sourceScreen;
    /**
     * When true, the card of the group chosen by AppUtils.findUpcomingWebstore loses its header as
     * well as its ellipsis menu.
     */
    private boolean headerHidden = false;
    // Groups of this list whose rows scheduled the (process-wide) location checks
    private final Set<String> locationCheckGroupIds = new HashSet<>();

    /**
     * listener is typed as the fragment because the click handlers cast it back to read its tag.
     * headerHidden is unboxed on assignment, so it must not be null.
     */
    public UpcomingAppointmentFragmentAdapter(List<AppointmentGroupWebstore> appointmentGroups,
                                              Context context, UpcomingAppointmentFragment listener, String sourceScreen, Boolean headerHidden) {
        this.appointmentGroups = appointmentGroups;
        this.context = context;
        this.listener = listener;
        this.sourceScreen = sourceScreen;
        this.headerHidden = headerHidden;
    }
    /**
     * The false argument keeps inflate from attaching the view to parent, because RecyclerView
     * adds the view itself. viewType is ignored because every row uses this one layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_homescreen_upcoming_appts, parent, false);
        return new ViewHolder(view);
    }
    /**
     * The order of steps matters. populateServiceList fills displayedDetails before moreCount is
     * derived from it. The check-in button's visibility is set before updateButtons, which copies
     * it onto the form footer and may hide the button again.
     */
    public void bindAppointment(final UpcomingAppointmentFragmentAdapter.ViewHolder holder, final int position) {
        final AppointmentGroupWebstore group = appointmentGroups.get(position);

        // the first detail of the group is used when the group holds at least one non-addon service
        AppointmentDetails firstDetail = null;
        // The loop only tests whether any non-addon service exists. When one does, the group's
        // first detail is taken whatever its own kind. When none does, firstDetail stays null, the
        // center name and date are not set on this bind, and the therapist label below is empty.
        for (AppointmentDetails detail : group.getAppointmentDetails()) {
            if (detail != null
                    && detail.getServiceDetails() != null
                    && detail.getServiceDetails().getIsAddon() != null
                    && !detail.getServiceDetails().getIsAddon()) {
                firstDetail = group.getAppointmentDetails().get(0);
                break;
            }
        }

        if (firstDetail != null && firstDetail.getStartTime() != null) {

            // startTime is parsed with the pattern yyyy-M-d'T'HH:mm:ss below. The device's 24-hour
            // setting then picks an HH:mm or an h:mm a output.
            String startTime = AppUtils.getAppointmentTime(group, false);

            // get center display name. showing center name if display name is empty.
            if (group.getCenterDetails() != null) {
                holder.itemUpcomingserviceCentername.setText(
                        !TextUtils.isEmpty(group.getCenterDetails().getDisplayName()) ?
                                group.getCenterDetails().getDisplayName() : group.getCenterDetails().getName());
                // The ternary is evaluated before the concatenation, so only the name fallback
                // gets ": " and the position appended. A center with a display name is read as
                // just that name.
                holder.itemUpcomingserviceCentername.setContentDescription(
                        !TextUtils.isEmpty(group.getCenterDetails().getDisplayName())
                                ? group.getCenterDetails().getDisplayName() : group.getCenterDetails().getName() + ": " + position);
            }
            if (DateUtils2.is24HourFormat(holder.itemUpcomingserviceDate.getContext())) {
                holder.itemUpcomingserviceDate.setText((DateUtils2.convertDateFormat(startTime, "yyyy-M-d'T'HH:mm:ss",
                        "EEEE, d MMM, yyyy HH:mm")));
            } else {
                holder.itemUpcomingserviceDate.setText((DateUtils2.convertDateFormat(startTime, "yyyy-M-d'T'HH:mm:ss",
                        "EEEE, d MMM, yyyy h:mm a")));
            }
        }

        holder.itemUpcomingserviceDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the call button, a group without center details does nothing when tapped.
                if (group.getCenterDetails() != null) {
                    // Latitude and longitude are concatenated with an empty string so they are
                    // passed as strings.
                    AppUtils.openMapsDirections(context, group.getCenterDetails().getLatitude() + "", group.getCenterDetails().getLongitude() + "");
                }
            }
        });
        holder.itemUpcomingserviceCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group.getCenterDetails() != null && group.getCenterDetails().getPhone1() != null) {

                    // Dialing needs phone1; its number and country id are passed separately to
                    // AppUtils.dialPhone.
                    AppUtils.dialPhone(
                            context,
                            group.getCenterDetails().getPhone1().getNumber(),
                            group.getCenterDetails().getPhone1().getCountryId());
                }
            }
        });

        // The whole list is scanned on every bind, and equals decides whether this row is the
        // group that findUpcomingWebstore picked.
        AppointmentGroupWebstore upcomingApptGroup = AppUtils.findUpcomingWebstore(appointmentGroups);

        // String.format with no arguments returns the resource text, but it still treats any % in
        // that text as a format specifier.
        holder.itemUpcomingserviceCall.setTextCustom(String.format(context.getResources().getString(R.string.call_center_lable)));

        if ((upcomingApptGroup != null) && (upcomingApptGroup.equals(group))) {
            // Both branches make the ellipsis INVISIBLE, which keeps its space in the header.
            // headerHidden changes only the header itself.
            if (headerHidden) {
                // Hide header and ellipsis menu
                holder.itemUpcomingserviceMore.setVisibility(View.INVISIBLE);
                holder.aptHeader.setVisibility(View.GONE);
            } else {
                // Hide ellipsis menu but show the header
                holder.itemUpcomingserviceMore.setVisibility(View.INVISIBLE);
                holder.aptHeader.setVisibility(View.VISIBLE);
            }
        } else {
            // Show both header and ellipsis menu
            holder.itemUpcomingserviceMore.setVisibility(View.VISIBLE);
            holder.aptHeader.setVisibility(View.VISIBLE);
        }

        // The position is appended to each content description so screen readers can tell the
        // cards apart.
        holder.itemUpcomingserviceMore.setContentDescription(context.getResources().getString(R.string.click_for_more_option) + "for " + position);
        holder.itemUpcomingserviceCall.setContentDescription(context.getResources().getString(R.string.call) + "for position " + position);
        holder.itemUpcomingserviceDirection.setContentDescription(context.getResources().getString(R.string.direction) + "for position " + position);

        holder.itemUpcomingserviceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's tag separates the home screen, "fragment_upcomimg" matched
                // ignoring case, from the upcoming list. Any other tag, including a null tag, is
                // logged as upcoming.
                if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                        && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("fragment_upcomimg")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("From", "home");
                    AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointment.MORE_OPTIONS, params);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("From", "upcoming");
                    AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointment.MORE_OPTIONS, params);
                }
                listener.onMoreClicked(group);
            }
        });

        // The list is cleared here and again inside populateServiceList.
        holder.serviceListLl.removeAllViews();

        // getAppSettings() is dereferenced directly here, so app settings must already be loaded
        // when a row binds.
        if (AppSession.getInstance().getAppSettings().getEnableGuestCustomForm()) {
            ArrayList<DigitalFormModel> forms = AppUtils.buildFormModelsFromWebstore(group);
            if (forms != null && forms.size() > 0) {
                holder.itemUpcomingserviceFormFull.setVisibility(View.VISIBLE);
                // Example: three forms with two completed shows the required state; only three of
                // three shows the completed state.
                int completeCount = AppUtils.countCompletedForms(forms);

                if (completeCount == forms.size()) {
                    // The complete form button will be displayed
                    showFormCompleted(holder, position);
                } else {
                    // Filling required
                    showFormRequired(holder, position);
                }
            } else {
                // Form button will not be displayed
                holder.itemUpcomingserviceFormFull.setVisibility(View.GONE);
            }
            // forms and position are captured for this bind. The listener is attached even when
            // the banner was just hidden because the list was empty.
            holder.itemUpcomingserviceFormFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                            && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("fragment_upcomimg")) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("From", "home");
                        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.OPEN_FORM, params);
                    }
                    // This check depends on sourceScreen, not on the tag, and runs regardless of
                    // the check above. A home-tagged card therefore logs OPEN_FORM once as home
                    // and once more as notification or upcoming.
                    if (sourceScreen != null && sourceScreen.equalsIgnoreCase("self_checkin_notification")) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("From", "notification");
                        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.OPEN_FORM, params);
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("From", "upcoming");
                        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.OPEN_FORM, params);
                    }
                    listener.onFormClicked(forms, position, group);
                }
            });
        } else {
            holder.itemUpcomingserviceFormFull.setVisibility(View.GONE);
        }

        // labels for "any" therapist are replaced by the plain therapist label
        String triggeredByTherapistName = getTherapistLabel(firstDetail).contains(this.context.getString(R.string.any))
                ? LabelProvider.getTherapistLabel() : getTherapistLabel(firstDetail);

        // The therapist label is computed once per bind and captured by both button lambdas. It
        // falls back to the plain therapist label whenever it contains the "any" string.
        holder.selfCheckInBtn.setOnClickListener(v -> onSelfCheckInClicked(holder, group, triggeredByTherapistName, v));
        holder.selfPayBtn.setOnClickListener(v -> onSelfPayClicked(group, triggeredByTherapistName, v));

        // This call rebuilds displayedDetails for this row, which the more-services block below
        // reads.
        populateServiceList(holder, position);

        // Only a positive deposit is shown; a null or 0.0 amount hides the line.
        if (group != null && group.getDepositAmount() != null && group.getDepositAmount() > 0.0) {
            holder.textDeposit.setVisibility(View.VISIBLE);
            String depositStr = String.format(context.getString(R.string.deposit_paid_amt), AppUtils.formatPrice(group.getDepositAmount()));
            holder.textDeposit.setText(depositStr);
        } else {
            holder.textDeposit.setVisibility(View.GONE);
        }

        // setup more services
        if (displayedDetails.size() > 1) {
            // Example: three non-addon services give moreCount 2 and the plural text formatted
            // with "2"; exactly two services give the singular text.
            int moreCount = displayedDetails.size() - 1;

            if (moreCount == 1) {
                holder.moreServices.setText(context.getString(R.string.more_service_text));
            } else {
                String textToSet = String.format(context.getString(R.string.more_services_text), String.valueOf(moreCount));
                holder.moreServices.setText(textToSet);
            }
            holder.moreServices.setVisibility(View.VISIBLE);
            // One map per bind is reused across taps, and each tap overwrites From and Type before
            // logging.
            final HashMap<String, String> params = new HashMap<>();
            holder.moreServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                        && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("fragment_upcomimg")) {
                    params.put("From","home");
                } else {
                    params.put("From","upcoming");
                }
                    // The toggle state is read from the button's text: if it currently shows the
                    // hide label, the list is being collapsed.
                    if (holder.moreServices.getText().toString().equalsIgnoreCase(context.getString(R.string.hide_services))) {
                        //analytics
                        params.put("Type", "hide");
                        AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointment.MORE_SERVICES, params);
                        // hide services
                        if (!displayedDetails.isEmpty()) {
                            // Trimming the list to its first detail and calling notifyItemChanged
                            // re-runs bindAppointment for this position. That rebind repopulates
                            // the collapsed list and resets the label.
                            AppointmentDetails firstService = displayedDetails.get(0);
                            displayedDetails.clear();
                            displayedDetails.add(firstService);
                            notifyItemChanged(position);
                        }
                        // moreCount was captured at bind time, so the restored label shows the
                        // same count as before the list was expanded.
                        if (moreCount == 1) {
                            holder.moreServices.setText(context.getString(R.string.more_service_text));
                        } else {
                            String textToSet = String.format(context.getString(R.string.more_services_text), String.valueOf(moreCount));
                            holder.moreServices.setText(textToSet);
                        }
                    } else {
                        //analytics
                        params.put("Type", "show");
                        AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointment.MORE_SERVICES, params);
                        // show all services
                        servicesExpanded = true;
                        populateServiceList(holder, position);
                        setupCardLayoutListener(holder);
                        holder.moreServices.setText(R.string.hide_services);
                    }
                }
            });
        } else {
            holder.moreServices.setVisibility(View.GONE);
        }

        // Self check-in
        if (AppUtils.isSelfCheckinEnabled()) {
            if (group.getCenterDetails() != null && group.getCenterDetails().getIsSelfCheckinEnabled()) {
                listener.onCheckinAvailable(group);
            }
        }
        // Demo mode alone shows the button. Otherwise every listed condition must hold, including
        // the center's self check-in flag and the self check-in flag returned by AppUtils.
        if ((AppSession.getInstance().getAppSettings() != null && AppSession.getInstance().getAppSettings().isDemoModeEnabled()) || (AppUtils.isCheckinButtonVisible(group.getAppointmentDetails(),group) &&
                AppUtils.isSelfCheckinEnabled() && group.getCenterDetails() != null &&
                group.getCenterDetails().getIsSelfCheckinEnabled() && AppUtils.canCheckInOrPay(context)
                && AppUtils.getSelfCheckinFlag() != null && AppUtils.getSelfCheckinFlag())) {
                /* Shown in demo mode, or when the center has the flag 'SelfCheckInEnabled' set */
            holder.selfCheckInBtn.setVisibility(View.VISIBLE);
            // Location checks are scheduled only once the custom forms are complete. When the
            // button is hidden, the timers stop once no other row of the list has scheduled them.
            if (AppUtils.isCustomFormComplete(group)) {
                // The id is recorded before scheduling, so that stopLocationCheck called for
                // another row does not stop the timers while this group is still recorded.
                locationCheckGroupIds.add(group.getAppointmentGroupId());
                CheckInManager.getInstance().scheduleLocationCheck(context, group);
            }
        } else {
            holder.selfCheckInBtn.setVisibility(View.GONE);
            // Removing this group's id stops the timers only when no other group of this list
            // remains recorded.
            stopLocationCheck(group);
        }
        // The late message uses canCheckInNow rather than the button's visibility test. It ignores
        // demo mode and also needs a non-empty message in app settings.
        if (AppUtils.canCheckInNow(group.getAppointmentDetails(),group) &&
                AppUtils.isSelfCheckinEnabled() && group.getCenterDetails() != null &&
                group.getCenterDetails().getIsSelfCheckinEnabled()
                && AppUtils.canCheckInOrPay(context)
                && AppUtils.getSelfCheckinFlag()!=null && AppUtils.getSelfCheckinFlag()
                && AppSession.getInstance().getAppSettings()!=null
                && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getLateCheckinMessage())) {
            // late check-in message
            holder.lateCheckinMessage.setVisibility(View.VISIBLE);
            holder.lateCheckinMessage.setText(AppSession.getInstance().getAppSettings().getLateCheckinMessage());
        }else {
            holder.lateCheckinMessage.setVisibility(View.GONE);
        }

        // updateButtons runs after the check-in button's visibility is set, because it copies that
        // visibility to the form footer and STARTED or CLOSED statuses hide the button again.
        updateButtons(holder, group);


        // A listener is registered on every bind, and each registration posts one height after the
        // next layout.
        setupCardLayoutListener(holder);
    }

    @Override
    public void onBindViewHolder(UpcomingAppointmentFragmentAdapter.ViewHolder viewHolder, int i) {
        UpcomingAppointmentFragmentAdapter.ViewHolder holder = (UpcomingAppointmentFragmentAdapter.ViewHolder) viewHolder;
        bindAppointment(holder, i);
    }

    @Override
    public UpcomingAppointmentFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = inflateViewHolder(parent, viewType);
        return vh;
    }

    /**
     * The From value here also recognizes "self_checkin_notification" as a fragment tag, whereas
     * the form handler takes that value from sourceScreen.
     */
    private void onSelfCheckInClicked(ViewHolder holder, AppointmentGroupWebstore group, String triggeredByTherapistName, View view) {
        HashMap<String, String> params = new HashMap<>();
        if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("fragment_upcomimg")) {
            params.put("From","home");
        } else if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("self_checkin_notification")) {
            params.put("From","notification");
        } else {
            params.put("From","upcoming");
        }
        // updateButtons writes the tag as NEW or CHECKIN. With any other tag value nothing is
        // logged but the action is still sent. With no tag the tap does nothing.
        if ((holder.selfCheckInBtn.getTag() != null && (int) holder.selfCheckInBtn.getTag() == AppointmentStatus.CHECKIN.getValue())) {
            // Undo checkin clicked
            AnalyticsHelper.logEvent(AnalyticsEvents.SelfCheckin.UNDO_CHECKIN, params);
        } else if ((holder.selfCheckInBtn.getTag() != null && (int) holder.selfCheckInBtn.getTag() == AppointmentStatus.NEW.getValue())) {
            // Self Check in btn clicked
            AnalyticsHelper.logEvent(AnalyticsEvents.SelfCheckin.CHECKIN, params);
        }
        // Tag must have status value depending what action needs to be taken
        if (holder.selfCheckInBtn.getTag() != null) {
            listener.onStatusActionClicked(group,(int) holder.selfCheckInBtn.getTag(), triggeredByTherapistName);
        }
    }

    private void onSelfPayClicked(AppointmentGroupWebstore group, String triggeredByTherapistName, View view) {
        HashMap<String, String> params = new HashMap<>();
        if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("fragment_upcomimg")) {
            params.put("From","home");
        } else if (listener !=null && ((UpcomingAppointmentFragment) listener).getTag() != null
                && ((UpcomingAppointmentFragment) listener).getTag().equalsIgnoreCase("self_checkin_notification")) {
            params.put("From","notification");
        } else {
            params.put("From","upcoming");
        }
        AnalyticsHelper.logEvent(AnalyticsEvents.SelfPay.PAY, params);
        // The pay action always sends SELF_PAY, whatever statuses the group holds.
        listener.onStatusActionClicked(group, AppointmentStatus.SELF_PAY.getValue(), triggeredByTherapistName);
    }

    /**
     * The completed and required states differ only in icon, background color and text, and both
     * show the proceed arrow. The content description puts the position before the text.
     */
    private void showFormCompleted(ViewHolder holder, int position) {
        holder.itemUpcomingserviceFormImage.setImageResource(R.drawable.ic_filled);

        // Proceed with arrow
        holder.itemUpcomingserviceProceedArrow.setVisibility(View.VISIBLE);

        // Set background color for completed filling
        holder.itemUpcomingserviceFormFull.setBackgroundColor(context.getResources().getColor(R.color.form_submitted_color));
        holder.itemUpcomingserviceFormText.setText(context.getResources().getString(R.string.form_completed));
        holder.itemUpcomingserviceFormText.setContentDescription(position + " " + context.getResources().getString(R.string.form_completed));
    }

    private void showFormRequired(ViewHolder holder, int position) {
        holder.itemUpcomingserviceFormImage.setImageResource(R.drawable.ic_unfilled);

        // Proceed with arrow
        holder.itemUpcomingserviceProceedArrow.setVisibility(View.VISIBLE);

        // Set background color for incomplete filling
        holder.itemUpcomingserviceFormFull.setBackgroundColor(context.getResources().getColor(R.color.form_not_submitted));
        holder.itemUpcomingserviceFormText.setText(context.getResources().getString(R.string.form_submission_required_lable));
        holder.itemUpcomingserviceFormText.setContentDescription(position + " " + context.getResources().getString(R.string.form_submission_required_lable));
    }

    /**
     * The global layout listener fires after the next layout pass and removes itself, so each
     * registration posts exactly once.
     */
    private void setupCardLayoutListener(final ViewHolder holder) {
        // when layout is complete, calculate Height of listItem
        holder.upcomingApptCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int cardBottom = holder.upcomingApptCardView.getMeasuredHeight();

                // This cast requires the card's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.upcomingApptCardView.getLayoutParams();
                // Example: a measured height of 300 with top and bottom margins of 8 gives 300 +
                // 56 + 56 = 412.
                int totalHeight = cardBottom + (params.bottomMargin * 7) + (params.topMargin * 7);

                CardHeightEvent certEvent = new CardHeightEvent();
                certEvent.height = totalHeight;
                // The height is posted on the default EventBus, so receivers get one event per
                // registration from every card bound.
                EventBus.getDefault().post(certEvent);

                // remove listener
                ViewTreeObserver obs = holder.upcomingApptCardView.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * After this call, displayedDetails holds this group's non-addon details in order and
     * servicesExpanded is false.
     */
    private void populateServiceList(ViewHolder holder, int position) {
        final AppointmentGroupWebstore group = appointmentGroups.get(position);
        holder.serviceListLl.removeAllViews();

        displayedDetails.clear();
        // Null details, details without service details or without an addon flag, and addon
        // details are all skipped.
        for (AppointmentDetails d : group.getAppointmentDetails()) {
            if (d != null
                    && d.getServiceDetails() != null
                    && d.getServiceDetails().getIsAddon() != null
                    && !d.getServiceDetails().getIsAddon()) {
                displayedDetails.add(d);

                // only first service is displayed if !servicesExpanded
                addServiceItem(holder, d);
            }
        }
        servicesExpanded = false;
    }

    private void addServiceItem(ViewHolder holder, AppointmentDetails details) {
        View serviceView = LayoutInflater.from(context).inflate(R.layout.item_service_list,
                holder.serviceListLl, false);
        RelativeLayout relativeLayout = (RelativeLayout) serviceView.findViewById(R.id.rlservice_list);
        bindServiceItem(serviceView, details);

        relativeLayout.setVisibility(View.VISIBLE);
        // Collapsed, a view is added only while displayedDetails has one entry, which holds just
        // for the first non-addon detail because each detail is added to the list before this
        // call. Example: with three services only the first is added; the second and third are
        // inflated, hidden and dropped.
        if (!servicesExpanded && (displayedDetails.size() > 1)) {
            // hide layout
            relativeLayout.setVisibility(View.GONE);
        }
        // add it to the list
        if (!servicesExpanded && (displayedDetails.size() == 1)) {
            holder.serviceListLl.addView(serviceView);
        }
        if (servicesExpanded) {
            holder.serviceListLl.addView(serviceView);
        }
    }

    /**
     * Each call inflates a fresh service view, so the addon views start hidden and are shown only
     * when addon names exist.
     */
    private void bindServiceItem(View serviceView, AppointmentDetails details) {
        TextView item_therapist_name, item_service_name, tv_addonavailable, tv_addon;

        item_therapist_name = (TextView) serviceView.findViewById(R.id.item_therapist_name);
        item_service_name = (TextView) serviceView.findViewById(R.id.apt_service_name);
        tv_addon = (TextView) serviceView.findViewById(R.id.addon_list);
        tv_addonavailable = (TextView) serviceView.findViewById(R.id.addon_name);

        // hiding addon related views
        tv_addon.setVisibility(View.GONE);
        tv_addonavailable.setVisibility(View.GONE);

        String triggeredByTherapistName = getTherapistLabel(details);
        String serviceName = "";

        // serviceDetails is non-null here because populateServiceList only passes details that
        // have it. The catalog name is preferred over the plain name.
        if (!TextUtils.isEmpty(details.getServiceDetails().getCatalogName())) {
            serviceName = details.getServiceDetails().getCatalogName();
        } else {
            serviceName = details.getServiceDetails().getName();
        }
        item_service_name.setText(serviceName);
        item_service_name.setContentDescription(serviceName);
        item_therapist_name.setText(String.format(context.getString(R.string.with), triggeredByTherapistName));
        item_therapist_name.setContentDescription(String.format(context.getString(R.string.with), triggeredByTherapistName));

        String addonsString = AppUtils.joinAddonNames(details);
        // The addon views stay hidden when AppUtils.joinAddonNames returns null or an empty
        // string.
        if (!TextUtils.isEmpty(addonsString) && addonsString != null) {
            // if addons are present display the strings
            tv_addon.setVisibility(View.VISIBLE);
            tv_addonavailable.setVisibility(View.VISIBLE);
            tv_addonavailable.setText(String.format(context.getString(R.string.addons_label), LabelProvider.getAddOnLabel()));
            tv_addon.setText(addonsString);
        }

    }

    /**
     * Returns an empty string for null details, for missing therapist details, or for a
     * requested-gender value that matches none of the four cases. Only SPECIFIC uses the actual
     * therapist, preferring the display name over the name.
     */
    private String getTherapistLabel(AppointmentDetails details) {
        String triggeredByTherapistName = "";
        if (details != null && details.getTherapistDetails() != null) {
            if (details.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                triggeredByTherapistName = TextUtils.isEmpty(details.getTherapistDetails().getDisplayName())
                        ? details.getTherapistDetails().getName() : details.getTherapistDetails().getDisplayName();

            } else if (details.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()) {
                triggeredByTherapistName = String.format(context.getString(R.string.any_male_therapist), LabelProvider.getTherapistLabel());

            } else if (details.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
                triggeredByTherapistName = String.format(context.getString(R.string.any_female_therapist), LabelProvider.getTherapistLabel());

            } else if (details.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
                triggeredByTherapistName = String.format(context.getResources().
                        getString(R.string.any_therapist), LabelProvider.getTherapistLabel());
            }
        }
        return triggeredByTherapistName;
    }

    /** The group no longer needs location checks; they stop when no row of this list needs them. */
    private void stopLocationCheck(AppointmentGroupWebstore group) {
        // Removing an id that was never added changes nothing. When the set becomes empty,
        // stopAllTimers is called on the shared CheckInManager.
        locationCheckGroupIds.remove(group.getAppointmentGroupId());
        if (locationCheckGroupIds.isEmpty()) {
            CheckInManager.getInstance().stopAllTimers();
        }
    }

    /**
     * Alpha, enabled state and footer are reset first, because a recycled holder may carry another
     * group's state.
     */
    private void updateButtons(ViewHolder holder, AppointmentGroupWebstore group) {
        List<Integer> statuses = AppUtils.getAppointmentStatuses(group);

        holder.selfCheckInBtn.setAlpha(1f);
        holder.selfCheckInBtn.setEnabled(true);
        holder.itemUpcomingServiceFormTextFooter.setVisibility(View.GONE);

        // Statuses are applied in list order, so later ones override earlier ones. Self-pay
        // visibility is set again on each status, so it ends VISIBLE only if the last status is
        // SELF_PAY and its conditions hold. An empty list leaves the tag, text and self-pay
        // visibility from any earlier bind.
        for (Integer status : statuses) {

            if (AppointmentStatus.NEW.getValue() == status) {
                holder.selfCheckInBtn.setTag(status);
                holder.selfCheckInBtn.setText(LabelProvider.getCheckInLabel());
                // with demo mode no need to lock checkin button;
                // otherwise it is locked while the custom forms are incomplete and the footer follows its visibility
                if (AppSession.getInstance().getAppSettings() != null && !AppSession.getInstance().getAppSettings().isDemoModeEnabled() &&
                        !AppUtils.isCustomFormComplete(group) &&
                        AppUtils.isSelfCheckinEnabled() && group.getCenterDetails() != null &&
                        group.getCenterDetails().getIsSelfCheckinEnabled()) {
                    // The footer appears only when the check-in button is not GONE, so its
                    // visibility must already be set when this runs.
                    holder.itemUpcomingServiceFormTextFooter.setVisibility((holder.selfCheckInBtn.getVisibility() == View.GONE)
                            ? View.GONE : View.VISIBLE);
                    holder.selfCheckInBtn.setAlpha(0.4f);
                    holder.selfCheckInBtn.setEnabled(false);
                }

            } else if (AppointmentStatus.CHECKIN.getValue() == status) {
                // this means the user already clicked checkin
                holder.selfCheckInBtn.setTag(status);
                holder.selfCheckInBtn.setText(String.format(context.getString(R.string.undo_checkin_lable), LabelProvider.getCheckInLabel()));
                // A checked-in group no longer needs location checks, so its id is dropped.
                stopLocationCheck(group);
            } else if (AppointmentStatus.STARTED.getValue() == status) {
                // the appointment has started
                holder.selfCheckInBtn.setVisibility(View.GONE);
                stopLocationCheck(group);
            } else if (AppointmentStatus.CLOSED.getValue() == status) {
                holder.selfCheckInBtn.setText(context.getString(R.string.closed));
                holder.selfCheckInBtn.setVisibility(View.GONE);
                stopLocationCheck(group);
            }

        /*
         * Show SELF_PAY button only when the following conditions are satisfied,
         * 1. when self pay is allowed
         * 2. when the flag Is Self Pay Enabled for this center is true
         * 3. when the self pay flag is set
         */
            if (AppointmentStatus.SELF_PAY.getValue() == status
                    && AppUtils.isSelfPayAllowed()
                    && group.getCenterDetails() != null
                    && group.getCenterDetails().getIsSelfPayEnabled()
                    && AppUtils.getSelfPayFlag() != null && AppUtils.getSelfPayFlag()) {

                holder.selfPayBtn.setVisibility(View.VISIBLE);
            } else {
                holder.selfPayBtn.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Class viewholder for holding references
     * */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_apt_center_name)
        TextView itemUpcomingserviceCentername;

        @BindView(R.id.apt_header)
        RelativeLayout aptHeader;

        @BindView(R.id.apt_more)
        ImageView itemUpcomingserviceMore;

        @BindView(R.id.item_apt_date)
        TextView itemUpcomingserviceDate;

        @BindView(R.id.service_list_ll)
        LinearLayout serviceListLl;

        @BindView(R.id.item_upcomingservice_form_image)
        ImageView itemUpcomingserviceFormImage;

        @BindView(R.id.item_upcomingservice_proceed_arrow)
        ImageView itemUpcomingserviceProceedArrow;

        @BindView(R.id.item_upcomingservice_form_text)
        TextView itemUpcomingserviceFormText;

        @BindView(R.id.item_upcomingservice_form_full)
        RelativeLayout itemUpcomingserviceFormFull;

        @BindView(R.id.self_checkin_btn)
        TextView selfCheckInBtn;

        @BindView(R.id.self_pay_btn)
        TextView selfPayBtn;

        @BindView(R.id.item_upcomingservice_form_text_footer)
        TextView itemUpcomingServiceFormTextFooter;

        @BindView(R.id.item_upcomingservice_direction)
        CustomImageButton itemUpcomingserviceDirection;

        @BindView(R.id.item_upcomingservice_call)
        CustomImageButton itemUpcomingserviceCall;

        @BindView(R.id.lyt_direction_call_ll)
        LinearLayout lytDirectionCallLl;

        @BindView(R.id.upcoming_apptCardView)
        CardView upcomingApptCardView;

        @BindView(R.id.more)
        TextView moreServices;

        @BindView(R.id.text_deposit)
        TextView textDeposit;

        // Late check-in message
        TextView lateCheckinMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind must run before moreServices is touched two lines below.
            ButterKnife.bind(this, itemView);
            // Late check-in message
            lateCheckinMessage = itemView.findViewById(R.id.late_checkin_message_tv);
            // setPaintFlags replaces all of the paint's flags with the underline flag alone.
            moreServices.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        // Each group is one row, and the list is the caller's own, assigned without copying.
        return appointmentGroups.size();
    }
}
