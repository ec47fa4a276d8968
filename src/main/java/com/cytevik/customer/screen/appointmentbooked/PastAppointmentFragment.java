/*
 * Shows the customer's past appointments in a paged, pull-to-refresh list and runs a multi-step
 * rebooking flow for any listed group. The presenter loads pages into an adapter. The shared page
 * counter in AppConstants decides whether loading shows through the host activity or through the
 * inline progress bar. Rebooking clears the session's booked service models and asks the presenter
 * about each non-add-on service. It then rebuilds a ServiceBookedModel from each reply. Once every
 * service has replied, the flow moves through finishing-service selection, add-on selection and
 * the therapist picker, linked by request codes that onActivityResult handles. Feedback and
 * digital-form screens also return here, to reload the list or to offer a rebook.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.events.DataChangedEvent;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.appointment.WebstoreCustomServiceModel;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.enums.GenderAnotherDeprecated;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.screen.addon.AddonSelectionActivity;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.service.FinishingServiceSelectionActivity;
import com.cytevik.customer.screen.therapist.TherapistPickerActivity;
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, as the adapter's listener for row actions, and as a click
 * listener whose handler does nothing.
 */
public class PastAppointmentFragment extends BaseFragment implements View.OnClickListener, PastAppointmentFragmentAdapter.PastAppointmentListener, AppointmentBookedContract.AppointmentBookedView {
    private LinearLayoutManager layoutManager;


