/*
 * Profile picker for queue sign-in. It searches guests by the saved mobile number and shows them
 * in a grid, and the user picks exactly one profile. On done, that guest is saved as logged-in and
 * as the guest list, and a token request carrying the OTP, verification id, pre-login token and
 * guest id goes to the presenter. onTokenReceived stores the returned token and the chosen guest,
 * then opens service selection.
 */
package com.cytevik.customer.screen.queue.guest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.token.GetUserTokenRequest;
import com.cytevik.customer.models.queue.token.GetUserTokenResponse;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueProfileSelectionFragment extends BaseFragment implements QueueGuestProfileAdapter.GuestSelectionListener,QueueGuestContract.View {

    @BindView(R.id.rv_guest_profile)
    RecyclerView rvGuestProfile;

    @BindView(R.id.btn_guest_selection_done)
    Button btnDone;

    /**
     * Holds at most one guest, because onGuestSelected clears the list before adding.
     */
    private List<Guest> selectedGuests = new ArrayList<>();

    private QueueGuestContract.Presenter presenter;
    private LoadingListener2 progressHost;
    /**
     * Read from the arguments in loadArguments and used only when the token request is built.
     */
    private String otp;
    private String verificationId;


    /**
     * The token parameter is stored under the "otp" key and later sent as the request's OTP.
     */
    public static QueueProfileSelectionFragment newInstance(String token, String verificationId) {
        QueueProfileSelectionFragment fragment = new QueueProfileSelectionFragment();
        Bundle args = new Bundle();
        args.putString("otp", token);
        args.putString("verification_id", verificationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        progressHost = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.queue_fragment_profile_selection, container, false);

        ButterKnife.bind(this, v);

        presenter = new QueueGuestPresenter(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When no number is saved, the default is empty and no search runs.
        String phone = PrefsManager.getInstance().getString("mobile_number", "");

        if (!TextUtils.isEmpty(phone)) {
            presenter.searchGuests(phone);
        }

        // The arguments are read after the search has started; they are needed only once done is
        // pressed.
        loadArguments();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            otp = bundle.getString("otp");
            verificationId = bundle.getString("verification_id");
        }
    }

    @Override
    public void showSearchResults(SearchGuestsResponse response) {
        Log.d("Result>>>", new Gson().toJson(response));
        // A null or empty response leaves the grid unpopulated.
        if (response != null && response.getGuests().size() > 0) {
            setupAdapter(response.getGuests());
        }
    }

    @Override
    public void onTokenReceived(GetUserTokenResponse response) {
        if(getActivity() != null) {
            PrefsManager.getInstance().putBoolean("first_time_login", false);
            PrefsManager.getInstance().putString("access_token", response.getToken());
            // get(0) depends on the guest chosen before the token request was sent.
            PrefsManager.getInstance().putString("queue_loggedin_user", new Gson().toJson(selectedGuests.get(0)));

            Intent queueIntent = new Intent(getActivity(), QueueServiceSelectionActivity.class);
            startActivity(queueIntent);
            getActivity().finish();
        }
    }

    @Override
    public void showMessage(String msg) {
        //no impl
    }

    @Override
    public void showProgress(boolean show) {
        progressHost.showProgress(show);
    }

    @Override
    public void setPresenter(QueueGuestContract.Presenter presenter) {
        //no imp
    }

    @Override
    public void onGuestSelected(Guest guest) {
        selectedGuests.clear();
        selectedGuests.add(guest);
        btnDone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGuestDeselected(Guest guest) {
        selectedGuests.remove(guest);
        btnDone.setVisibility(View.GONE);
    }

    private void setupAdapter(List<Guest> guests) {
        // No preselected list is passed, so the grid starts with nothing chosen.
        QueueGuestProfileAdapter adapter = new QueueGuestProfileAdapter(guests, QueueProfileSelectionFragment.this, false, null,true);

        rvGuestProfile.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvGuestProfile.setAdapter(adapter);
    }

    @OnClick(R.id.btn_guest_selection_done)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guest_selection_done:
                // Saves the chosen guest before requesting the token, so SessionManager already
                // holds it when onTokenReceived runs.
                if (selectedGuests.size() > 0) {
                    SessionManager.getInstance().saveLoggedInGuest(selectedGuests.get(0));
                    SessionManager.getInstance().saveGuests(selectedGuests);
                    submitToken();
                }
                break;
        }
    }

    private void submitToken() {
        GetUserTokenRequest request = new GetUserTokenRequest();
        request.setOtp(otp);
        // Falls back to an empty string when no pre-login token is stored.
        request.setToken(PrefsManager.getInstance().getString("access_token_before_login", ""));
        request.setUserId(selectedGuests.get(0).getId());
        request.setVerificationId(verificationId);

        presenter.requestUserToken(request);
    }
}
