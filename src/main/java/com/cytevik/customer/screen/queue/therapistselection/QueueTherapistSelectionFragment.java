/*
 * Loads the therapists for the session's selected services at the current center, adds generic
 * choices at the top, and returns the one the user taps to the calling activity. onCreateView
 * binds the views, builds a presenter with this fragment as its view, collects service ids from
 * SessionManager and starts the fetch. The presenter reports back through showProgress,
 * showMessage and onTherapistsLoaded. The last of these builds the final list in prepareTherapists
 * and shows it through a fresh adapter. A tap ends the activity with the picked entry as its
 * result.
 */
package com.cytevik.customer.screen.queue.therapistselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * A simple {@link Fragment} subclass.
 */
public class QueueTherapistSelectionFragment extends BaseFragment implements QueueTherapistSelectionAdapater.TherapistClickListener,
        QueueTherapistSelectionContract.QueueTherapistSelectionView {

    @BindView(R.id.queue_therapistlisting_rv)
    RecyclerView queueTherapistlistingRv;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    ArrayList<RequestedTherapist> therapists = new ArrayList<>();
    /**
     * Ids of the session's services, sent with the therapist request; rebuilt on every
     * onCreateView.
     */
    private ArrayList<String> serviceIds = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads from it.
     */
    public static QueueTherapistSelectionFragment newInstance() {
        Bundle args = new Bundle();
        QueueTherapistSelectionFragment fragment = new QueueTherapistSelectionFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_therapistlisting, container, false);
        ButterKnife.bind(this, view);
        // The presenter is held only in this local variable. This fragment is passed as its view,
        // so results come back through the contract callbacks.
        QueueTherapistSelectionContract.QueueTherapistSelectionPresenter queueTherapistSelectionPresenter = new QueueTherapistSelectionPresenterImpl(this);

        List<Service> services = SessionManager.getInstance().getServices();
        // serviceIds is a field, so it is cleared first; recreating the view does not append the
        // same ids again.
        serviceIds.clear();
        // With no services in the session, an empty id list is sent.
        if (services != null && services.size() > 0){
            for (int i = 0; i < services.size(); i++) {
                serviceIds.add(services.get(i).getId());
            }
        }

        // The request uses the current center's id, the collected ids and a fixed value of 100.
        queueTherapistSelectionPresenter.fetchTherapists(AppSession.getInstance().getCenter().getId(), serviceIds, 100);

        return view;
    }

    /**
     * Each call makes a new adapter and layout manager, replacing whatever the list showed before;
     * the adapter uses the given list directly.
     */
    private void showTherapists(ArrayList<RequestedTherapist> therapistS) {
        QueueTherapistSelectionAdapater therapistSelectionAdapater = new QueueTherapistSelectionAdapater(therapistS, QueueTherapistSelectionFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        queueTherapistlistingRv.setLayoutManager(layoutManager);
        queueTherapistlistingRv.setAdapter(therapistSelectionAdapater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends the tapped entry back under the extra key queue_therapist_data with RESULT_OK and
     * closes the host activity. A generic entry arrives here just like a real one, with its gender
     * value as its id.
     */
    @Override
    public void onTherapistClick(RequestedTherapist therapist) {
        Intent intent = new Intent();
        intent.putExtra("queue_therapist_data", therapist);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    public void setPresenter(QueueTherapistSelectionContract.QueueTherapistSelectionPresenter presenter) {

    }

    @Override
    public void onTherapistsLoaded(TherapistResponse response) {
        prepareTherapists(response);
    }

    @Override
    public void showMessage(String msg) {
        // The snackbar is anchored on the list view.
        AppUtils.showSnackBar(queueTherapistlistingRv, msg);
    }

    @Override
    public void showProgress(boolean isLoading) {
        progressbar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }


    /**
     * Puts the generic choices ahead of the real therapists. With gender selection enabled and
     * both flags true, the list starts Any, Any male, Any female, then the fetched therapists.
     * With only female therapists it starts Any, Any female. With the setting off, only Any is
     * added.
     */
    private void prepareTherapists(TherapistResponse response) {
        ArrayList<RequestedTherapist> therapistList = response.getTherapists();

        RequestedTherapist requestedTherapistAny = new RequestedTherapist();
        // The any_therapist string is a format pattern filled with the configured therapist label;
        // the same text is used for name, first name and display name.
        requestedTherapistAny.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
        requestedTherapistAny.setFirstName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));

        requestedTherapistAny.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
        requestedTherapistAny.setGender(Gender.ANY.getValue());
        requestedTherapistAny.setId(String.valueOf(Gender.ANY.getValue())); // Id is gender here
        // Only the Any entry is marked selected.
        requestedTherapistAny.setSelected(true);

        // Index 0 keeps Any first whatever the response holds, including an empty list.
        therapistList.add(0, requestedTherapistAny);

        if (AppSession.getInstance().getSettings().getEnableTherapistGenderSelection()) {
            if (response.getHasMaleTherapists()) {
                RequestedTherapist requestedTherapistMale = new RequestedTherapist();
                requestedTherapistMale.setName(getString(R.string.any_male));
                requestedTherapistMale.setFirstName(getString(R.string.any_male));
                requestedTherapistMale.setDisplayName(getString(R.string.any_male));
                requestedTherapistMale.setGender(Gender.MALE.getValue());
                requestedTherapistMale.setId(String.valueOf(Gender.MALE.getValue())); // Id is gender here
                therapistList.add(1, requestedTherapistMale);
            }

            if (response.getHasFemaleTherapists()) {
                RequestedTherapist requestedTherapistFemale = new RequestedTherapist();
                requestedTherapistFemale.setName(getString(R.string.any_female));
                requestedTherapistFemale.setFirstName(getString(R.string.any_female));
                requestedTherapistFemale.setDisplayName(getString(R.string.any_female));
                requestedTherapistFemale.setGender(Gender.FEMALE.getValue());
                requestedTherapistFemale.setId(String.valueOf(Gender.FEMALE.getValue())); // Id is gender here
                // Female goes right after Male when Male was inserted, and otherwise right after
                // Any.
                if (response.getHasMaleTherapists())
                    therapistList.add(2, requestedTherapistFemale);
                else
                    therapistList.add(1, requestedTherapistFemale);
            }

        }

        showTherapists(response.getTherapists());
    }


}
