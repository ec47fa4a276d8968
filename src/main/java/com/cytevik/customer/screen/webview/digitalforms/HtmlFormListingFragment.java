/*
 * Lists an appointment's digital forms in a RecyclerView and opens the tapped form in
 * HtmlFormWebActivity. newInstance stores the form list and the appointment in the arguments.
 * onCreateView reads them back and builds an HtmlFormListAdapter with this fragment as its click
 * listener. The host must implement HomeFragment.Listeners.MessageListener, which sets the toolbar
 * title. A RESULT_OK result with request code 117 closes the host activity with an OK result, and
 * starts a multi-form screen when the appointment yields more than one form.
 */
package com.cytevik.customer.screen.webview.digitalforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HtmlFormListingFragment extends BaseFragment implements HtmlFormListAdapter.FormClickListener {

    /**
     * Filled by ButterKnife.bind in onCreateView, through HtmlFormListingFragment_ViewBinding.
     */
    @BindView(R.id.digitalFormRv)
    RecyclerView digitalFormRv;
    private Context context;
    private TextView screenMessage;
    /**
     * Read from the arguments in onCreateView; openMultipleForms rebuilds the form list from it.
     */
    private AppointmentGroupWebstore appointment;
    private HomeFragment.Listeners.MessageListener messageListener;

    /**
     * The keys "digital_form" and "appointment" must match the ones onCreateView reads back.
     */
    public static HtmlFormListingFragment newInstance(ArrayList<DigitalFormModel> digitalFormModelList, AppointmentGroupWebstore appointment) {

        Bundle args = new Bundle();
        HtmlFormListingFragment fragment = new HtmlFormListingFragment();
        args.putParcelableArrayList("digital_form", digitalFormModelList);
        args.putParcelable("appointment", appointment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host does not implement MessageListener;
        // HtmlFormWebActivity implements it.
        this.messageListener = (HomeFragment.Listeners.MessageListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_htmlform_listing, container, false);
        ButterKnife.bind(this, view);
        screenMessage = view.findViewById(R.id.formScreenMsg);
        // getArguments() is assumed to be non-null, so the fragment must be created through
        // newInstance.
        ArrayList<DigitalFormModel> digitalFormModelList = getArguments().getParcelableArrayList("digital_form");
        appointment = getArguments().getParcelable("appointment");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        HtmlFormListAdapter htmlformItemAdapter = new HtmlFormListAdapter(digitalFormModelList, getActivity(), this);
        digitalFormRv.setLayoutManager(linearLayoutManager);
        digitalFormRv.setAdapter(htmlformItemAdapter);
        messageListener.updateTitle(getString(R.string.forms));
        // With a null or empty list, the message view keeps whatever text the layout gives it.
        if (digitalFormModelList != null && digitalFormModelList.size() > 0) {
            updateScreenMessage(digitalFormModelList);
        }
        setHasOptionsMenu(true);
        // The form-opened analytics event is sent with an empty parameter map.
        Map<String, String> params = new HashMap<String, String>();
        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_OPENED, params);
        return view;
    }

    /**
     * Shows the view prompt only when every form is done, and the reminder otherwise.
     */
    private void updateScreenMessage(ArrayList<DigitalFormModel> digitalFormModelList) {
        boolean isformsubmitted = false;
        // The loop stops at the first form that is not submitted, view-only or filled, and leaves
        // the flag false. For example, flags done, not done, done give false after the second
        // item.
        for (int i = 0; i < digitalFormModelList.size(); i++) {
            if (digitalFormModelList.get(i).getFormDetail() != null &&
                    (digitalFormModelList.get(i).getFormDetail().getSubmitted()
                            || Boolean.TRUE.equals(digitalFormModelList.get(i).getFormDetail().getViewonly())
                            || digitalFormModelList.get(i).getFormDetail().getFilled())) {
                isformsubmitted = true;
            } else {
                isformsubmitted = false;
                break;
            }
        }
        if (isformsubmitted) {
            screenMessage.setText(getString(R.string.click_forms_to_view));
        } else {
            screenMessage.setText(getString(R.string.To_ensure_forms));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 117 is the request code used by both openMultipleForms and onFormClick. Results for
        // onFormClick arrive here through HtmlFormWebActivity.onActivityResult, which finds this
        // fragment by its tag and forwards them.
        if (resultCode == Activity.RESULT_OK && requestCode == 117) {
            timber.log.Timber.d("form callback coming");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            openMultipleForms();
        }
    }

    public void openMultipleForms() {
        // A multi-form screen opens only when the list holds more than one form. It gets the first
        // form as form_data and the whole list as form_data_list; otherwise nothing starts.
        ArrayList<DigitalFormModel> digitalFormModels = AppUtils.buildFormModelsFromWebstore(appointment);
        if (digitalFormModels != null && digitalFormModels.size() > 1) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", digitalFormModels.get(0));
            intent.putExtra("appointment", appointment);
            intent.putExtra("is_multiple_forms", true);
            intent.putParcelableArrayListExtra("form_data_list", digitalFormModels);
            startActivityForResult(intent, 117);
        }

    }

    @Override
    public void onFormClick(ArrayList<DigitalFormModel> digitalFormModels, int position) {
        // If the model or its appointment group id is null, the intent carries no extras, and
        // HtmlFormWebActivity then falls back to empty ids.
        DigitalFormModel digitalFormModel = digitalFormModels.get(position);
        Intent intent = new Intent(context, HtmlFormWebActivity.class);
        if (digitalFormModel != null && digitalFormModel.getAppointmentGrpIdId() != null) {
            intent.putExtra("appointment_id", digitalFormModel.getAppointmentGrpIdId());
            intent.putExtra("center_id", digitalFormModel.getCenterId());
            if (digitalFormModel.getFormDetail() != null) {
                intent.putExtra("owner_id", digitalFormModel.getFormDetail().getOwnerId());
                intent.putExtra("is_service_form", digitalFormModel.getFormDetail().getServiceForm());
            }
            intent.putExtra("form_data", digitalFormModel);
        }
        // The form is started from the activity, not the fragment, so the host's onActivityResult
        // receives the result first.
        getActivity().startActivityForResult(intent, 117);
    }
}
