/*
 * Shows the booking confirmation after a slot is reserved: it reads the invoice and reserved-slot
 * responses from its arguments, lists the booked services, shows the center, date and time, and
 * splits the price into a deposit and an amount due at the center when a deposit applies. A
 * presenter loads center settings and, when guest forms are enabled, the invoice; its results
 * arrive in onCenterSettings and onInvoiceLoaded, which decide whether the self-pay, self check-in
 * and form cards appear. Buttons add a calendar event, open directions or return home, and an OK
 * result from the form screen reloads the invoice to refresh form status.
 */
package com.cytevik.customer.screen.confirm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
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
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.Appointment;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.customjson.Image;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.screen.help.CytevikGoActivity;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.referral.ReferralViewActivity;
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as both the click listener for the bound buttons and the view side of the confirm contract,
 * so presenter callbacks update these bound views directly.
 */
public class ConfirmAppointmentFragment extends BaseFragment implements View.OnClickListener, ConfirmContract.ConfirmContractView {

    /**
     * Set only in onCreateView when a deposit applies, and read later by showDepositDialog; it
     * stays 0 when no deposit is charged.
     */
    double depositAmount = 0;

    @BindView(R.id.confirm_service_pay_txt)
    TextView confirmServicePayTxt;
    @BindView(R.id.confirm_service_pay_price_txt)
    TextView confirmServicePayPriceTxt;
    @BindView(R.id.confirmation_successful)
    TextView confirmationSuccessfulTxt;
    @BindView(R.id.appointments_at)
    TextView appointmentsAt;

    @BindView(R.id.confirm_service_recyclerview)
    RecyclerView confirmServiceRecyclerview;

    @BindView(R.id.deposit_layout)
    RelativeLayout depositLayout;

    @BindView(R.id.text_deposit_paid_center)
    TextView textDepositPaidCenter;
    @BindView(R.id.text_deposit_paid_now)
    TextView textDepositPaidNow;
    @BindView(R.id.text_deposit_now_amount)
    TextView textDepositNowAmount;
    @BindView(R.id.text_deposit_center_amount)
    TextView textDepositCenterAmount;

    @BindView(R.id.selfCheckinView)
    CardView selfCheckinView;
    @BindView(R.id.selfPayView)
    CardView selfPayView;

    @BindView(R.id.selfCheckinText)
    TextView selfCheckinTxt;

    @BindView(R.id.lyt_center_name)
    TextView lytCenterName;
    @BindView(R.id.lyt_center_date)
    TextView lytCenterDate;
    @BindView(R.id.lyt_center_address)
    TextView lytCenterAddress;

    @BindView(R.id.selfPayText)
    TextView selfPayTxt;

    @BindView(R.id.item_upcomingservice_form_full)
    RelativeLayout itemUpcomingserviceFormFull;

    @BindView(R.id.item_upcomingservice_form_image)
    ImageView itemUpcomingserviceFormImage;

    @BindView(R.id.item_upcomingservice_proceed_arrow)
    ImageView itemUpcomingserviceProceedArrow;

    @BindView(R.id.item_upcomingservice_form_text)
    TextView itemUpcomingserviceFormText;

    @BindView(R.id.check_mark)
    GifImageView checkMark;

    /**
     * Filled from the arguments in onCreateView and reused by addToCalendar and onActivityResult,
     * which read its appointment group without a further null check.
     */
    private InvoiceResponse invoiceResponse;
    /**
     * Only the first slot booking is ever read, both for its price (the deposit) and for its
     * services (the time range).
     */
    private ReserveSlotResponse reserveSlotResponse;
    /**
     * Center-level flag from the arguments; updateSelfCheckinVisibility requires it before it
     * shows the self check-in card.
     */
    private boolean selfCheckinEnabled;

    /**
     * Assigned in onAttach from the host context; used here only to set the toolbar title.
     */
    private HomeFragment.HomeContract.HomeMessageListener homeListener;