    @BindView(R.id.past_aapointment_recyclerview)
    RecyclerView pastAapointmentRecyclerview;
    @BindView(R.id.noTextData)
    TextView noTextData;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.progressbarRebook)
    ProgressBar progressbarRebook;


    @BindView(R.id.past_aapointment_full_ll)
    LinearLayout pastAapointmentFullLl;

    /**
     * Set in onCreateView and cleared by the first setLoading(false). While it is set, each resume
     * shows the loading indicator again.
     */
    private boolean shouldRefreshOnResume = false;
    /**
     * Lets continueAfterFinishing advance to add-ons or the therapist picker only once per rebook.
     * onRebook sets it back to true.
     */
    private boolean finishingPending = true;



    /**
     * Creates the fragment with an empty argument bundle; nothing is read from the arguments.
     */
    public static PastAppointmentFragment newInstance() {
        Bundle args = new Bundle();
        PastAppointmentFragment fragment = new PastAppointmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AppointmentBookedPresenter presenter;
    /**
     * Set once a page comes back with no groups. It stops the scroll listener from asking for more
     * pages until a swipe refresh clears it.
     */
    private boolean reachedEnd;
    /**
     * The host activity, cast in onAttach. Page-one loading and the list's own load indicator are
     * shown through it.
     */
    private LoadingListener2 loadingHost;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Created from the first non-empty page and appended to after that. It stays null while
     * nothing has loaded, and showAppointments uses that to choose the empty state.
     */
    private PastAppointmentFragmentAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement LoadingListener2 throws
        // ClassCastException here.
        loadingHost = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booked_past_appointment, container, false);
        ButterKnife.bind(this, view);

        presenter = new AppointmentBookedPresenter(this);
        // Resets the shared page counter so the first request is page one, and its loading shows
        // through the host activity rather than the inline bar.
        AppConstants.pageNumber = 1;
        shouldRefreshOnResume = true;

        // The first load starts before the refresh and scroll listeners are set up. Its reply goes
        // to onAppointmentsLoaded or onNoAppointments.
        presenter.loadAppointments(UserApptRequestType.PAST.getValue(), "");

        // Registered here and unregistered in onDestroyView, so DataChangedEvent reaches the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);

        layoutManager = new LinearLayoutManager(getActivity());
        pastAapointmentRecyclerview.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh drops the loaded rows and the end marker, so the reply rebuilds
                // the list from page one.
                if(adapter!=null) {
                    adapter.clearAppointments();
                    reachedEnd =false;
                }
                // The reload runs only while the spinner is still showing. The spinner is then
                // hidden at once, and the host's loading indicator covers the request instead.
                if(refreshLayout!=null&&refreshLayout.isRefreshing()) {
                    AppConstants.pageNumber = 1;
                    presenter.loadAppointments(UserApptRequestType.PAST.getValue(),"");
                }
                refreshLayout.setRefreshing(false);
            }
        });

        pastAapointmentRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 rows loaded, the first visible position at 4 and 6 rows on
                // screen, 4 + 6 >= 10, so the next page is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // No request is made while the inline bar shows a page load, or after an empty
                // page. Requests also wait until the counter has passed 1, because page one is
                // fetched in onCreateView.
                if (progressbar.getVisibility() == View.GONE && !reachedEnd) {
                    if (AppConstants.pageNumber > 1 && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        presenter.loadAppointments(UserApptRequestType.PAST.getValue(), "");
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until setLoading(false) has run once, resuming shows the loading indicator again. After
        // that, resumes leave it alone.
        if (shouldRefreshOnResume) {
            setLoading(true);
        }
    }



    /**
     * Number of successful rebook replies for the current group. It is compared with
     * AppUtils.countServices to tell when every service is back, and onRebook resets it to zero.
     */
    private int loadedCount;

    /**
     * The group whose feedback screen was opened last. It is read when that screen returns with
     * request code 141.
     */
    private AppointmentGroupWebstore selectedWebstore;
    /**
     * @param index               of current appointment detail
     */
    @Override
    public void addRebookService(ServiceVariantListingResponse response, AppointmentGroupWebstore item, int index) {
        // Called once per service requested in onRebook, and index locates that appointment inside
        // the group. On success the reply is counted and its variant is stored in the session map.
        // It is then turned into a ServiceBookedModel that carries the requested therapist,
        // appointment id, category details, prerequisites, service or variant, and add-ons. Error
        // replies show their message and are not counted.
        AppointmentDetails appt = item.getAppointmentDetails().get(index);
        if (response.getError() == null) {
            loadedCount++;
            Variant var =   AppUtils.toVariant(appt.getServiceDetails());
            AppSession.getInstance().getServiceVariantMap()
                    .put(response.getService(), var);
            ServiceBookedModel bookedModel = new ServiceBookedModel();
            bookedModel.setRequestedTherapist(resolveRequestedTherapist(appt));
            bookedModel.setAppointmentId(appt.getId());
            Service serviceModel = AppUtils.toService(appt.getServiceDetails());
            // For a variant reply, the category details carry only the parent id taken from the
            // appointment. A plain service uses the reply itself as its category.
            if (response.getService().isVariant()) {
                bookedModel.setServiceVariantCatDetails(response.getService());

                ServiceCatDetails catDetails = new ServiceCatDetails();
                catDetails.setId(appt.getServiceDetails().getParentId());
                bookedModel.setServiceCatDetails(catDetails);
            } else {
                bookedModel.setServiceCatDetails(response.getService());
            }

            // Prerequisite rules are copied onto the variant when the reply is a variant that
            // enforces them. Otherwise they go onto the service model, and only if it enforces
            // them. The prerequisite list goes on the booked model whenever the reply has one.
            if(response.getService().getPrerequisites()!=null) {
                if(response.getService().isVariant()&&response.getService().isEnforcePreRequisites()) {
                    var.setEnforcePreRequisites(response.getService().isEnforcePreRequisites());
                    var.setClubPreRequisites(response.getService().isClubPreRequisites());
                    var.setPreRequisiteValidityDays(response.getService().getPreRequisiteValidityDays());
                    var.setPrerequisites(response.getService().getPrerequisites());
                    var.setPrerequisiteType(response.getService().getPrerequisiteType());
                } else {
                    if(response.getService().isEnforcePreRequisites()) {
                        serviceModel.setEnforcePreRequisites(response.getService().isEnforcePreRequisites());
                        serviceModel.setClubPreRequisites(response.getService().isClubPreRequisites());
                        serviceModel.setPreRequisiteValidityDays(response.getService().getPreRequisiteValidityDays());
                        serviceModel.setPrerequisites(response.getService().getPrerequisites());
                        serviceModel.setPrerequisiteType(response.getService().getPrerequisiteType());
                    }
                }
                bookedModel.setServicePrequisiteList(response.getService().getPrerequisites());
            }
            // The branch follows the appointment's own variant flag, not the reply's. It decides
            // whether the booked model holds the variant, or a selected service with frequency,
            // finishing-service and parallel-group data from the reply.
            if (appt.getServiceDetails().getIsVariant()) {
                bookedModel.setVariant(var);
                bookedModel.getVariant().setParallelGroupFKs(response.getService().getParallelGroupFKs());
            }
            else {
                bookedModel.setService(serviceModel);
                bookedModel.getService().setSelected(true);
                bookedModel.getService().setCatalogServiceFrequency(response.getService().getCatalogServiceFrequency());
                bookedModel.getService().setEnableCatalogServiceFrequency(response.getService().isEnableCatalogServiceFrequency());
                bookedModel.getService().setHasFinishingService(response.getService().getHasFinishingService());
                bookedModel.getService().setFinishingServiceIDs(response.getService().getFinishingServiceIDs());
                bookedModel.getService().setParallelGroupFKs(response.getService().getParallelGroupFKs());
            }
            //add already selected addons to the booked model
            ArrayList<AddOn> addonSelectedBookedApp = new ArrayList<>();
            // Each previously chosen add-on is kept only if the reply's add-on list still contains
            // it, matched by AddOn equality. Each kept add-on is marked non-mandatory. If the
            // matching catalogue entry is mandatory, the booked model records its mandatory add-on
            // as already answered.
            if(appt != null && appt.getServiceDetails() != null
                    && appt.getServiceDetails().getSelectedAddons() != null
                    && appt.getServiceDetails().getSelectedAddons().size()>0){
                for(WebstoreCustomServiceModel addon : appt.getServiceDetails().getSelectedAddons()){
                    AddOn o1 = AppUtils.toAddOn(addon);
                    o1.setMandatory(false);
                    //add only if you have this addon in main list
                    if(response.getService().getAddOns().contains(o1)){
                        int indexAdd = response.getService().getAddOns().indexOf(o1);
                        if(response.getService().getAddOns().get(indexAdd).getMandatory()){
                            bookedModel.setMandatoryAddOnAnswered(true);
                        }
                        addonSelectedBookedApp.add(o1);
                    }
                }
            }
            bookedModel.setAddOn(addonSelectedBookedApp);
            // A session-wide list that AppUtils' checks and the later booking screens read.
            // onRebook clears it before each rebook.
            AppSession.getInstance().getBookedServiceModels()
                    .add(bookedModel);

            Log.d("Rebook>>", index + "count>>" + loadedCount + "after>" +AppUtils.countServices(item));
            // Example: a group with three services produces three replies. Only the third accepted
            // reply, with loadedCount at 3, hides the loading indicator and moves the flow on.
            if (loadedCount == AppUtils.countServices(item)) {
                setLoading(false);

                // Opens the finishing-service screen, request code 131, for every booked service
                // or variant that has a finishing service not yet chosen, so several screens can
                // be opened in turn. When none is missing, the flow goes straight to add-ons or
                // therapists.
                if (!AppUtils.isFinishingSelectionComplete()) {
                    for (ServiceBookedModel model : AppSession.getInstance().getBookedServiceModels()) {
                        if (model != null && model.getService() != null && model.getService().getHasFinishingService() && !AppUtils.hasSelectedFinishingService(model.getService(), null)) {
                            openFinishingService(model.getService(), null, false);
                        } else if (model != null && model.getVariant() != null && model.getVariant().getHasFinishingService() && !AppUtils.hasSelectedFinishingService(null, model.getVariant())) {
                            openFinishingService(null, model.getVariant(), false);
                        }
                    }
                } else {
                    showNextRebookStep();
                }

            }
        } else {
            String message = response.getError().getMessage();
            AppUtils.showMessage(pastAapointmentFullLl, message);
        }
    }

    /**
     * Opens the add-on screen when AppUtils reports that one is needed, and the therapist picker
     * otherwise.
     */
    private void showNextRebookStep() {
        if (AppUtils.needsAddonSelection()) {
            openAddonSelection();
        } else {
            openTherapistPicker();
        }
    }

    @Override
    public void onAppointmentsLoaded(GuestAppointmentResponse response) {
        // Shows the host's indicator while rows are added. showAppointments hides it again at its
        // end.
        loadingHost.showLoading(true);
        showAppointments(response);
        refreshLayout.setRefreshing(false);

    }


    @Override
    public void onActionSelected(AppointmentBookedContract.ActionCallback action) {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Logs the event, then opens the finishing-service screen for the service, or for the variant
     * when no service is given, with request code 131. Does nothing once the fragment is detached
     * from its activity.
     */
    private void openFinishingService(Service serviceModel, Variant variantModel, boolean forPrerequisites) {
        if (getActivity() != null) {

            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("From", "past");
            AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.FINISHING_SERVICE, attrs);

            Intent intent = new Intent(getActivity(), FinishingServiceSelectionActivity.class);
            if(serviceModel!=null ) {
                intent.putExtra("service_data", serviceModel);
            }else if(variantModel!=null) {
                intent.putExtra("variant_data", variantModel);
            }
            intent.putExtra("service_for_prerequisites", forPrerequisites);
            intent.putExtra("service_cat_pager_position", 0);

            startActivityForResult(intent, 131);

        }
    }


    /**
     * Maps the appointment's stored therapist-preference code to a RequestedTherapist. SPECIFIC
     * copies the named therapist's details. ANY, MALE and FEMALE build a placeholder whose id is
     * the matching Gender value as text. Any other code returns null. Example: a MALE preference
     * gives name and display name from R.string.any_male, gender Gender.MALE's value, and that
     * value as a string id.
     */
    private RequestedTherapist resolveRequestedTherapist(AppointmentDetails requestedTherapistDetails) {
        RequestedTherapist requestedTherapist;
        if (requestedTherapistDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(requestedTherapistDetails.getTherapistDetails().getName());
            requestedTherapist.setDisplayName(requestedTherapistDetails.getTherapistDetails().getDisplayName());
            requestedTherapist.setGender(requestedTherapistDetails.getTherapistDetails().getGender());
            requestedTherapist.setId(requestedTherapistDetails.getTherapistDetails().getId());
        } else if (requestedTherapistDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setGender(Gender.ANY.getValue());
            requestedTherapist.setId("" + Gender.ANY.getValue());
        } else if (requestedTherapistDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(getString(R.string.any_male));
            requestedTherapist.setDisplayName(getString(R.string.any_male));
            requestedTherapist.setGender(Gender.MALE.getValue());
            requestedTherapist.setId("" + Gender.MALE.getValue());
        } else if (requestedTherapistDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(getString(R.string.any_female));
            requestedTherapist.setDisplayName(getString(R.string.any_female));
            requestedTherapist.setGender(Gender.FEMALE.getValue());
            requestedTherapist.setId("" + Gender.FEMALE.getValue());
        } else {
            requestedTherapist = null;
        }
        return requestedTherapist;
    }
    /**
     * A null or empty group list marks the end of paging. Groups with no countable services are
     * dropped. The first non-empty page creates the adapter, and later pages are appended to it.
     * While there is still no adapter, the empty state is shown.
     */
    private void showAppointments(GuestAppointmentResponse response) {
        if (response.getAppointmentGroups() != null && response.getAppointmentGroups().size() > 0) {
            List<AppointmentGroupWebstore> filterAppointments = filterNonEmptyGroups(response);
            if (filterAppointments.size() > 0) {
                if (adapter == null) {
                    adapter = new PastAppointmentFragmentAdapter(filterAppointments, getActivity(), this);
                    pastAapointmentRecyclerview.setAdapter(adapter);
                } else {
                    adapter.addAppointments(filterAppointments);
                }
            }
        } else {
            reachedEnd = true;
        }
        if (adapter == null) {
            showEmptyState(response);
        } else {
            noTextData.setVisibility(View.GONE);

        }
        loadingHost.showLoading(false);

    }


    /**
     * Keeps only the groups whose AppUtils.countServices is above zero, in their original order.
     * Returns an empty list for a null response.
     */
    private List<AppointmentGroupWebstore> filterNonEmptyGroups(GuestAppointmentResponse response) {
        List<AppointmentGroupWebstore> list = new ArrayList<>();
        if (response != null && response.getAppointmentGroups().size() > 0) {
            for (AppointmentGroupWebstore appointmentGroup : response.getAppointmentGroups()) {
                if (AppUtils.countServices(appointmentGroup) > 0) {
                    list.add(appointmentGroup);
                }
            }
        }
        return list;
    }

    /**
     * Shows the no-data text when the response has no groups and hides it otherwise, then stops
     * the refresh spinner.
     */
    private void showEmptyState(GuestAppointmentResponse response) {
        noTextData.setVisibility(View.VISIBLE);

        if (response.getAppointmentGroups() == null || response.getAppointmentGroups().size() < 1) {
            noTextData.setVisibility(View.VISIBLE);
        } else {
            noTextData.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);

    }

    @Override
    public void onNoAppointments() {
        noTextData.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

    }


    @Override
    public void setLoading(boolean loading) {
        if (!loading) {
            shouldRefreshOnResume = false;
        }
        if (AppConstants.pageNumber == 1) {
            loadingHost.showLoading(loading);
        } else {
            progressbar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so no events arrive after the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setRebookProgress(boolean show) {
        progressbarRebook.setVisibility((show)?View.VISIBLE:View.GONE);
    }

    /**
     * Starts a rebook of one appointment group. It picks the center, resets the session's booked
     * models, the reply counter and the finishing guard, then sends one presenter request per
     * non-add-on service. Each request passes the service's position, so addRebookService can find
     * the appointment again.
     */
    @Override
    public void onRebook(CenterNew centerAppointment, AppointmentGroupWebstore item) {

        String centerId;
        // Uses the given center's id when there is one. Otherwise, or if reading it throws, the
        // session's current center is used.
        try{
            if(centerAppointment !=null) {
                centerId = centerAppointment.getId();
            }else{
                centerId = AppSession.getInstance().getCurrentCenter().getCenterId();
            }
        }catch (Exception ex){
            centerId = AppSession.getInstance().getCurrentCenter().getCenterId();
            ex.printStackTrace();
        }

        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("From", "rebook");
        AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.REBOOK, attrs);

        AppSession.getInstance().getBookedServiceModels().clear();
        loadedCount = 0;
        finishingPending = true;
        for (int i = 0; i < item.getAppointmentDetails().size(); i++) {
            setRebookProgress(true);
            // A null add-on flag counts as not an add-on. Example: flags null, true and false
            // request only the first and third services.
            if (item.getAppointmentDetails().get(i).getServiceDetails().getIsAddon() == null
                    || item.getAppointmentDetails().get(i).getServiceDetails().getIsAddon() != null
                    && !item.getAppointmentDetails().get(i).getServiceDetails().getIsAddon()) {
                // A service that has variants is requested by its parent id, and any other by its
                // own id.
                String serviceId = item.getAppointmentDetails().get(i) != null
                        && item.getAppointmentDetails().get(i).getServiceDetails().getHasVariant()
                        ? item.getAppointmentDetails().get(i).getServiceDetails().getParentId()
                        : item.getAppointmentDetails().get(i).getServiceDetails().getId();
                presenter.rebookService(serviceId, centerId, "", item, i);
            }

        }
    }

    /**
     * Request code 129. Its OK result opens the therapist picker.
     */
    private void openAddonSelection() {
        Intent intent = new Intent(getActivity(), AddonSelectionActivity.class);
        intent.putExtra("is_mandatory", true);
        intent.putExtra("from_past_appt_screen", true);
        startActivityForResult(intent, 129);

    }

    /**
     * AppUtils.prepareBooking runs before the picker opens. The picker is started from the
     * activity without a request code, so no result comes back here.
     */
    private void openTherapistPicker() {
        if(getActivity()!=null) {
            AppUtils.prepareBooking(getContext());
            Intent intent = new Intent(getActivity(), TherapistPickerActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRebookUnavailable() {
        // The appointment label from the session's label provider is put into the not-bookable
        // message.
        AppUtils.showMessage(pastAapointmentFullLl, String.format(getString(R.string.appointment_not_bookable), AppSession.getInstance().getLabelProvider().getAppointmentLable()));
    }

    /**
     * Opens the digital-form screen with request code 117. With two or more forms it starts at the
     * first one and passes the whole list as multiple forms. With one form it also passes whether
     * that form is a service form. A null or empty list opens nothing, though the open event is
     * still logged.
     */
    @Override
    public void onFormRequired(ArrayList<DigitalFormModel> list, int position, AppointmentGroupWebstore item) {

        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("From", "past");
        AnalyticsHelper.logEvent(AnalyticsEvents.FormEvents.FORM_OPEN, attrs);

        if (list != null && list.size() > 1) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", list.get(0));
            intent.putExtra("appointment", item);
            intent.putExtra("is_multiple_forms", true);
            intent.putParcelableArrayListExtra("form_data_list", list);
            startActivityForResult(intent, 117);
        } else if (list != null && list.size() > 0) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", list.get(0));
            intent.putExtra("is_multiple_forms", false);
            intent.putExtra("appointment", item);
            intent.putParcelableArrayListExtra("form_data_list", list);
            intent.putExtra("is_service_form", list.get(0).isServiceForm());
            startActivityForResult(intent, 117);
        }
    }

    /**
     * Stores the group so the 141 result can offer a rebook for it, then opens feedback for the
     * group's center with skipping turned off.
     */
    @Override
    public void onFeedback(String appointmentGroupId, AppointmentGroupWebstore item) {

        HashMap<String, String> attrs = new HashMap<>();
        selectedWebstore=item;
        attrs.put("Type", "read");
        attrs.put("From", "past");
        AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_OPEN, attrs);

        String centerId = item.getCenterDetails().getId();
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        intent.putExtra("appointment_group_id", appointmentGroupId);
        intent.putExtra("center_id", centerId);
        intent.putExtra("show_feedback_skip", false);
        startActivityForResult(intent, 141);
    }

    /**
     * Only RESULT_OK results are handled. 117 reloads past appointments. 131 either continues the
     * rebook or reopens selection for finishing services still missing. 129 opens the therapist
     * picker. 141 may offer a rebook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 117:
                    presenter.loadAppointments(UserApptRequestType.PAST.getValue(), "");
                    Timber.d("form callback coming");
                    return;
                case 131:
                    boolean finishingService = data.getExtras().getBoolean("finishing_service");

                    // Several finishing screens may return, one per booked model. Only once all of
                    // them are chosen does the flow continue.
                    if (finishingService && AppUtils.isFinishingSelectionComplete()) {
                        continueAfterFinishing(finishingService);
                    } else if (finishingService && !AppUtils.isFinishingSelectionComplete()) {
                        for (ServiceBookedModel model : AppSession.getInstance().getBookedServiceModels()) {
                            if (model != null && model.getService() != null && model.getService().getHasFinishingService() && !AppUtils.hasSelectedFinishingService(model.getService(), null)) {
                                openFinishingService(model.getService(), null, false);
                            } else if (model != null && model.getVariant() != null && model.getVariant().getHasFinishingService() && !AppUtils.hasSelectedFinishingService(null, model.getVariant())) {
                                openFinishingService(null, model.getVariant(), false);
                            }
                        }
                    }
                    break;
                case 129:
                    openTherapistPicker();
                    break;


                case 141:
                    // The prompt appears only when the flag does not disable it, the feedback
                    // screen asked for it, and the stored entry for this group is "true". The
                    // entry is first set to "false", so each group is prompted at most once. The
                    // good_rating extra chooses which prompt text is used.
                    HashMap<String, String> prefs = AppUtils.getRebookAlertMap();
                    String id = selectedWebstore.getAppointmentGroupId();

                    if(!FeatureFlags2.rebookAlertDisabled&&data.getBooleanExtra("rebook_alert", false)){
                        if(prefs.containsKey(id)&&prefs.get(id).equalsIgnoreCase("true")) {
                            AppUtils.putRebookAlert(id, "false");
                            DialogUtils.showConfirmDialog(getActivity(), (data.getBooleanExtra("good_rating", false))?String.format(getString(R.string.rebook_alert_text_good_rating), AppSession.getInstance().getLabelProvider().getAppointmentLable()): String.format(getString(R.string.rebook_alert_text), AppSession.getInstance().getLabelProvider().getAppointmentLable()), getString(R.string.yes), getString(R.string.no), new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean click) {
                                    // Yes makes the group's center current, when it converts, and
                                    // starts a rebook of that group. Both answers are logged.
                                    if(click) {
                                        HashMap<String, String> attrs = new HashMap<>();
                                        attrs.put("action", "yes");
                                        AnalyticsHelper.logEvent(AnalyticsEvents.RebookAlertEvents.REBOOK_ALERT, attrs);

                                        CenterNew centerNew = AppUtils.toCenter(selectedWebstore.getCenterDetails());
                                        if(centerNew!=null) {
                                            AppSession.getInstance().setCurrentCenter(centerNew);
                                        }
                                        onRebook(centerNew, selectedWebstore);
                                    }else{
                                        HashMap<String, String> attrs = new HashMap<>();
                                        attrs.put("action", "no");
                                        AnalyticsHelper.logEvent(AnalyticsEvents.RebookAlertEvents.REBOOK_ALERT, attrs);
                                    }
                                }
                            });
                        }
                    }
                    break;

            }


        }

    }

    /**
     * Several finishing screens can each return OK. finishingPending lets only the first complete
     * return go on to add-ons or the therapist picker.
     */
    private void continueAfterFinishing(boolean finishingService) {
        if (finishingPending) {
            if (finishingService && AppUtils.needsAddonSelection()) {
                openAddonSelection();
            } else {
                openTherapistPicker();
            }
            finishingPending = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
