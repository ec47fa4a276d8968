/*
 * Shows the confirmation screen for a booked appointment. It takes an invoice and a reserved slot
 * from the fragment arguments, then fills in the center name, address, date, time, the grouped
 * service list and the final price. A ConfirmPresenter created in onCreateView is started with the
 * session authorization and reports back through view callbacks: onCenterSettingsLoaded stores the
 * settings in AppSession and toggles the self-pay and self check-in cards, and showInvoice drives
 * the digital-forms banner. Center, settings and guest data come from the AppSession singleton.
 * The two argument fields must be read before showCenterInfo, addToCalendar or the form reload use
 * them.
 */
package com.cytevik.customer.screen.confirm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.Appointment;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.screen.help.CytevikGoActivity;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ConfirmAppointmentFragmentOld extends BaseFragment implements View.OnClickListener, ConfirmContract.ConfirmContractView {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView, so none of them may be touched
     * before that call.
     */
    @BindView(R.id.lyt_center_name)
    TextView lytCenterName;
    @BindView(R.id.lyt_center_address)
    TextView lytCenterAddress;
    @BindView(R.id.lyt_center_seperator)
    TextView lytCenterSeperator;
    @BindView(R.id.lyt_center_date)
    TextView lytCenterDate;
    @BindView(R.id.lyt_center_time)
    TextView lytCenterTime;
    @BindView(R.id.appointments_at)
    TextView appointmentsAt;

    @BindView(R.id.confirm_service_recyclerview)
    RecyclerView confirmServiceRecyclerview;

    @BindView(R.id.confirm_service_pay_txt)
    TextView confirmServicePayTxt;

    @BindView(R.id.confirm_service_pay_price_txt)
    TextView confirmServicePayPriceTxt;
    @BindView(R.id.item_upcomingservice_form_image)
    ImageView itemUpcomingserviceFormImage;
    @BindView(R.id.item_upcomingservice_proceed_arrow)
    ImageView itemUpcomingserviceProceedArrow;
    @BindView(R.id.item_upcomingservice_form_text)
    TextView itemUpcomingserviceFormText;
    @BindView(R.id.item_upcomingservice_form_full)
    RelativeLayout itemUpcomingserviceFormFull;

    @BindView(R.id.selfCheckinView)
    CardView selfCheckinView;
    @BindView(R.id.selfPayView)
    CardView selfPayView;

    @BindView(R.id.selfCheckinText)
    TextView selfCheckinTxt;
    @BindView(R.id.selfPayText)
    TextView selfPayTxt;

    @BindView(R.id.confirm_top_header)
    TextView confirmTopHeaderTxt;

    @BindView(R.id.confirmation_successful)
    TextView confirmationSuccessfulTxt;

    /**
     * Created in onCreateView instead of through setPresenter, and detached in onDestroy.
     */
    private ConfirmContract.ConfirmContractPresenter presenter;
    /**
     * Read from the arguments. addToCalendar, the form-loading calls and onActivityResult all
     * dereference its appointment group.
     */
    private InvoiceResponse invoiceResponse;

    /**
     * Only its first slot booking is used, and only to build the time text in showCenterInfo.
     */
    private ReserveSlotResponse reserveSlotResponse;

    /**
     * The host activity, cast in onAttach. It is used to set the toolbar title.
     */
    private HomeFragment.HomeContract.MessageListener toolbarHost;

    /**
     * The bundle keys must match the ones onCreateView reads back. Both objects travel as
     * Parcelables.
     */
    public static ConfirmAppointmentFragmentOld newInstance(InvoiceResponse invoiceResponse, ReserveSlotResponse reserveSlotResponse) {
        Bundle bundle = new Bundle();
        ConfirmAppointmentFragmentOld appointmentDetailFragment = new ConfirmAppointmentFragmentOld();
        bundle.putParcelable("invoice_response", invoiceResponse);
        bundle.putParcelable("reserveslot_response", reserveSlotResponse);
        appointmentDetailFragment.setArguments(bundle);

        return appointmentDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MessageListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        toolbarHost = (HomeFragment.HomeContract.MessageListener) context;
    }

    /**
     * The presenter given here is ignored. onCreateView builds its own.
     */
    @Override
    public void setPresenter(ConfirmContract.ConfirmContractPresenter presenter) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_old, container, false);
        // Binding must come first because every view field below is null until it runs.
        ButterKnife.bind(this, view);
        presenter = new ConfirmPresenter(this);
        // Starting the presenter leads to callbacks such as onCenterSettingsLoaded, which may run
        // after onCreateView returns.
        presenter.start(AppSession.getInstance().getAuthorization());

        // Each template gets a label from LabelProvider or the center settings, so the wording
        // follows the center's own terms.
        selfCheckinTxt.setText(String.format(getString(R.string.enable_selfcheckin), LabelProvider.getCheckInLabel()));
        confirmationSuccessfulTxt.setText(String.format(getString(R.string.confirmation_success_message), AppSession.getInstance().getCenterSetting().getAppointmentLable()));
        appointmentsAt.setText(String.format(getString(R.string.appointment_on), AppSession.getInstance().getCenterSetting().getAppointmentLable()));
        confirmTopHeaderTxt.setText(String.format(getString(R.string.appointment_details), AppSession.getInstance().getCenterSetting().getAppointmentLable()));

        // showCenterInfo reads the reserveSlotResponse field, so both parcels are assigned before
        // either display method runs.
        if (getArguments() != null) {
            invoiceResponse = getArguments().getParcelable("invoice_response");
            reserveSlotResponse = getArguments().getParcelable("reserveslot_response");
            showServices(invoiceResponse);
            showCenterInfo(AppSession.getInstance().getCenter(), invoiceResponse);
        }
        toolbarHost.setTitle(getString(R.string.booking_confirmation));

        confirmServicePayTxt.setText(String.format(getString(R.string.pay_at_retreat), LabelProvider.getBusinessLabel2()));

        // The listener is set here when the card is already visible; a later settings load that
        // makes it visible sets the listener there.
        if (selfCheckinView.getVisibility() == View.VISIBLE && (AppUtils.isSelfCheckinEnabled() || AppUtils.isCheckinAppEnabled())) {
            selfCheckinView.setOnClickListener(this::onSelfCheckinClick);
        }
        // The self-pay listener is always attached. Whether the user can reach it depends only on
        // the card's visibility, which onCenterSettingsLoaded sets.
        selfPayView.setOnClickListener(this::onSelfPayClick);

        // Forms are fetched by invoice id only when the center enables guest custom forms. The
        // same gate is checked again in showInvoice.
        if (AppSession.getInstance().getCenterSetting().getEnableGuestCustomForm()) {
            presenter.loadCustomForms(invoiceResponse.getAppointmentGroup().getInvoiceId());
        }

        return view;
    }

    private void onSelfCheckinClick(View view) {
        openCytevikGo();
    }

    private void onSelfPayClick(View view) {
        // Logs a confirmation-typed analytics event, then opens the same screen the check-in card
        // opens.
        HashMap<String, Object> confirmEventProperties = new HashMap<>();
        confirmEventProperties.put("Type", "confirmation");
        AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.EVENT_CONFIRMATION, confirmEventProperties);
        openCytevikGo();
    }

    // Hides the self check-in card when check-in is already possible or switched off, otherwise may show it
    private void updateSelfCheckinVisibility() {
        // The card is hidden in two cases. First, an activity exists, check-in is usable (self
        // check-in enabled and allowed, or the check-in app enabled), and both the permissions and
        // the check-in service are on. Second, the self check-in setting is explicitly false; a
        // null setting does not count. Otherwise shouldShowSelfCheckin decides whether the card is
        // shown, and if it returns false the visibility is left as it was.
        if (getActivity() != null && (((AppUtils.isSelfCheckinEnabled() && AppUtils.isCheckinAllowed()) || AppUtils.isCheckinAppEnabled()) && AppUtils.hasCheckinPermissions(getActivity()) && AppUtils.isCheckinServiceOn(getActivity())) || (AppUtils.getSelfCheckinSetting() != null && !AppUtils.getSelfCheckinSetting())) {
            selfCheckinView.setVisibility(View.GONE);
        } else if (AppUtils.shouldShowSelfCheckin()) {
            selfCheckinView.setVisibility(View.VISIBLE);
            if (AppUtils.isSelfCheckinEnabled() || AppUtils.isCheckinAppEnabled()) {
                // The card can be visible without a listener when neither check-in mode is
                // enabled.
                selfCheckinView.setOnClickListener(this::onSelfCheckinClick);
            }
        }
    }

    /**
     * Both the check-in card and the self-pay card lead here.
     */
    private void openCytevikGo() {
        Intent intent = new Intent(getActivity(), CytevikGoActivity.class);
        startActivity(intent);
    }

    /**
     * The address becomes "Address1, City". If the city is null the trailing ", " stays, if
     * address1 is null only the city shows, and if both are null the text is empty.
     */
    private void showCenterInfo(CenterNew centerNew, InvoiceResponse invoiceResponse) {
        lytCenterName.setText(centerNew.getName());
        StringBuilder address = new StringBuilder();
        if (centerNew.getAddressInfo().getAddress1() != null) {
            address.append(centerNew.getAddressInfo().getAddress1()).append(", ");
        }
        if (centerNew.getAddressInfo().getCity() != null) {
            address.append(centerNew.getAddressInfo().getCity());
        }
        lytCenterAddress.setText(address);
        if (invoiceResponse != null) {
            if (invoiceResponse.getAppointmentGroup() != null) {
                List<AppointmentService> appointmentServices = invoiceResponse.getAppointmentGroup().getAppointmentServices();
                // The time comes from the first reserved slot booking's services, while the date
                // on the next line comes from the invoice's appointment services.
                lytCenterTime.setText(AppUtils.getAppointmentTimeText(((SlotBooking) reserveSlotResponse.getSlotBookings().get(0)).getServices(), getActivity()));
                lytCenterDate.setText(AppUtils.getAppointmentDateText(appointmentServices, getActivity()));
            }
        }
    }


    /**
     * The service list is split three ways for the adapter: group names, services keyed by group,
     * and ungrouped single services. Nothing is shown when the invoice or its group is null.
     */
    private void showServices(InvoiceResponse invoiceResponse) {
        if (invoiceResponse != null && invoiceResponse.getAppointmentGroup() != null) {
            List<AppointmentService> appointmentServiceList = invoiceResponse.getAppointmentGroup().getAppointmentServices();
            List<String> groupNames = AppUtils.getGroupNames(appointmentServiceList);
            HashMap<String, List<AppointmentService>> groupAppointments = AppUtils.getGroupedAppointments(appointmentServiceList);
            List<AppointmentService> singleAppointments = AppUtils.getSingleAppointments(appointmentServiceList);

            ConfirmAppointmentAdapter adapter = new ConfirmAppointmentAdapter(singleAppointments,
                    groupNames, groupAppointments, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            confirmServiceRecyclerview.setLayoutManager(layoutManager);
            confirmServiceRecyclerview.setAdapter(adapter);

            // The price text is set only when the formatted final price is non-empty, otherwise
            // the layout's default text stays.
            String price = AppUtils.formatPrice(invoiceResponse.getAppointmentGroup().getPrice().getFinal());
            if (price != null && !TextUtils.isEmpty(price)) {
                confirmServicePayPriceTxt.setText(price);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The three bound views call this method through the listeners set up in the ViewBinding
     * class. It is routed by view id.
     */
    @Override
    @OnClick({R.id.btn_home, R.id.addtoCal_rl, R.id.confirm_direction_iv})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.confirm_direction_iv:
                AppUtils.openDirections(getActivity());
                break;

            case R.id.btn_home:
                exitFlow();
                break;

            case R.id.addtoCal_rl:
                // When calendar write permission is missing, it is requested with code 107 and the
                // flow continues in onRequestPermissionsResult.
                int check = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);
                if (check == PackageManager.PERMISSION_GRANTED) {
                    addToCalendar();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 107);
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 107 is handled. A denial or an empty result, as when the dialog is cancelled,
        // adds nothing to the calendar.
        if (requestCode == 107) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addToCalendar();
            }
        }
    }

    /**
     * Opens the system calendar insert screen. Index 0 of getStartEndTimes is the start time and
     * index 1 is the end. The title is the first service's display name, falling back to its name.
     * The location is the center name and the guest email goes in as an attendee extra.
     */
    private void addToCalendar() {
        HashMap<String, Object> calendarEventProperties = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.CalendarEvents.ADD_TO_CALENDAR, calendarEventProperties);
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        List<AppointmentService> appointmentServices = invoiceResponse.getAppointmentGroup().getAppointmentServices();
        List<Long> startEndTimes = AppUtils.getStartEndTimes(appointmentServices);
        beginTime.setTimeInMillis(startEndTimes.get(0));
        endTime.setTimeInMillis(startEndTimes.get(1));
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, appointmentServices.get(0).getService().getDisplayName() != null
                        ? appointmentServices.get(0).getService().getDisplayName()
                        : appointmentServices.get(0).getService().getName())
                .putExtra(CalendarContract.Events.DESCRIPTION, "Service")
                .putExtra(CalendarContract.Events.EVENT_LOCATION, AppSession.getInstance().getCenter().getName())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(Intent.EXTRA_EMAIL, AppSession.getInstance().getGuest().getEmail());
        startActivity(intent);

    }


    /**
     * Navigates home first, then finishes the current activity when one is still attached.
     */
    public void exitFlow() {
        AppUtils.goToHome(getActivity());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void reset() {

    }

    /**
     * Builds a throwaway Appointment from the invoice group and the session center so AppUtils can
     * list its custom forms. The banner shows whenever there is at least one form. It reads as
     * completed only when every form is submitted, so 2 of 3 submitted shows incomplete.
     */
    @Override
    public void showInvoice(InvoiceResponse invoiceResponse) {
        Appointment appointment = new Appointment();
        appointment.setAppointmentGroupId(invoiceResponse.getAppointmentGroup().getAppointmentGroupId());
        appointment.setGuest(invoiceResponse.getAppointmentGroup().getGuest());
        appointment.setCenter(AppUtils.toAppointmentCenter(AppSession.getInstance().getCenter()));
        appointment.setAppointmentServices(invoiceResponse.getAppointmentGroup().getAppointmentServices());

        if (AppSession.getInstance().getCenterSetting().getEnableGuestCustomForm()) {
            ArrayList<DigitalFormModel> customforms = AppUtils.getCustomForms(appointment);
            if (customforms != null && customforms.size() > 0) {
                itemUpcomingserviceFormFull.setVisibility(View.VISIBLE);
                if (AppUtils.getSubmittedFormCount(customforms) == customforms.size()) {
                    showFormCompleted();
                } else {
                    showFormIncomplete();
                }
            } else {
                itemUpcomingserviceFormFull.setVisibility(View.GONE);
            }

            // The click listener is attached even when the banner is hidden. openForms does
            // nothing for a null or empty list.
            itemUpcomingserviceFormFull.setOnClickListener(view -> openForms(customforms, view));
        }
    }

    /**
     * With more than one form, the web activity opens on the first form and is flagged as
     * multiple. With exactly one form, it gets the single-form flag plus that form's service-form
     * flag. Both cases use request code 117, which onActivityResult handles.
     */
    private void openForms(ArrayList<DigitalFormModel> customforms, View view) {

        HashMap<String, Object> formEventProperties = new HashMap<>();
        formEventProperties.put("From", "confirm");
        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_CLICK, formEventProperties);
        if (customforms != null && customforms.size() > 1) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", (Parcelable) customforms.get(0));
            intent.putExtra("is_multiple_forms", true);
            intent.putParcelableArrayListExtra("form_data_list", customforms);
            startActivityForResult(intent, 117);
        } else if (customforms != null && customforms.size() > 0) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", (Parcelable) customforms.get(0));
            intent.putExtra("is_multiple_forms", false);
            intent.putParcelableArrayListExtra("form_data_list", customforms);
            intent.putExtra("is_service_form", customforms.get(0).isServiceForm());
            startActivityForResult(intent, 117);
        }
    }

    /**
     * The incomplete and completed states differ only in icon, background color and text. The
     * proceed arrow is visible in both.
     */
    private void showFormIncomplete() {
        itemUpcomingserviceFormImage.setImageResource(R.drawable.ic_form_not_submitted);
        itemUpcomingserviceProceedArrow.setVisibility(View.VISIBLE);
        itemUpcomingserviceFormFull.setBackgroundColor(getResources().getColor(R.color.form_not_submitted));
        itemUpcomingserviceFormText.setText(getResources().getString(R.string.form_submission_required_lable));
    }

    private void showFormCompleted() {
        itemUpcomingserviceFormImage.setImageResource(R.drawable.icon_form_submitted);
        itemUpcomingserviceProceedArrow.setVisibility(View.VISIBLE);
        itemUpcomingserviceFormFull.setBackgroundColor(getResources().getColor(R.color.form_submitted_color));
        itemUpcomingserviceFormText.setText(getResources().getString(R.string.form_completed));
    }

    @Override
    public void onCenterSettingsLoaded(GetCenterSettingResponse getCenterSettingResponse) {
        if (getCenterSettingResponse != null && getCenterSettingResponse.getSettings() != null) {
            // The response is stored in the session first, so the label read for selfPayTxt below
            // comes from these new settings.
            AppSession.getInstance().setCenterSetting(getCenterSettingResponse);
            // Self-pay shows only when self-pay is enabled, not restricted, and auto-pay is on at
            // the center. Any other combination hides the card.
            if (AppUtils.isSelfPayEnabled() && !AppUtils.isSelfPayRestricted() && getCenterSettingResponse.getSettings().isAutoPayEnabledAtCenter()) {
                selfPayView.setVisibility(View.VISIBLE);
                selfPayTxt.setText(String.format(getString(R.string.enable_selfpay), LabelProvider.getAutoPayLabel(), AppSession.getInstance().getCenterSetting().getAppointmentLable()));
            } else {
                selfPayView.setVisibility(View.GONE);
            }
            // Check-in visibility is recomputed here because it depends on settings that may only
            // now be loaded.
            updateSelfCheckinVisibility();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into a destroyed fragment.
        presenter.detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful return from the form screen reloads the forms so the banner can switch
        // state. A cancelled return leaves it as it was.
        if (requestCode == 117 && resultCode == Activity.RESULT_OK) {
            timber.log.Timber.d("form callback coming");
            presenter.loadCustomForms(invoiceResponse.getAppointmentGroup().getInvoiceId());
        }
    }
}