    private ConfirmContract.ConfirmContractPresenter presenter;
    /**
     * Passed to every deposit check, so the deposit rows, the pay-at-center amount and the
     * home-button dialog all follow the same rule.
     */
    private boolean hasActivePackage = false;

    /**
     * The argument keys written here must match the keys read in onCreateView, or the fields there
     * stay null or false.
     */
    public static ConfirmAppointmentFragment newInstance(InvoiceResponse invoiceResponse, ReserveSlotResponse reserveSlotResponse, boolean selfCheckinEnabled, boolean hasActivePackage) {
        Bundle args = new Bundle();
        ConfirmAppointmentFragment fragment = new ConfirmAppointmentFragment();
        args.putParcelable("invoice_response", invoiceResponse);
        args.putParcelable("reserveslot_response", reserveSlotResponse);
        args.putBoolean("is_self_checkin_enabled_at_center", selfCheckinEnabled);
        args.putBoolean("hasActivePackage", hasActivePackage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement HomeMessageListener; any other host
        // fails here with a ClassCastException.
        homeListener = (HomeFragment.HomeContract.HomeMessageListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirm, container, false);
        // Binding must come before any bound view is touched, including the presenter callbacks
        // that the next lines can trigger.
        ButterKnife.bind(this, rootView);
        ImageView referralImage = rootView.findViewById(R.id.referralImage);

        // The presenter is built here rather than through setPresenter, and the center-settings
        // request starts right away; its answer drives the self-pay and self check-in cards.
        presenter = new ConfirmPresenter(this);
        presenter.loadCenterSettings(AppSession.getInstance().getCenterId());
        selfCheckinTxt.setText(String.format(getString(R.string.enable_selfcheckin), LabelProvider.getCheckInLabel()));
        confirmationSuccessfulTxt.setText(String.format(getString(R.string.confirmation_success_message), AppSession.getInstance().getAppSettings().getAppointmentLable()));
        appointmentsAt.setText(String.format(getString(R.string.appointment_on), AppSession.getInstance().getAppSettings().getAppointmentLable()));

        // Services and center info are bound only when arguments exist; the deposit check below
        // still reads reserveSlotResponse either way.
        Bundle bundle = getArguments();
        if (bundle != null) {
            invoiceResponse = bundle.getParcelable("invoice_response");
            reserveSlotResponse = bundle.getParcelable("reserveslot_response");
            selfCheckinEnabled = bundle.getBoolean("is_self_checkin_enabled_at_center");
            hasActivePackage = bundle.getBoolean("hasActivePackage");

            bindServices(invoiceResponse);
            bindCenterInfo(AppSession.getInstance().getSelectedCenter(), invoiceResponse);
        }
        // The deposit comes from the first slot booking's price. For example, if getDepositValue
        // gives 25 and the group's final price is 100, the deposit row shows 25 due now and 75 due
        // at the center.
        if (AppUtils.isDepositChargeApplicable(AppUtils.getDepositValue(reserveSlotResponse.getSlotBookings().get(0).getPrice()), hasActivePackage)) {
            depositLayout.setVisibility(View.VISIBLE);
            depositAmount = AppUtils.getDepositValue(reserveSlotResponse.getSlotBookings().get(0).getPrice());
            String payAtSalon = AppUtils.formatPrice((invoiceResponse.getAppointmentGroup().getPrice().getFinal() - depositAmount));
            textDepositNowAmount.setText(AppUtils.formatPrice(depositAmount));
            textDepositCenterAmount.setText(payAtSalon);
            textDepositPaidCenter.setText(String.format(getString(R.string.amount_paid_center), LabelProvider.getBusinessLabel2()));

            // A deposit-viewed event is logged only when the deposit layout is actually shown.
            HashMap<String, String> eventAttributes = new HashMap<>();
            eventAttributes.put("From", "confirmation");
            AnalyticsHelper.logEvent(AnalyticsEvents.DepositEvents.DEPOSIT_VIEWED, eventAttributes);
        } else {
            depositLayout.setVisibility(View.GONE);
        }
        homeListener.setTitle(getString(R.string.booking_confirmation));
        confirmServicePayTxt.setText(String.format(getString(R.string.pay_at_retreat), LabelProvider.getBusinessLabel2()));
        // Clears the add-on, variant and service selections held in the session once the booking
        // is shown; the center selection is kept because the center info and calendar event still
        // read it.
        resetSessionData();
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.gif2_file);
            // A loop count of 1 makes the check-mark animation play once; if the resource cannot
            // be read, the view gets a null drawable.
            gifDrawable.setLoopCount(1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        checkMark.setImageDrawable(gifDrawable);
        selfPayView.setOnClickListener(view -> {
            HashMap<String, String> eventAttributes = new HashMap<>();
            eventAttributes.put("Type", "confirmation");
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.SELF_PAY_CLICKED, eventAttributes);
            openCytevikGo();
        });

        // The banner image is loaded only when a promotion image with a non-empty path exists, but
        // the view is still made visible whenever referrals are enabled.
        if (AppUtils.isReferralsEnabled()) {
            Image cmaImage = AppUtils.getCmaPromotionBannerImage();
            if (cmaImage != null && !TextUtils.isEmpty(cmaImage.getWebAccessPath())) {

                ImageLoader.loadSizedImage(getActivity(), cmaImage.getWebAccessPath(), null, referralImage, R.drawable.placeholder, false, true, false);
            }
            referralImage.setVisibility(View.VISIBLE);
        } else {
            referralImage.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is hidden; the extra value 1 is passed
        // through to the referral screen as given.
        referralImage.setOnClickListener(view -> {
            HashMap<String, String> eventAttributes = new HashMap<>();
            eventAttributes.put("Type", "confirmation");
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_CLICKED, eventAttributes);
            Intent referrals = new Intent(getActivity(), ReferralViewActivity.class);
            referrals.putExtra("referral_screen", 1);
            startActivity(referrals);
        });
        // The invoice is fetched only for guest custom forms; the answer comes back through
        // onInvoiceLoaded, which builds the form card.
        if (AppSession.getInstance().getAppSettings().getEnableGuestCustomForm()) {
            if (invoiceResponse != null && invoiceResponse.getAppointmentGroup() != null) {
                presenter.loadInvoice(invoiceResponse.getAppointmentGroup().getInvoiceId());
            }
        }
        return rootView;
    }

