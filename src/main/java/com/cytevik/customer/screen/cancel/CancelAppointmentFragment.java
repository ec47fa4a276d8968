/*
 * Lets a customer cancel a booked appointment: it shows the services and date, a
 * cancellation-policy link and a list of cancel reasons, then sends an AppointmentCancelRequest
 * and hands the outcome to the host activity as a result intent before finishing it. onCreateView
 * reads the arguments written by newInstance, asks the presenter for center settings and reasons,
 * and builds the headline and policy spans. The presenter answers through onCenterSettingsLoaded,
 * showReasons and onCancelResponse. reasonId, cancelNote, autoPayEnabled and autoPayErrorMessage
 * are shared by the radio-group listener, submitCancellation and onCancelResponse, so what is sent
 * and returned depends on which of these callbacks has already run. When an auto-pay authorization
 * must be released, the cancel request is sent only after the release callback.
 */
package com.cytevik.customer.screen.cancel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.AutoPayManager;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.CancelAppointmentResponse;
import com.cytevik.customer.models.appointment.Reason;
import com.cytevik.customer.models.appointment.ReasonsResponseModel;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.AutoPayStatus;
import com.cytevik.customer.models.enums.ReasonActionType;
import com.cytevik.customer.models.enums.ReasonObjectType;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.screen.cancellation.CancellationActivity;
import com.cytevik.customer.utils.ActivityNavigator;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CheckInManager;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class CancelAppointmentFragment extends BaseFragment implements CancelContract.CancelView {

    @BindView(R.id.addcancel_edttxt)
    EditText addcancelEdttxt;
    @BindView(R.id.cancel_lyt_full)
    LinearLayout cancelLytFull;
    @BindView(R.id.addcancel_cancellation_policy)
    TextView cancellationPolicy;
    @BindView(R.id.cancellation_appointment_services)
    TextView cancellationServicesInfo;


    private String appointmentGroupId;
    private CancelContract.CancelPresenter presenter;
    private String cancelNote;
    private String serviceName, startTime, centerId;
    private boolean autoPayEnabled;

    private LoadingListener2 listener;

    /**
     * Holds the id of the checked reason button, which the radio-group listener in showReasons
     * copies from the button's view id.
     */
    private int reasonId = -1;

    @BindView(R.id.other_text)
    EditText otherText;
    private String cancellationPolicyText;
    private String autoPayErrorMessage;
    private AppointmentGroupWebstore appointment;
    /**
     * Number of services in the group; 1 selects the single-service headline, and any other value
     * adds a "more services" phrase built from size - 1.
     */
    private int size = 0;
    /**
     * Character counts of the two bold-italic runs in the headline, computed in onCreateView and
     * used only to place the spans.
     */
    private int serviceSpanLength;
    private int dateSpanLength;

    /**
     * Each value is stored under a Bundle key that onCreateView reads back, so the keys in both
     * places must match.
     */
    public static CancelAppointmentFragment newInstance(AppointmentGroupWebstore appointment, String appointmentGroupId, String centerID, String serviceName, int size, String startTime) {
        Bundle args = new Bundle();
        CancelAppointmentFragment fragment = new CancelAppointmentFragment();
        args.putParcelable("appointment", appointment);
        args.putString("appointment_group_id", appointmentGroupId);
        args.putString("center_id", centerID);
        args.putString("service_name", serviceName);
        args.putInt("size", size);
        args.putString("start_time", startTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement LoadingListener2; otherwise attaching
        // throws ClassCastException, and showProgress depends on this listener.
        listener = (LoadingListener2) context;
    }

    @BindView(R.id.radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.submit)
    TextView submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_cancel_appointment, container, false);
        ButterKnife.bind(this, mView);
        setHasOptionsMenu(true);
        // The policy link starts dimmed and disabled; onCenterSettingsLoaded or onPolicyAvailable
        // turns it on.
        setPolicyEnabled(false);

        presenter = new CancelPresenterImpl(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            centerId = bundle.getString("center_id");
            // The center-settings request starts here, and its callback sets autoPayEnabled and
            // may replace the policy text.
            presenter.getCenterSettings(centerId);
            this.appointment = bundle.getParcelable("appointment");
            this.appointmentGroupId = bundle.getString("appointment_group_id");
            this.serviceName = bundle.getString("service_name");
            this.size = bundle.getInt("size");
            this.startTime = bundle.getString("start_time");


            // newInstance writes no "add_note_data" key, so with its arguments the note starts as
            // the empty string.
            this.cancelNote = bundle.getString("add_note_data", "");
        }

        SpannableString name;
        // For example, size 3 formats more_services_text with "2" into the multi-service headline.
        if (size == 1) {
            name = new SpannableString(String.format(getString(R.string.cancel_appointment_name),
                    serviceName, DateUtils2.formatDate(startTime,
                            "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy")));
            // The bold run covers the service name plus one separator; in the multi-service case
            // it also covers the "more services" phrase and a second separator.
            serviceSpanLength = serviceName.length() + AppConstants.SPAN_SEPARATOR_LENGTH;
            dateSpanLength = DateUtils2.formatDate(startTime,
                    "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy").length();
        } else {
            name = new SpannableString(String.format(getString(R.string.cancel_appointment_name_more_services),
                    serviceName, String.format(getString(R.string.more_services_text), String.valueOf(size - 1)),
                    DateUtils2.formatDate(startTime,
                            "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy")));
            serviceSpanLength = serviceName.length()
                    + AppConstants.SPAN_SEPARATOR_LENGTH
                    + String.format(getString(R.string.more_services_text), String.valueOf(size - 1)).length()
                    + AppConstants.SPAN_SEPARATOR_LENGTH;
            dateSpanLength = DateUtils2.formatDate(startTime,
                    "yyyy-M-d'T'HH:mm:ss", "EEE, d MMM yyyy").length();
        }
        // The first span starts right after the heading's length, which assumes the formatted
        // headline begins with the cancel_appointment_heading text.
        name.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                getString(R.string.cancel_appointment_heading).length(),
                getString(R.string.cancel_appointment_heading).length() + serviceSpanLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The date span is counted back from the end: it skips DATE_SPAN_END_OFFSET trailing
        // characters and then covers dateSpanLength characters, so a 60-character headline with a
        // 15-character date starts the span at 60 - DATE_SPAN_END_OFFSET - 15.
        name.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                name.length() - AppConstants.DATE_SPAN_END_OFFSET - dateSpanLength,
                name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancellationServicesInfo.setText(name);


        // The policy line is shown only when the organization enables both appointment
        // cancellation and the cancellation policy.
        boolean shouldShowPolicy = (AppSession.getInstance().getOrganizationSettings().getEnableAppointmentCancellation()
                && AppSession.getInstance().getOrganizationSettings().isEnableCancellationPolicy());
        cancellationPolicy.setVisibility(shouldShowPolicy ? View.VISIBLE : View.GONE);
        String text = String.format(getString(R.string.cancellation_string_setting_honer), AppSession.getInstance().getOrganizationSettings().getCancelationLable());
        SpannableString stringBuilder = new SpannableString(text);
        // The span logs an analytics event and opens CancellationActivity with
        // cancellationPolicyText as read at tap time, so text set later by onCenterSettingsLoaded
        // is what gets shown.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                HashMap<String, String> map = new HashMap<>();
                map.put("From","cancelappointment");
                AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.CANCELLATION_POLICY_CLICKED, map);


                Intent intent = new Intent(getActivity(), CancellationActivity.class);
                intent.putExtra("cancellation_policy", cancellationPolicyText);
                ActivityNavigator.startActivity(getActivity(), intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.link_color));
            }
        };

        // setSpan rejects a negative start, so the organization's cancellation label must occur in
        // the formatted string.
        int start = text.indexOf(AppSession.getInstance().getOrganizationSettings().getCancelationLable());
        int end = text.indexOf("b");
        stringBuilder.setSpan(clickableSpan, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancellationPolicy.setText(stringBuilder);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        cancellationPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // The organization's policy text, trimmed, is the fallback; a blank or null value becomes
        // the empty string, and a non-empty center policy can replace it later.
        if (AppSession.getInstance().getOrganizationSettings().getCancellationPolicyText() != null && !TextUtils
                .isEmpty(AppSession.getInstance()
                        .getOrganizationSettings().getCancellationPolicyText().trim())) {
            cancellationPolicyText = AppSession.getInstance().getOrganizationSettings().getCancellationPolicyText().trim();
        } else {
            cancellationPolicyText = "";
        }

        if (cancelNote != null && !TextUtils.isEmpty(cancelNote)) {
            addcancelEdttxt.setText(cancelNote);
        }
        // The reasons for cancelling an appointment arrive in showReasons, which fills the radio
        // group.
        presenter.getReasons(1, 100, ReasonObjectType.Appointment.getValue(), ReasonActionType.Cancel.getValue(), 1, 1);


        // Any touch on the layout toggles the soft keyboard; returning false leaves the event to
        // the touched child views.
        cancelLytFull.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.toggleKeyboard(getActivity());
                return false;
            }
        });

        return mView;
    }

    @Override
    public void onCenterSettingsLoaded(GetCenterSettingResponse response) {
        // The link is enabled even when the response or its settings are null.
        setPolicyEnabled(true);
        if (response != null && response.getSettings() != null) {
            autoPayEnabled = response.getSettings().isAutoPayEnabledAtCenter();
        }
        // A non-empty center-level policy replaces the organization-level text used by the policy
        // link.
        if (response != null && response.getSettings() != null && !response.getSettings()
                .getCancellationPolicy().equals("")) {
            cancellationPolicyText = "";
            cancellationPolicyText = response.getSettings().getCancellationPolicy();
        }


    }


    @OnClick({R.id.submit})
    public void onClick(View view) {
        submitCancellation();
    }

    /**
     * Reads the note, builds the request and either sends it straight away or first releases an
     * auto-pay authorization; with an empty note it only shows a snackbar.
     */
    private void submitCancellation() {

        AppUtils.hideKeyboard(getActivity());
        OrganizationCatalogSettingsResponse response = AppSession.getInstance().getCatalogSettings();
        if (addcancelEdttxt.getVisibility() == View.VISIBLE) {
            cancelNote = addcancelEdttxt.getText().toString();
        }
        // otherText is read second, so when both fields are visible its text wins; when neither is
        // visible, cancelNote keeps the reason label stored by the radio-group listener.
        if (otherText.getVisibility() == View.VISIBLE) {
            cancelNote = otherText.getText().toString();
        }

        final AppointmentCancelRequest request = new AppointmentCancelRequest();

        if (!TextUtils.isEmpty(cancelNote)) {
            // The encoded note is also what onCancelResponse returns in the result intent.
            cancelNote = AppUtils.urlEncode(cancelNote);
            // reasonId is -1 for "Others". It is also -1 before any reason is picked, so the note
            // is then sent as a comment.
            if (reasonId != -1) {
                // With a reason picked, cancelNote holds that reason's label, and it goes out as a
                // comment only when the catalog settings make comments mandatory.
                if (response != null && response.getGeneral() != null && response.getGeneral().isCommentMandatory()) {
                    request.setReasonId(reasonId);
                    request.setComments(cancelNote);
                } else {
                    request.setReasonId(reasonId);
                }

            } else {
                request.setComments(cancelNote);
            }

            // The release runs only when auto-pay is on for the app and at this center,
            // authorization is enabled, release is not disabled, and the appointment's
            // authorization succeeded.
            if (AppUtils.isAutoPayEnabled() && autoPayEnabled && AppUtils.isAutoPayAuthorizationEnabled() && !AppUtils.isAutoPayReleaseDisabled()) {
                if (appointment.getInvTransactionStatusForAutoPay() == AutoPayStatus.AUTHSUCCESS.getValue()) {
                    String time = "";
                    // The time in the result message follows the device's 12- or 24-hour setting.
                    if (DateUtils2.is24HourFormat(getContext())) {
                        time = DateUtils2.formatDate(startTime,
                                "yyyy-M-d'T'HH:mm:ss", "HH:mm");
                    } else {
                        time = DateUtils2.formatDate(startTime,
                                "yyyy-M-d'T'HH:mm:ss", "h:mm a");
                    }
                    final String finalTime = time;
                    // Whatever the outcome of the release, the cancel request is sent from this
                    // callback; autoPayErrorMessage is set only when success is true, and
                    // isAutoPayDone picks the success or failure text.
                    AutoPayManager.getInstance().releaseAuthorization(appointment, true, new AutoPayManager.AutoPayCallback() {
                        @Override
                        public void onComplete(boolean success, boolean isAutoPayDone, String message) {
                            if (success) {
                                if (isAutoPayDone) {
                                    autoPayErrorMessage = String.format(getString(R.string.autopay_release_success_message), AppSession.getInstance().getOrganizationSettings().getAppointmentLable(), finalTime);
                                } else {
                                    autoPayErrorMessage = String.format(getString(R.string.autopay_release_failure_message), AppSession.getInstance().getOrganizationSettings().getAppointmentLable(), finalTime);
                                }
                            }
                            presenter.cancelAppointment(appointmentGroupId, request);
                        }
                    });
                } else {
                    presenter.cancelAppointment(appointmentGroupId, request);
                }
            } else {
                presenter.cancelAppointment(appointmentGroupId, request);
            }
        } else {
            AppUtils.showSnackBar(cancelLytFull, getString(R.string.enter_comment));

        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns with no effect if the fragment is detached; otherwise the result intent always
     * carries the note, and the activity finishes with OK or CANCELED depending on the returned
     * status.
     */
    @Override
    public void onCancelResponse(CancelAppointmentResponse appointmentCancellation) {
        if (getActivity() == null) return;

        Intent intent = new Intent();
        intent.putExtra("add_cancel_note", cancelNote);
        EmailValidator.clearCache();
        if (appointmentCancellation.getStatus() == AppointmentStatus.CANCELLED.getValue()) {

            HashMap<String, String> map = new HashMap<>();
            map.put("status", "success");

            // The analytics type comes from which input is showing: the plain comment box (no
            // reasons were listed), the Others box, or otherwise a picked reason.
            if (addcancelEdttxt.getVisibility() == View.VISIBLE) {
                map.put("Type", "comment");
            } else if (reasonId == -1 && otherText.getVisibility() == View.VISIBLE) {
                map.put("Type", "other");
            } else {
                map.put("Type", "reason");
            }
            AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.CANCEL_APPOINTMENT, map);

            // autoPayErrorMessage is still null here unless the release callback reported success.
            if (AppUtils.isAutoPayEnabled() && autoPayEnabled && AppUtils.isAutoPayAuthorizationEnabled()) {
                if (appointment.getInvTransactionStatusForAutoPay() == AutoPayStatus.AUTHSUCCESS.getValue()) {
                    intent.putExtra("cancel_apt_authorization_error_message", autoPayErrorMessage);
                }
            }

            getActivity().setResult(Activity.RESULT_OK, intent);

            String startTime = "";
            if (appointment != null && appointment.getAppointmentDetails() != null && appointment.getAppointmentDetails().size() > 0) {
                startTime = appointment.getAppointmentDetails().get(0).getStartTime();

            }
            // The check-in entry is keyed by group id and the first detail's start time, with a
            // trailing underscore; with no details the key becomes the group id plus two
            // underscores.
            String key = appointmentGroupId + "_" + startTime + "_";
            CheckInManager.getInstance().remove(key);
        } else {
            if (appointmentCancellation.getError() != null) {
                // The partial-payment error code gets a local message containing the appointment
                // label; any other error passes the server's message through.
                if (appointmentCancellation.getError().getStatusCode().equals(AppConstants.PARTIAL_PAYMENT_ERROR_CODE)) {
                    intent.putExtra("cancel_apt_error_message", String.format(getString(R.string.cancellation_error_due_to_partial_payment), AppSession.getInstance().getOrganizationSettings().getAppointmentLable()));
                } else {
                    intent.putExtra("cancel_apt_error_message", appointmentCancellation.getError().getMessage());
                }
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("status", "failure");
            AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.CANCEL_APPOINTMENT, map);

            if (AppUtils.isAutoPayEnabled() && autoPayEnabled && AppUtils.isAutoPayAuthorizationEnabled()) {
                if (appointment.getInvTransactionStatusForAutoPay() == AutoPayStatus.AUTHSUCCESS.getValue()) {
                    intent.putExtra("cancel_apt_authorization_error_message", autoPayErrorMessage);
                }
            }

            getActivity().setResult(Activity.RESULT_CANCELED, intent);
        }
        getActivity().finish();
    }

    /**
     * Intentionally empty: the presenter is created in onCreateView rather than injected here.
     */
    @Override
    public void setPresenter(CancelContract.CancelPresenter presenter) {

    }

    @Override
    public void showReasons(ReasonsResponseModel reasons) {
        if (reasons != null) {
            // The first state matches unchecked buttons and the second matches checked ones.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                            R.color.black,
                            R.color.button_bg_color
                    }
            );
            if (reasons.getReasons() != null && reasons.getReasons().size() > 0) {
                for (Reason reason : reasons.getReasons()) {
                    AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(getContext());
                    // The reason's primary key becomes the view id, which the radio-group listener
                    // reads back as reasonId.
                    appCompatRadioButton.setId(reason.getReasonpk());
                    appCompatRadioButton.setText(reason.getName());
                    appCompatRadioButton.setButtonTintList(colorStateList);
                    radioGroup.addView(appCompatRadioButton);
                    appCompatRadioButton.setPadding(10, 30, 10, 30);

                }
                // Once reasons exist, the plain comment box is hidden, so the note comes either
                // from the picked reason's label or from the Others box.
                if (reasons.getReasons().size() > 0) {
                    addcancelEdttxt.setVisibility(View.GONE);
                    // The Others button gets no explicit id; the group listener recognizes it only
                    // by its text.
                    AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(getContext());
                    appCompatRadioButton.setText(getString(R.string.Others));
                    appCompatRadioButton.setButtonTintList(colorStateList);
                    appCompatRadioButton.setPadding(10, 30, 10, 30);
                    radioGroup.addView(appCompatRadioButton);
                    appCompatRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Showing otherText is what makes submitCancellation read the note
                            // from it; unchecking hides it again.
                            if (isChecked) {
                                otherText.setVisibility(View.VISIBLE);
                                otherText.setFocusable(true);
                                otherText.requestFocus();
                            } else
                                otherText.setVisibility(View.GONE);
                        }
                    });
                }

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        RadioButton radioButton = radioGroup.findViewById(i);
                        // The text is compared ignoring case, so a server reason named like the
                        // Others string is also treated as Others and sets reasonId to -1.
                        if (!radioButton.getText().toString().equalsIgnoreCase(getString(R.string.Others))) {
                            reasonId = radioButton.getId();
                            // Picking a reason copies its label into cancelNote, so
                            // submitCancellation finds a non-empty note without typed text.
                            cancelNote = radioButton.getText().toString();
                        } else {
                            reasonId = -1;
                        }

                    }
                });
            }
        }
    }

    @Override
    public void showProgress(boolean visibility) {
        // Forwards to the activity listener captured in onAttach.
        listener.showProgress(visibility);
    }

    /**
     * The alpha shows the state visually, and setEnabled stops taps on the link while disabled.
     */
    public void setPolicyEnabled(boolean enabled) {
        if (enabled) {
            cancellationPolicy.setAlpha(1.0f);
            cancellationPolicy.setEnabled(true);
        } else {
            cancellationPolicy.setAlpha(0.5f);
            cancellationPolicy.setEnabled(false);
        }
    }

    @Override
    public void onPolicyAvailable() {
        setPolicyEnabled(true);
    }
}
