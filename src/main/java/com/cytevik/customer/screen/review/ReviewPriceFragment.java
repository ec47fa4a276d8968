/*
 * Drives one reservation from review to booking or release. onCreateView reads the arguments,
 * starts the hold countdown and requests the centre settings and the reservation's invoice. The
 * invoice that arrives is kept in reservedInvoice, which later feeds both the confirmation screen
 * and the start time used when moving a booking. Book checks the card consent first, then either
 * confirms the reservation or, when a rescheduled invoice is present, releases it and reschedules
 * the old appointment group. Every request except the final release in cancelReservation is held
 * in one CompositeSubscription, which onDestroyView unsubscribes.
 */
package com.cytevik.customer.screen.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.ConfirmBookingRequest;
import com.cytevik.customer.models.appointment.ConfirmBookingResponse;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.Price;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.membership.ApplyCampaignRequest;
import com.cytevik.customer.models.membership.ApplyCampaignResponse;
import com.cytevik.customer.models.setting.CenterSettings;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.cancellation.CancellationActivity;
import com.cytevik.customer.screen.confirm.ConfirmAppointmentFragment;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The price review of a reserved slot: the reserved services with their therapists and times, the
 * price lines of the reservation's invoice (subtotal, discount, tax, environmental fee, tip,
 * rounding, total), a promo code, the centre's cancellation policy, the card-on-file consent (when
 * the centre charges booked appointments through AutoPay) and the reservation's countdown. Book
 * confirms the reservation and shows the confirmation; for a reschedule (an invoice_response of
 * the booking being moved) it moves that booking to the reserved time instead. Leaving, or the
 * hold running out, gives the slot back.
 */
public class ReviewPriceFragment extends BaseFragment implements View.OnClickListener {

    TextView reviewpriceCentername;
    TextView reviewserviceDate;
    TextView reviewserviceTime;
    RelativeLayout reviewpriceCenternameLl;
    TextView reviewpriceMembershipHeader;
    TextView reviewpricePriceHeader;
    RecyclerView reviewpriceRecyclerview;
    TextView reviewpriceBalTxt;
    LinearLayout membershipLyt;
    LinearLayout membershipCreditLayoutFull;
    TextView totalMemberShipCreditsText;
    RelativeLayout reviewpriceBalLyt;
    TextView reviewpriceDiscountTxt;
    RelativeLayout reviewpriceDiscountLyt;
    LinearLayout reviewpriceFullLyt;
    TextView reviewpricePromoHeader;
    TextView applyPromocode;
    EditText applyEditText;
    LinearLayout promocodeLyt;
    RelativeLayout promocodeEdtLyt;
    ProgressBar progressbarPayment;
    TextView reviewpriceTaxTxt;
    RelativeLayout reviewpriceTaxLyt;
    RelativeLayout reviewpriceSubtotalLyt;
    TextView reviewpriceSsgTxt;
    TextView reviewSsgLable;
    RelativeLayout reviewpriceSsgLyt;
    TextView reviewpriceTipTxt;
    RelativeLayout reviewpriceTipLyt;
    TextView reviewpriceRoundingTxt;
    RelativeLayout reviewpriceRoundingtxtLyt;
    TextView reviewpriceCancellationPolicy;
    ImageView logoAutopay;
    ImageView logoCcAutopay;
    RelativeLayout rlAutopayCcDetails;
    TextView tvCardDetails;
    TextView tvAutopayAmt;
    TextView timerTv;
    CheckBox chkConsentCc;
    TextView consentTxt;
    RelativeLayout consentRl;
    RelativeLayout promoinnerlyt;
    ImageView checkmarkpromocode;
    TextView promoconfirmed;
    TextView tvAutoPayNotAvailable;
    RelativeLayout envfeelyt;
    TextView envfeelabel;
    TextView envfeetxt;
    LinearLayout disclaimerLyt;
    TextView reviewDisclaimerTV;
    Button bookBtn;
    RelativeLayout reviewpriceFixedBottomLyt;
    TextView showMoreForConsent;
    TextView applyPromocodeWarningTxt1;
    TextView membership_credits_sub_tv;
    TextView includeTaxTxt;
    TextView taxLableTv;
    RelativeLayout amountTobePaidLocationLyt;
    RelativeLayout depositAmountPaidLyt;
    TextView textAmountPaidLocation;
    TextView textAmountPaid;
    TextView reviewPriceTxt;
    TextView textDepositAmount;
    View viewDevideBottom;
    TextView textSubtotalAmount;