    /**
     * Gives the session fresh empty add-on and variant containers and empties the selected-service
     * list in place, so a later booking starts with no selections.
     */
    private void resetSessionData() {
        AppSession.getInstance().setMandatoryAddons(new ArrayList<>());
        AppSession.getInstance().setSelectedVariants(new HashMap<>());
        AppSession.getInstance().getSelectedServices().clear();
    }

    private void updateSelfCheckinVisibility() {
        // Hides the card when, with an attached activity, self check-in via Bluetooth or the
        // second enable flag applies and location permission plus GPS and network are on, or when
        // the self check-in flag is explicitly false. It shows the card only when self check-in is
        // enabled in the app and at the center and the flag is true; in any other case the
        // visibility is left as it was.
        if (getActivity() != null && (AppUtils.isSelfCheckinDisabled() && AppUtils.isBluetoothEnabled() || AppUtils.isSelfCheckinEnabled2())
                && AppUtils.hasLocationPermission(getActivity()) && AppUtils.isGpsAndNetworkEnabled(getActivity())
                || (AppUtils.getSelfCheckinFlag() != null && !AppUtils.getSelfCheckinFlag())) {
            selfCheckinView.setVisibility(View.GONE);
        } else if (AppUtils.isSelfCheckinEnabled() && selfCheckinEnabled
                && AppUtils.getSelfCheckinFlag() != null && AppUtils.getSelfCheckinFlag()) {
            selfCheckinView.setVisibility(View.VISIBLE);
            selfCheckinTxt.setText(String.format(getString(R.string.enable_selfcheckin), LabelProvider.getCheckInLabel()));
        }

        // The card opens the map screen only when it is visible and one of the two self check-in
        // modes is active; otherwise no click listener is set.
        if (selfCheckinView.getVisibility() == View.VISIBLE
                && (AppUtils.isSelfCheckinDisabled() || AppUtils.isSelfCheckinEnabled2())) {
            selfCheckinView.setOnClickListener(view -> onSelfCheckinClick(view));
        }
    }

