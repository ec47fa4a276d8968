/*
 * Shows one queued guest's booking as a pager card with the guest's name and gender icon, the
 * first service name with a count of the remaining services, and the requested therapist's name
 * and icon. newInstance stores the booking as a parcelable under "queue_booking_data", and
 * onCreateView reads it back after the views are bound. bindSummary then fills the guest and
 * service rows, and onCreateView fills the therapist row itself. Tapping the "more services" label
 * opens QueueGuestInformationActivity with the same booking under the same key.
 */
package com.cytevik.customer.screen.queue.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;
import com.cytevik.customer.screen.queue.summary.guestservices.QueueGuestInformationActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

public class QueueGuestServicesPagerFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.queu_simmary_icon_iv)
    ImageView queuSimmaryIconIv;
    @BindView(R.id.queu_summary_guest_name)
    TextView queuSummaryGuestName;
    @BindView(R.id.queu_summary_service_lable_tv)
    TextView queuSummaryServiceLableTv;
    @BindView(R.id.queu_summary_service_name_tv)
    TextView queuSummaryServiceNameTv;
    @BindView(R.id.queu_summary_service_more_tv)
    TextView queuSummaryServiceMoreTv;
    @BindView(R.id.queu_summary_therapist_icon_iv)
    ImageView queuSummaryTherapistIconIv;
    @BindView(R.id.queu_summary_therapist_name_tv)
    TextView queuSummaryTherapistNameTv;
    @BindView(R.id.queue_service_summary)
    CardView queueServiceSummary;
    /**
     * Assigned in onCreateView only when arguments exist, then reused by openGuestInformation as
     * the extra it forwards.
     */
    private QueueBookingInitializationModel bookingModel;

    /**
     * The key "queue_booking_data" must match the one read in onCreateView and the extra written
     * in openGuestInformation, or the booking will not be found.
     */
    public static QueueGuestServicesPagerFragment newInstance(QueueBookingInitializationModel booking) {
        Bundle args = new Bundle();
        QueueGuestServicesPagerFragment fragment = new QueueGuestServicesPagerFragment();
        args.putParcelable("queue_booking_data", booking);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_guestservices_pager_fragment, container, false);
        // Binding must come before bindSummary and the therapist code below, because both write to
        // the bound view fields.
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            bookingModel = getArguments().getParcelable("queue_booking_data");
            // bindSummary reads the bookingModel field, so the field has to be assigned on the
            // line above first.
            bindSummary();

            RequestedTherapist requestedTherapist = bookingModel.getRequestedTherapist();
            // The "any" string is the fallback name when no therapist was requested, since it is
            // only replaced inside the null check.
            String displayName = getString(R.string.any);
            if (requestedTherapist != null) {
                displayName = AppointmentUtils.getTherapistFullName(requestedTherapist);

                // The neutral body colour is applied first, so a therapist of another gender, or a
                // disabled gender-colour setting, keeps it; the gender branches below overwrite it
                // only when the setting is on.
                queuSummaryTherapistIconIv.setColorFilter(ContextCompat.getColor(queuSummaryTherapistIconIv.getContext(), R.color.body_text_color));
                queuSummaryTherapistNameTv.setTextColor(ContextCompat.getColor(queuSummaryTherapistNameTv.getContext(), R.color.body_text_color));
                if (requestedTherapist.getGender() == Gender.MALE.getValue()) {
                    queuSummaryTherapistIconIv.setImageResource(R.drawable.ic_therapist_male);
                    if (AppSession.getInstance().getAppSettings().getEnableTherapistGenderColor()) {
                        queuSummaryTherapistIconIv.setColorFilter(ContextCompat.getColor(queuSummaryTherapistIconIv.getContext(), R.color.all_gender_male));
                        queuSummaryTherapistNameTv.setTextColor(ContextCompat.getColor(queuSummaryTherapistNameTv.getContext(), R.color.all_gender_male));
                    }
                } else if (requestedTherapist.getGender() == Gender.FEMALE.getValue()) {
                    queuSummaryTherapistIconIv.setImageResource(R.drawable.ic_therapist_female);
                    if (AppSession.getInstance().getAppSettings().getEnableTherapistGenderColor()) {
                        queuSummaryTherapistIconIv.setColorFilter(ContextCompat.getColor(queuSummaryTherapistIconIv.getContext(), R.color.all_gender_female));
                        queuSummaryTherapistNameTv.setTextColor(ContextCompat.getColor(queuSummaryTherapistNameTv.getContext(), R.color.all_gender_female));
                    }
                } else {
                    // Any gender value other than male or female gets the "any" icon and keeps the
                    // neutral colour set above.
                    queuSummaryTherapistIconIv.setImageResource(R.drawable.ic_therapist_any);
                }
            }

            // A non-empty display name wins over the computed full name; otherwise displayName
            // holds the full name, or "any" when no therapist was requested.
            String therapistFullName = requestedTherapist != null && !TextUtils.isEmpty(requestedTherapist.getDisplayName())
                    ? requestedTherapist.getDisplayName()
                    : displayName;

            queuSummaryTherapistNameTv.setText(therapistFullName);

            // The click reaches onClick, which opens the guest information screen; bindSummary
            // makes this label visible only when there is more than one service.
            queuSummaryServiceMoreTv.setOnClickListener(this);

        }
        return view;
    }

    /**
     * Assumes the booking's service list has at least one entry, because it reads index 0 without
     * checking.
     */
    private void bindSummary() {
        if (null != bookingModel) {
            Guest guest = bookingModel.getGuest();
            if (guest != null) {
                queuSummaryGuestName.setText(AppointmentUtils.getGuestFullName(guest));
            }
            // A null guest, or a gender other than male or female, falls through to the "any"
            // guest icon.
            if (guest != null && guest.getGender() == Gender.MALE.getValue()) {
                queuSimmaryIconIv.setImageResource(R.drawable.ic_male_guest);
            } else if (guest != null && guest.getGender() == Gender.FEMALE.getValue()) {
                queuSimmaryIconIv.setImageResource(R.drawable.ic_female_guest);
            } else {
                queuSimmaryIconIv.setImageResource(R.drawable.ic_any_guest);
            }
            Service service = bookingModel.getServiceList().get(0).getService();
            int servicesCount = bookingModel.getServiceList().size();
            String serviceName = service.getName();
            // The service's display name replaces its plain name only when it is non-empty.
            if (service.getDisplayName() != null
                    && !TextUtils.isEmpty(service.getDisplayName())) {
                serviceName = service.getDisplayName();
            }
            queuSummaryServiceNameTv.setText(serviceName);
            // With 3 services the label shows 3 - 1 = 2 through the more_services_lable format;
            // this method only ever sets the label to VISIBLE, never hides it.
            if (servicesCount > 1) {
                queuSummaryServiceMoreTv.setVisibility(View.VISIBLE);
                // The count is turned into a string ("2" in the example) because it fills a string
                // placeholder in the format.
                String services = String.format(getResources().getString(R.string.more_services_lable), servicesCount - 1 + "");
                queuSummaryServiceMoreTv.setText(services);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queu_summary_service_more_tv:
                openGuestInformation();
                break;
        }
    }

    /**
     * The booking goes out under the same key it arrived with, so the next screen reads it the
     * same way.
     */
    private void openGuestInformation() {
        Intent intent = new Intent(getActivity(), QueueGuestInformationActivity.class);
        intent.putExtra("queue_booking_data", bookingModel);
        startActivity(intent);
    }
}