    /**
     * Identifies the reservation's invoice. loadInvoice does nothing while it is empty, and promo
     * codes are applied to it.
     */
    private String invoiceId;
    /**
     * Sent when confirming and when releasing the hold. An empty id lets cancelReservation close
     * the screen without a release request.
     */
    private String reservationId;
    /**
     * Length of the hold in minutes.
     */
    private int blockoutTime;
    private ReserveSlotResponse reserveSlotResponse;
    /**
     * The booking being rescheduled; null for a new booking.
     */
    private InvoiceResponse rescheduledInvoice;
    /**
     * The latest invoice passed to showInvoice, null until the first one arrives. While it is
     * null, moveBooking finds no start time and returns without a request.
     */
    private InvoiceResponse reservedInvoice;
    private String cancellationPolicy;
    /**
     * Set only after a successful confirm or move. Once it is true, neither the countdown's end
     * nor cancelReservation releases the slot.
     */
    private boolean booked;
    private CountDownTimer reservationTimer;
    private LoadingListener2 loadingListener;
    private ReviewCallback reviewCallback;
    private Unbinder unbinder;
    /**
     * Collects the screen's requests so onDestroyView can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The keys, including "blockout time" with its space, must match the ones read back in
     * onCreateView.
     */
    public static ReviewPriceFragment newInstance(String invoiceId, String reservationId, int blockoutTime, String bookingId,
                                                  ReserveSlotResponse reserveSlotResponse, InvoiceResponse invoiceResponse) {
        Bundle args = new Bundle();
        args.putString("invoice_id", invoiceId);
        args.putString("reservation_id", reservationId);
        args.putInt("blockout time", blockoutTime);
        args.putString("booking_id", bookingId);
        args.putParcelable("reserveslot_response", reserveSlotResponse);
        args.putParcelable("invoice_response", invoiceResponse);
        ReviewPriceFragment fragment = new ReviewPriceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are optional. Without them, showLoading and the title and back-button
        // calls are skipped.
        if (context instanceof LoadingListener2) {
            loadingListener = (LoadingListener2) context;
        }
        if (context instanceof ReviewCallback) {
            reviewCallback = (ReviewCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_price, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            invoiceId = args.getString("invoice_id");
            reservationId = args.getString("reservation_id");
            // A missing key gives a 5-minute hold.
            blockoutTime = args.getInt("blockout time", 5);
            reserveSlotResponse = args.getParcelable("reserveslot_response");
            rescheduledInvoice = args.getParcelable("invoice_response");
            // the time-slot screen passes an empty invoice for a new booking
            if (rescheduledInvoice != null && rescheduledInvoice.getAppointmentGroup() == null) {
                rescheduledInvoice = null;
            }
        }
        if (reviewCallback != null) {
            // This must run after the arguments are read, because the title depends on whether a
            // reschedule was found.
            reviewCallback.setNewPriceTitle(rescheduledInvoice != null);
        }
        if (AppSession.getInstance().getSelectedCenter() != null) {
            // The display name is preferred, and the plain name is used when it is empty.
            reviewpriceCentername.setText(!TextUtils.isEmpty(AppSession.getInstance().getSelectedCenter().getDisplayName())
                    ? AppSession.getInstance().getSelectedCenter().getDisplayName() : AppSession.getInstance().getSelectedCenter().getName());
            // Settings are requested only when a centre is selected. Without them the consent row
            // stays hidden, so book demands no consent.
            loadCenterSettings(AppSession.getInstance().getSelectedCenter().getId());
        }
        reviewpriceRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // These sections start hidden; the settings and promo callbacks reveal the ones that
        // apply.
        membershipLyt.setVisibility(View.GONE);
        promoinnerlyt.setVisibility(View.GONE);
        applyPromocodeWarningTxt1.setVisibility(View.GONE);
        consentRl.setVisibility(View.GONE);
        rlAutopayCcDetails.setVisibility(View.GONE);
        tvAutoPayNotAvailable.setVisibility(View.GONE);
        depositAmountPaidLyt.setVisibility(View.GONE);
        amountTobePaidLocationLyt.setVisibility(View.GONE);
        reviewpriceSsgLyt.setVisibility(View.GONE);
        // a promo code does not change the price of a booking being moved
        promocodeLyt.setVisibility(rescheduledInvoice != null ? View.GONE : View.VISIBLE);
        reviewpricePromoHeader.setVisibility(rescheduledInvoice != null ? View.GONE : View.VISIBLE);
        // The countdown starts here, before the invoice arrives, so the hold is counted from when
        // the screen opens.
        startReservationTimer();
        loadInvoice();
        return view;
    }

    private void loadInvoice() {
        // An empty id means there is nothing to fetch, and no loading indicator is shown.
        if (TextUtils.isEmpty(invoiceId)) {
            return;
        }
        showLoading(true);
        Subscription subscription = ApiClient.getApiService().getBookingInvoice(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InvoiceResponse>() {
                    @Override
                    protected void onSuccess(InvoiceResponse response) {
                        showLoading(false);
                        showInvoice(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        showLoading(false);
                        AppUtils.showToast(getActivity(), getString(R.string.internal_server_error));
                    }
                });
        // This also runs again after a promo code is accepted or an activity returns, so each call
        // adds a new request to the set.
        subscriptions.add(subscription);
    }

    private void loadCenterSettings(String centerId) {
        Subscription subscription = ApiClient.getApiService().getCenterSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetCenterSettingResponse>() {
                    @Override
                    protected void onSuccess(GetCenterSettingResponse response) {
                        // A null consentRl means the views are not bound, and the late response is
                        // dropped.
                        if (response == null || response.getSettings() == null || consentRl == null) {
                            return;
                        }
                        CenterSettings settings = response.getSettings();
                        cancellationPolicy = settings.getCancellationPolicy();
                        // An empty or missing policy hides the link that opens it.
                        reviewpriceCancellationPolicy.setVisibility(TextUtils.isEmpty(cancellationPolicy) ? View.GONE : View.VISIBLE);
                        // booked appointments are charged to the card on file through AutoPay, which
                        // needs the guest's consent
                        consentRl.setVisibility(settings.isAutoPayEnabledAtCenter() ? View.VISIBLE : View.GONE);
                        // Exactly one of the consent row and the not-available notice ends up
                        // visible.
                        tvAutoPayNotAvailable.setVisibility(settings.isAutoPayEnabledAtCenter() ? View.GONE : View.VISIBLE);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showInvoice(InvoiceResponse response) {
        // The recycler null check drops a response that arrives without bound views. An error
        // carried by a non-null response is still shown as a toast.
        if (response == null || response.getAppointmentGroup() == null || reviewpriceRecyclerview == null) {
            if (response != null && response.getError() != null) {
                AppUtils.showToast(getActivity(), response.getError().getMessage());
            }
            return;
        }
        // The invoice is kept before the price check, so a response without a price still serves
        // booking and moving.
        reservedInvoice = response;
        List<AppointmentService> services = response.getAppointmentGroup().getAppointmentServices();
        // Add-ons are grouped by their parent, and the adapter lists only the non-add-on services
        // together with those groups.
        HashMap<String, List<AppointmentService>> addOns = AppUtils.groupAddOnsByParent(services);
        reviewpriceRecyclerview.setAdapter(new ReviewPriceServiceAdapter(AppUtils.getNonAddOnServices(services), addOns, getActivity()));
        reviewserviceDate.setText(AppUtils.formatServiceDate(services, getActivity()));
        reviewserviceTime.setText(AppUtils.formatTimeRange(services, getActivity()));

        Price price = response.getAppointmentGroup().getPrice();
        if (price == null) {
            return;
        }
        // A missing subtotal or total shows as a formatted 0. The optional lines below are hidden
        // instead when their amount is missing or zero.
        textSubtotalAmount.setText(AppUtils.formatPrice(value(price.getSales())));
        showLine(reviewpriceDiscountLyt, reviewpriceDiscountTxt, price.getDiscount());
        showLine(reviewpriceTaxLyt, reviewpriceTaxTxt, price.getTax());
        showLine(envfeelyt, envfeetxt, price.getEnvironmentFee());
        // The label is set even when the fee line itself is hidden.
        envfeelabel.setText(price.getEnvironmentFeeLabel());
        showLine(reviewpriceTipLyt, reviewpriceTipTxt, price.getTip());
        showLine(reviewpriceRoundingtxtLyt, reviewpriceRoundingTxt, price.getRoundingCorrection());
        // The balance line is always shown once a price exists.
        reviewpriceBalLyt.setVisibility(View.VISIBLE);
        reviewpriceBalTxt.setText(AppUtils.formatPrice(value(price.getFinal())));
    }

    /**
     * Maps a missing amount to 0 so formatPrice always receives a number.
     */
    private static double value(Double amount) {
        return amount == null ? 0 : amount;
    }

    private void showLine(View line, TextView amountText, Double amount) {
        // Both null and exactly 0 hide the line. For example, a discount of 0.0 is hidden, while
        // 2.5 is shown formatted.
        if (amount == null || amount == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            amountText.setText(AppUtils.formatPrice(amount));
        }
    }

    /**
     * Counts the hold down; when it runs out the slot is given back and the screen closes.
     */
    private void startReservationTimer() {
        // Converts minutes to milliseconds and ticks once a second. The default of 5 minutes gives
        // 5 * 60 * 1000 = 300000 ms, and the long literal keeps the final multiplication in long
        // arithmetic.
        reservationTimer = new CountDownTimer(blockoutTime * 60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, shown as mm:ss: 125000 ms gives 125 s, which shows as 02:05.
                long seconds = millisUntilFinished / 1000;
                timerTv.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // Skipped when the fragment is detached or the booking has already gone through.
                if (getActivity() != null && !booked) {
                    Toast.makeText(getActivity(), getString(R.string.booking_reservation_expired), Toast.LENGTH_LONG).show();
                    cancelReservation();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_btn:
                book();
                break;
            case R.id.apply_promocode:
                applyPromoCode();
                break;
            case R.id.reviewprice_cancellation_policy:
                Intent policy = new Intent(getActivity(), CancellationActivity.class);
                // Passes the policy text loaded with the centre settings, which is null if those
                // have not arrived.
                policy.putExtra("cancellation_policy", cancellationPolicy);
                startActivity(policy);
                break;
            case R.id.membership_credits_header_lyt:
                // Toggles the credits detail between shown and hidden.
                membershipCreditLayoutFull.setVisibility(membershipCreditLayoutFull.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void applyPromoCode() {
        // Blank or whitespace-only input sends no request.
        String code = applyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ApplyCampaignRequest request = new ApplyCampaignRequest();
        request.setCode(code);
        // The invoice id goes both in the path argument and in the request body.
        request.setInvoiceId(invoiceId);
        if (AppSession.getInstance().getSelectedCenter() != null) {
            request.setCenterId(AppSession.getInstance().getSelectedCenter().getId());
        }
        showLoading(true);
        Subscription subscription = ApiClient.getApiService().applyCampaign(invoiceId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ApplyCampaignResponse>() {
                    @Override
                    protected void onSuccess(ApplyCampaignResponse response) {
                        showLoading(false);
                        // A code counts as accepted only when the response says it was applied.
                        // The invoice is then reloaded so the new prices show.
                        if (response != null && response.isApplied()) {
                            promoinnerlyt.setVisibility(View.VISIBLE);
                            promoconfirmed.setText(code);
                            applyPromocodeWarningTxt1.setVisibility(View.GONE);
                            loadInvoice();
                        } else {
                            applyPromocodeWarningTxt1.setVisibility(View.VISIBLE);
                            // Without an error message, the warning becomes visible with empty
                            // text.
                            applyPromocodeWarningTxt1.setText(response != null && response.getError() != null ? response.getError().getMessage() : "");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        showLoading(false);
                        applyPromocodeWarningTxt1.setVisibility(View.VISIBLE);
                        applyPromocodeWarningTxt1.setText(getString(R.string.internal_server_error));
                    }
                });
        subscriptions.add(subscription);
    }

    private void book() {
        // Consent is demanded only while its row is visible, which happens only when the loaded
        // centre settings enable AutoPay.
        if (consentRl.getVisibility() == View.VISIBLE && !chkConsentCc.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.booking_consent_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // A reschedule never confirms the new reservation; moveBooking releases it instead.
        if (rescheduledInvoice != null) {
            moveBooking();
            return;
        }
        ConfirmBookingRequest request = new ConfirmBookingRequest();
        request.setReservationId(reservationId);
        if (AppSession.getInstance().getSelectedCenter() != null) {
            request.setCenterId(AppSession.getInstance().getSelectedCenter().getId());
        }
        if (reserveSlotResponse != null) {
            // Slot bookings are copied from the reservation response when one was passed.
            request.setSlotBookings(reserveSlotResponse.getSlotBookings());
        }
        // The button is disabled while the request runs, so a second tap cannot send another
        // confirmation. Both outcomes enable it again.
        bookBtn.setEnabled(false);
        progressbarPayment.setVisibility(View.VISIBLE);
        Subscription subscription = ApiClient.getApiService().confirmBooking(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ConfirmBookingResponse>() {
                    @Override
                    protected void onSuccess(ConfirmBookingResponse response) {
                        progressbarPayment.setVisibility(View.GONE);
                        bookBtn.setEnabled(true);
                        // A null isConfirmed counts as not confirmed.
                        if (response != null && response.getIsConfirmed() != null && response.getIsConfirmed()) {
                            onBooked();
                        } else {
                            AppUtils.showToast(getActivity(), getString(R.string.internal_server_error));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        progressbarPayment.setVisibility(View.GONE);
                        bookBtn.setEnabled(true);
                        AppUtils.showToast(getActivity(), getString(R.string.internal_server_error));
                    }
                });
        subscriptions.add(subscription);
    }

    private void onBooked() {
        // The flag is set first so the countdown and cancelReservation can no longer release the
        // slot.
        booked = true;
        reservationTimer.cancel();
        // Empties the session's booked services now that they are booked.
        AppSession.getInstance().getBookedServices().clear();
        if (reviewCallback != null) {
            reviewCallback.setBackButtonVisible(false);
        }
        // the centre model the booking was made with carries no self check-in flag; the confirmation
        // then leaves its check-in card to the app-wide setting
        ConfirmAppointmentFragment confirm = ConfirmAppointmentFragment.newInstance(reservedInvoice, reserveSlotResponse, false, false);
        // Replaces the host's container with the confirmation, built from the invoice kept by
        // showInvoice.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, confirm, "fragment_confirm")
                .commit();
    }

    /**
     * Gives the new reservation back and moves the booking being rescheduled to its time.
     */
    private void moveBooking() {
        final String startTime = reservedStartTime();
        // The start time comes from the new reservation, and the group id from the booking being
        // moved.
        final String groupId = rescheduledInvoice.getAppointmentGroup().getAppointmentGroupId();
        // If either is missing, the tap does nothing and the button stays enabled.
        if (startTime == null || groupId == null) {
            return;
        }
        bookBtn.setEnabled(false);
        progressbarPayment.setVisibility(View.VISIBLE);
        HashMap<String, String> body = new HashMap<>();
        body.put("startTime", startTime);
        // The release runs first, and the reschedule is requested only after the release emits. A
        // failing release goes to onFailure without any reschedule.
        Subscription subscription = ApiClient.getApiService().releaseReservation(reservationId)
                .flatMap(released -> ApiClient.getApiService().rescheduleAppointment(groupId, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReserveSlotResponse>() {
                    @Override
                    protected void onSuccess(ReserveSlotResponse response) {
                        progressbarPayment.setVisibility(View.GONE);
                        bookBtn.setEnabled(true);
                        // Success ends the host with RESULT_OK. A server error shows its message
                        // and also closes the host. Any other reply only re-enables the button.
                        if (response != null && response.getIsReserved() != null && response.getIsReserved()) {
                            booked = true;
                            reservationTimer.cancel();
                            AppSession.getInstance().getBookedServices().clear();
                            Toast.makeText(getActivity(), getString(R.string.booking_reschedule_done), Toast.LENGTH_LONG).show();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else if (response != null && response.getError() != null) {
                            AppUtils.showToast(getActivity(), response.getError().getMessage());
                            getActivity().finish();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        progressbarPayment.setVisibility(View.GONE);
                        bookBtn.setEnabled(true);
                        AppUtils.showToast(getActivity(), getString(R.string.internal_server_error));
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The earliest start of the reserved services, as the server wrote it.
     */
    private String reservedStartTime() {
        // Compares the strings rather than parsed times, so they must share one sortable format;
        // given "09:15" and "10:30" it keeps "09:15". Returns null when no service has a start
        // time.
        String start = null;
        if (reservedInvoice != null && reservedInvoice.getAppointmentGroup() != null && reservedInvoice.getAppointmentGroup().getAppointmentServices() != null) {
            for (AppointmentService service : reservedInvoice.getAppointmentGroup().getAppointmentServices()) {
                String time = service.getStartTimeInCenter();
                if (time != null && (start == null || time.compareTo(start) < 0)) {
                    start = time;
                }
            }
        }
        return start;
    }

    /**
     * Leaving without booking: the held slot is given back and the screen closes.
     */
    public void cancelReservation() {
        // The countdown is stopped first so it cannot trigger a second release.
        if (reservationTimer != null) {
            reservationTimer.cancel();
        }
        // After a booking, or with no reservation to give back, the screen simply closes.
        if (booked || TextUtils.isEmpty(reservationId)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // The activity is captured now, so it is still finished if the fragment is detached when
        // the reply comes.
        final Activity activity = getActivity();
        // This request is not added to subscriptions, so the release and the closing still happen
        // after onDestroyView.
        ApiClient.getApiService().releaseReservation(reservationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReserveSlotResponse>() {
                    @Override
                    protected void onSuccess(ReserveSlotResponse response) {
                        // The screen closes whether or not the release succeeded.
                        activity.finish();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        activity.finish();
                    }
                });
    }

    /**
     * Add-ons changed (104), a card was saved (108) or a note was added (101): the invoice is read
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result other than RESULT_OK, leave the invoice as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 104 || requestCode == 108 || requestCode == 101)) {
            loadInvoice();
        }
    }

    private void showLoading(boolean loading) {
        if (loadingListener != null) {
            loadingListener.showLoading(loading);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it cannot end in a release after the view is gone.
        if (reservationTimer != null) {
            reservationTimer.cancel();
        }
        // Cancels pending requests so their callbacks do not reach the views after unbind.
        subscriptions.unsubscribe();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