    private void onSelfCheckinClick(View view) {
        openCytevikGo();
    }

    /**
     * Shared by the self-pay card and the self check-in card, and in both cases it tags the launch
     * with the confirmation screen as its source.
     */
    private void openCytevikGo() {
        Intent mapIntent = new Intent(getActivity(), CytevikGoActivity.class);
        mapIntent.putExtra("from_screen", "confirmation");
        startActivity(mapIntent);
    }

    /**
     * Prefers the center's display name and falls back to its plain name when the display name is
     * empty. The date line joins the service date and the time range of the first slot booking's
     * services, for example a date and a range separated by ", ", and is underlined.
     */
    private void bindCenterInfo(CenterNew mCenter, InvoiceResponse invoiceResponse) {
        if (mCenter != null) {
            lytCenterName.setText(!TextUtils.isEmpty(mCenter.getDisplayName()) ? mCenter.getDisplayName() : mCenter.getName());
        }
        StringBuilder centerAddress = AppUtils.formatCenterAddress(mCenter, true);
        lytCenterAddress.setText(centerAddress);
        if (invoiceResponse != null && invoiceResponse.getAppointmentGroup() != null) {
            List<AppointmentService> appointmentServices = invoiceResponse.getAppointmentGroup().getAppointmentServices();
            lytCenterDate.setText(AppUtils.formatServiceDate(appointmentServices, getActivity()) + ", " +
                    AppUtils.formatTimeRange(reserveSlotResponse.getSlotBookings().get(0).getServices(), getActivity()));
            lytCenterDate.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Splits the invoice services into add-on names, add-ons grouped by their parent and
     * non-add-on services, and gives all three to the adapter so add-ons can show under their
     * parent service.
     */
    private void bindServices(InvoiceResponse invoiceResponse) {
        if (invoiceResponse != null && invoiceResponse.getAppointmentGroup() != null) {
            List<AppointmentService> appointmentServices = invoiceResponse.getAppointmentGroup().getAppointmentServices();
            List<String> addOnNames = AppUtils.getAddOnNames(appointmentServices);
            HashMap<String, List<AppointmentService>> addOnMap = AppUtils.groupAddOnsByParent(appointmentServices);
            List<AppointmentService> otherServices = AppUtils.getNonAddOnServices(appointmentServices);

            ConfirmAppointmentAdapter adapter = new ConfirmAppointmentAdapter(otherServices, addOnNames, addOnMap, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            confirmServiceRecyclerview.setLayoutManager(layoutManager);
            confirmServiceRecyclerview.setAdapter(adapter);
            // Uses the same deposit rule as onCreateView, so the pay-at-center line shows the
            // final price minus the deposit; without a deposit it shows the full final price, and
            // only when the formatted text is non-empty.
            if (AppUtils.isDepositChargeApplicable(AppUtils.getDepositValue(reserveSlotResponse.getSlotBookings().get(0).getPrice()), hasActivePackage)) {
                String payAtRetreat = AppUtils.formatPrice((invoiceResponse.getAppointmentGroup().getPrice().getFinal() -
                        AppUtils.getDepositValue(reserveSlotResponse.getSlotBookings().get(0).getPrice())));
                confirmServicePayPriceTxt.setText(payAtRetreat);
            } else {
                String payAtRetreat = AppUtils.formatPrice(invoiceResponse.getAppointmentGroup().getPrice().getFinal());
                if (payAtRetreat != null && !TextUtils.isEmpty(payAtRetreat)) {
                    confirmServicePayPriceTxt.setText(payAtRetreat);
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ButterKnife routes clicks on the three listed views here, so each case must match one of
     * those ids.
     */
    @Override
    @OnClick({R.id.addtoCal_rl, R.id.btn_home, R.id.confirm_direction_iv})
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.addtoCal_rl:
                // With calendar write permission granted the event opens at once; otherwise the
                // request uses code 107 and onRequestPermissionsResult finishes the job.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    addToCalendar();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 107);
                }
                break;
            // Code for the home button
            case R.id.btn_home:
                // When a deposit applies the user first sees the deposit dialog, and leaving
                // happens only from its positive button.
                if (AppUtils.isDepositChargeApplicable(AppUtils.getDepositValue(reserveSlotResponse.getSlotBookings().get(0).getPrice()), hasActivePackage)) {
                    showDepositDialog();
                } else {
                    finishBooking();
                }
                break;
            case R.id.confirm_direction_iv:
                HashMap<String, String> eventAttributes = new HashMap<>();
                eventAttributes.put("From", "confirmation");
                AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.DIRECTIONS_CLICKED, eventAttributes);
                // A directions-clicked event is logged before the directions are opened for the
                // current activity.
                AppUtils.openCenterDirections((Context) getActivity());
                break;
        }

    }

    /**
     * The message shows the formatted deposit amount and the business label; any answer other than
     * the positive button leaves the user on this screen.
     */
    private void showDepositDialog() {
        DialogUtils.showAlertDialog(getContext(), getString(R.string.deposit_paid), String.format(getString(R.string.conf_appt_deposit_message),
                AppUtils.formatPrice(depositAmount), LabelProvider.getBusinessLabel2()), getString(R.string.ok), new DialogUtils.DialogClickListener() {
            @Override
            public void onClickDialog(boolean isPositiveClick) {
                if (isPositiveClick) {
                    finishBooking();
                }
            }
        });
    }

    /**
     * Ends the analytics session and starts a new one before leaving, so events after the booking
     * fall into a separate session.
     */
    private void finishBooking() {
        AppUtils.endAnalyticsSession(getContext());
        AppUtils.startAnalyticsSession(getContext());
        finishActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 107 is handled; a denied or empty result does nothing, and the user
        // can tap the button again.
        switch (requestCode) {
            case 107: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addToCalendar();
                }
                return;
            }
        }
    }

    /**
     * Builds an insert-event intent for the device calendar app rather than writing the event
     * directly, so the user reviews it before saving.
     */
    private void addToCalendar() {

        HashMap<String, String> eventAttributes = new HashMap<>();
        List<String> serviceNames = new ArrayList<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.CalendarEvents.ADD_TO_CALENDAR, eventAttributes);

        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        List<AppointmentService> appointmentServices = invoiceResponse.getAppointmentGroup().getAppointmentServices();
        for (AppointmentService appointmentService : appointmentServices) {
            // Each service contributes its display name, or its plain name when the display name
            // is null, to the description list.
            serviceNames.add(appointmentService.getService().getDisplayName() != null ? appointmentService.getService().getDisplayName() : appointmentService.getService().getName());
        }

        // A non-empty bounds list is read as start at index 0 and end at index 1, so it must hold
        // at least two values; a null or empty list skips the calendar launch with no message.
        List<Long> bounds = AppUtils.getServiceTimeBounds(appointmentServices);
        if (bounds != null) {
            if (bounds.size() > 0) {
                long startTimeMills = bounds.get(0);
                long endTimeMills = bounds.get(1);

                beginTime.setTimeInMillis(startTimeMills);
                endTime.setTimeInMillis(endTimeMills);
                String userEmail = "";
                if (AppSession.getInstance().getUser() != null) {
                    if (AppSession.getInstance().getUser().getEmail() != null) {
                        userEmail = AppSession.getInstance().getUser().getEmail();
                    }
                }
                // The title comes from the first service only, the description lists every service
                // name, the location is the selected center's display name or plain name, and the
                // time is marked busy. The user's email is added when known and stays an empty
                // string otherwise.
                Intent intent = new Intent(Intent.ACTION_EDIT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE,
                                appointmentServices.get(0).getService().getDisplayName() != null ? appointmentServices.get(0).getService().getDisplayName() :
                                        appointmentServices.get(0).getService().getName())
                        .putExtra(CalendarContract.Events.DESCRIPTION, String.format(getString(R.string.services_calendar),
                                TextUtils.join(", ", serviceNames)))
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, !TextUtils.isEmpty(AppSession.getInstance().getSelectedCenter().getDisplayName()) ? AppSession.getInstance().getSelectedCenter().getDisplayName() :
                                AppSession.getInstance().getSelectedCenter().getName())
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                        .putExtra(Intent.EXTRA_EMAIL, userEmail);
                startActivity(intent);
            }
        }
    }

    /**
     * The presenter is created in onCreateView, so this contract callback leaves the field
     * untouched.
     */
    @Override
    public void setPresenter(ConfirmContract.ConfirmContractPresenter presenter) {

    }

    /**
     * This screen shows no progress indicator, so both progress callbacks do nothing.
     */
    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * The home screen is opened first, then the host activity is finished, but only while the
     * fragment is still attached.
     */
    public void finishActivity() {
        AppUtils.openHomeScreen(getActivity());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Rebuilds an appointment from the loaded invoice and the selected center, converts it to the
     * webstore form, and derives its form models. For example, with three forms of which two are
     * completed, the counts differ and the card shows the required style; with all three completed
     * it shows the completed style.
     */
    @Override
    public void onInvoiceLoaded(InvoiceResponse invoiceResponse) {
        AppointmentGroupWebstore appointmentGroupWebstore = new AppointmentGroupWebstore();
        Appointment appointment = new Appointment();
        appointment.setAppointmentGroupId(invoiceResponse.getAppointmentGroup().getAppointmentGroupId());
        appointment.setGuest(invoiceResponse.getAppointmentGroup().getGuest());
        appointment.setCenter(AppUtils.toCenter(AppSession.getInstance().getSelectedCenter()));
        appointment.setAppointmentServices(invoiceResponse.getAppointmentGroup().getAppointmentServices());
        appointmentGroupWebstore = AppUtils.toAppointmentGroupWebstore(appointment);
        // The setting is checked again because this callback also runs after the form screen
        // returns, and it may have changed since the first request.
        if (AppSession.getInstance().getAppSettings().getEnableGuestCustomForm()) {
            ArrayList<DigitalFormModel> digitalFormModelList;
            digitalFormModelList = AppUtils.buildFormModelsFromWebstore(appointmentGroupWebstore);
            if (digitalFormModelList.size() > 0) {
                itemUpcomingserviceFormFull.setVisibility(View.VISIBLE);
                if (AppUtils.countCompletedForms(digitalFormModelList) == digitalFormModelList.size()) {
                    showFormCompleted();
                } else {
                    showFormRequired();
                }

            } else {
                itemUpcomingserviceFormFull.setVisibility(View.GONE);
            }
            // opens the selected form to get filled from the user
            ArrayList<DigitalFormModel> finalDigitalFormModelList = digitalFormModelList;
            AppointmentGroupWebstore finalAppointmentGroupWebstore = appointmentGroupWebstore;
            // With more than one form, the screen opens in multiple-forms mode with the first form
            // and the full list; with exactly one, it also passes whether that form is a service
            // form. With an empty list the card is hidden and a tap does nothing.
            itemUpcomingserviceFormFull.setOnClickListener(view -> {
                HashMap<String, String> eventAttributes = new HashMap<>();
                eventAttributes.put("From", "confirm");
                AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_OPENED, eventAttributes);
                // if there are more than 1 forms then we will open the form list of forms
                if (finalDigitalFormModelList.size() > 1) {
                    Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
                    intent.putExtra("form_data", (Parcelable) finalDigitalFormModelList.get(0));
                    intent.putExtra("is_multiple_forms", true);
                    intent.putParcelableArrayListExtra("form_data_list", finalDigitalFormModelList);
                    intent.putExtra("appointment", finalAppointmentGroupWebstore);
                    // Request code 117 pairs with onActivityResult, which reloads the invoice so
                    // the card reflects newly submitted forms.
                    startActivityForResult(intent, 117);
                } else if (finalDigitalFormModelList.size() > 0) {
                    Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
                    intent.putExtra("form_data", (Parcelable) finalDigitalFormModelList.get(0));
                    intent.putExtra("is_multiple_forms", false);
                    intent.putParcelableArrayListExtra("form_data_list", finalDigitalFormModelList);
                    intent.putExtra("appointment", finalAppointmentGroupWebstore);
                    intent.putExtra("is_service_form", finalDigitalFormModelList.get(0).isServiceForm());
                    startActivityForResult(intent, 117);
                }
            });
        } else {
            itemUpcomingserviceFormFull.setVisibility(View.GONE);
        }
    }

    /**
     * The completed style uses the filled icon and the submitted color; the label text doubles as
     * the content description for screen readers.
     */
    private void showFormCompleted() {
        itemUpcomingserviceFormImage.setImageResource(R.drawable.ic_filled);
        itemUpcomingserviceProceedArrow.setVisibility(View.VISIBLE);
        itemUpcomingserviceFormFull.setBackgroundColor(getResources().getColor(R.color.form_submitted_color));
        itemUpcomingserviceFormText.setText(getResources().getString(R.string.form_completed));
        itemUpcomingserviceFormText.setContentDescription(getResources().getString(R.string.form_completed));
    }

    /**
     * Mirrors showFormCompleted with the unfilled icon, the not-submitted color and the required
     * label; both keep the proceed arrow visible.
     */
    private void showFormRequired() {
        itemUpcomingserviceFormImage.setImageResource(R.drawable.ic_unfilled);
        itemUpcomingserviceProceedArrow.setVisibility(View.VISIBLE);
        itemUpcomingserviceFormFull.setBackgroundColor(getResources().getColor(R.color.form_not_submitted));
        itemUpcomingserviceFormText.setText(getResources().getString(R.string.form_submission_required_lable));
        itemUpcomingserviceFormText.setContentDescription(getResources().getString(R.string.form_submission_required_lable));
    }

    @Override
    public void onCenterSettings(GetCenterSettingResponse getCenterSettingResponse) {
        // Valid settings are stored in the session before the checks below, so the AppUtils
        // auto-pay and self check-in helpers can read them.
        if (getCenterSettingResponse != null && getCenterSettingResponse.getSettings() != null) {
            AppSession.getInstance().setCenterSettings(getCenterSettingResponse);
            // Self-pay is offered when auto pay is available, not yet enabled, and allowed at this
            // center. Self check-in is evaluated only when self-pay is not offered, so at most one
            // of the two prompts is set up from here.
            if (AppUtils.isAutoPayAvailable() && !AppUtils.isAutoPayEnabled() && getCenterSettingResponse.getSettings().isAutoPayEnabledAtCenter()) {
                selfPayView.setVisibility(View.VISIBLE);
                selfPayTxt.setText(String.format(getString(R.string.enable_selfpay), LabelProvider.getAutoPayLabel(), AppSession.getInstance().getAppSettings().getAppointmentLable()));


            } else {
                selfPayView.setVisibility(View.GONE);
                updateSelfCheckinVisibility();
            }
        } else {
            // A response carrying an error message shows that message as a toast; a null response
            // or an error without a message is ignored.
            if (getCenterSettingResponse != null && getCenterSettingResponse.getError() != null
                    && getCenterSettingResponse.getError().getMessage() != null) {
                showToast(getCenterSettingResponse.getError().getMessage());
            }
        }
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The null check covers a fragment destroyed before onCreateView created the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the form screen reloads the invoice; cancelling it leaves the
        // card as it was.
        if (requestCode == 117 && resultCode == Activity.RESULT_OK) {
            timber.log.Timber.d("form callback coming");
            presenter.loadInvoice(invoiceResponse.getAppointmentGroup().getInvoiceId());
        }
    }


}
