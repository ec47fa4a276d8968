/*
 * Shows an editable form for the guest's first name, last name, e-mail and phone, and saves it
 * through the presenter. The form is filled from the session guest when there is one; otherwise
 * the presenter fetches the details and onGuestDetailsLoaded fills the form. Saving builds a
 * GuestUpdateReq around editedGuest, and onGuestUpdated later stores that same object in the
 * session, so each response is paired with whatever the latest save put in editedGuest. Loading
 * state is forwarded to the host activity.
 */
package com.cytevik.customer.screen.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.GuestUpdateReq;
import com.cytevik.customer.models.appointment.GuestUpdateResponse;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

/**
 * Edits the signed-in guest's name, e-mail and phone. The session guest changes only once the
 * server has saved the edit; the screen then closes.
 */
public class GuestProfileFragment extends BaseFragment implements AccountContract.AccountView {

    private AccountContract.AccountPresenter presenter;
    /**
     * The host activity, which shows the loading indicator for this screen.
     */
    private LoadingListener2 accountHost;
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;
    private View profileLyt;
    /**
     * Set by saveProfile and read by onGuestUpdated; null until the first save.
     */
    private GuestEmployee editedGuest;

    public static GuestProfileFragment newInstance() {
        GuestProfileFragment fragment = new GuestProfileFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LoadingListener2, or this cast throws ClassCastException when
        // the fragment attaches.
        accountHost = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guest_profile_edit, container, false);
        profileLyt = rootView.findViewById(R.id.profile_edit_lyt);
        firstName = rootView.findViewById(R.id.et_profile_first_name);
        lastName = rootView.findViewById(R.id.et_profile_last_name);
        email = rootView.findViewById(R.id.et_profile_email);
        phone = rootView.findViewById(R.id.et_profile_phone);
        rootView.findViewById(R.id.btn_profile_save).setOnClickListener(view -> saveProfile());
        // Created before the form is filled because the else branch below needs it to fetch the
        // details.
        presenter = new GuestProfilePresenterImpl(this);
        GuestEmployee guest = AppSession.getInstance().getGuestEmployee();
        if (guest != null) {
            firstName.setText(guest.getGuestFName());
            lastName.setText(guest.getGuestLName());
            email.setText(guest.getEmail());
            phone.setText(guest.getGuestPhone());
        } else {
            presenter.loadGuestDetails();
        }
        return rootView;
    }

    /**
     * The edit goes on a copy of the session guest, so a failed save leaves the session as it was.
     */
    private void saveProfile() {
        GuestEmployee guest = AppSession.getInstance().getGuestEmployee();
        // With no session guest the edit starts from an empty GuestEmployee, so only the four form
        // fields are set on it.
        editedGuest = guest != null ? (GuestEmployee) guest.clone() : new GuestEmployee();
        // Every value is trimmed, e.g. " 555 0100 " is sent as "555 0100".
        editedGuest.setGuestFName(firstName.getText().toString().trim());
        editedGuest.setGuestLName(lastName.getText().toString().trim());
        editedGuest.setEmail(email.getText().toString().trim());
        editedGuest.setGuestPhone(phone.getText().toString().trim());
        GuestUpdateReq request = new GuestUpdateReq();
        // Without a selected centre the request goes out with no centre id.
        if (AppSession.getInstance().getSelectedCenter() != null) {
            request.setCenterId(AppSession.getInstance().getSelectedCenter().getCenterId());
        }
        request.setGuest(editedGuest);
        request.setIgnoreGuestSetting(true);
        presenter.updateGuest(request);
    }

    @Override
    public void onGuestDetailsLoaded(GuestDetailsResponse response) {
        // A null response, or one without a guest, leaves the form as it is.
        if (response != null && response.getGuest() != null) {
            Guest guest = response.getGuest();
            firstName.setText(guest.getFirstName());
            lastName.setText(guest.getLastName());
            email.setText(guest.getEmail());
            // Without a mobile phone the field is set to null, which a TextView shows as empty.
            phone.setText(guest.getMobilePhone() != null ? guest.getMobilePhone().getNumber() : null);
        }
    }

    @Override
    public void onGuestUpdated(GuestUpdateResponse response) {
        // getSuccess is checked for null first, so a missing flag counts as not saved instead of
        // failing on unboxing.
        if (response != null && response.getSuccess() != null && response.getSuccess()) {
            // Only a confirmed save replaces the session guest with the edited copy.
            AppSession.getInstance().setGuestEmployee(editedGuest);
            AppUtils.showSnackBar(profileLyt, getString(R.string.profile_saved));
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (response != null && response.getError() != null) {
            AppUtils.showSnackBar(profileLyt, response.getError().getMessage());
        }
    }

    @Override
    public void setPresenter(AccountContract.AccountPresenter presenter) {
    }

    @Override
    public void showLoading(boolean show) {
        // Forwarded to the host, so the presenter's loading calls drive the activity's indicator.
        accountHost.showLoading(show);
    }
}
