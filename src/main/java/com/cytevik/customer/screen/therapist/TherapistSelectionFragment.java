/*
 * Shows the therapists available for a booked service and records the user's choice. onCreateView
 * reads the arguments, subscribes to TherapistViewModel's live results and asks it for therapists.
 * The result gets an "any" entry and, when enabled, gender entries at its front, and is then shown
 * in a list. Choosing an entry stores it on the booked service in AppSession and starts a service
 * variant fetch. When that result arrives, matching booked services take the returned service
 * details and the host activity finishes with RESULT_OK.
 */
package com.cytevik.customer.screen.therapist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TherapistSelectionFragment extends BaseFragment implements TherapistListingAdapter.OnTherapistSelectedListener {


  @BindView(R.id.therapist_name_recyclerview)
  RecyclerView therapistNameRecyclerView;
  private String serviceId;
  private ArrayList<String> serviceIdList;
  private String selectedServiceName;
  /**
   * Host activity, cast in onAttach; it is used only to show or hide the loader.
   */
  private LoadingListener2 parentListener;

  /**
   * Holds the prepared list for each service id and is written after each therapist response.
   */
  private HashMap<String, ArrayList<RequestedTherapist>> therapistsByService = new HashMap<String, ArrayList<RequestedTherapist>>();
  TherapistListingAdapter therapistAdapter;
  private int posClicked;
  private TherapistViewModel viewModel;

  public TherapistSelectionFragment() {
    // Requires empty public constructor
  }

  /**
   * Packs the values under the same keys that onCreateView reads back, so the system can recreate
   * the fragment with its arguments intact.
   */
  public static TherapistSelectionFragment newInstance(String serviceId, ArrayList<String> serviceIdList, String serviceSelectedName, int posClicked) {
    Bundle args = new Bundle();
    args.putString("service_id", serviceId);
    args.putStringArrayList("service_id_list", serviceIdList);
    args.putString("service_selected_name", serviceSelectedName);
    args.putInt("pos_clicked", posClicked);
    TherapistSelectionFragment fragment = new TherapistSelectionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement LoadingListener2; any other context makes this cast throw
    // ClassCastException.
    parentListener = (LoadingListener2) context;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
    View retVal = inflater.inflate(R.layout.fragment_therapist_selection, container, false);
    ButterKnife.bind(this, retVal);

    viewModel = ViewModelProviders.of(this).get(TherapistViewModel.class);
    if (getArguments() != null) {
      serviceId = getArguments().getString("service_id");
      serviceIdList = getArguments().getStringArrayList("service_id_list");
      selectedServiceName = getArguments().getString("service_selected_name");
      posClicked = getArguments().getInt("pos_clicked");
    }

    // Observers are registered before the fetch below, so its results, loading flag and retry
    // signal reach this fragment. They use the fragment as lifecycle owner and stop when it is
    // destroyed.
    observeViewModel();

    boolean isQueueEnable = FeatureFlags2.isQueueEnable;

    String serviceIds;
    // With single-therapist selection and therapist-specific prices, therapists are requested for
    // every service in serviceIdList at once, each with its add-ons, joined by commas. For
    // example, service s1 with add-on a1 plus service s2 becomes "s1,a1,s2". Otherwise only the
    // current service and its add-ons are sent, as a list alongside serviceId.
    if (!AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection() && AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice()) {
      ArrayList<String> serviceStringlist = new ArrayList<>();

      // serviceIdList must be non-null here. The loop reassigns the serviceId field because
      // collectServiceIds reads it. After the loop, serviceId holds the last listed id, and that
      // id is later used to key the prepared list and for the variant fetch.
      for (String serviceIdListItem : serviceIdList) {
        serviceId = serviceIdListItem;
        serviceStringlist.addAll(collectServiceIds());
      }

      serviceIds = TextUtils.join(",", serviceStringlist);
      viewModel.fetchTherapists(AppSession.getInstance().getCenter().getId(), null, serviceIds, true, true, null, isQueueEnable);
    } else {
      ArrayList<String> serviceStringlist = collectServiceIds();
      viewModel.fetchTherapists(AppSession.getInstance().getCenter().getId(), serviceStringlist, null, null, true, serviceId, isQueueEnable);
    }

    return retVal;
  }

  /**
   * Observes the view model's results.
   */
  private void observeViewModel() {
    viewModel.getTherapistResult().observe(this, result -> onTherapistResult(result));
    viewModel.getServiceVariantResponse().observe(this, response -> onServiceVariantLoaded(response));
    viewModel.getLoading().observe(this, loading -> onLoadingChanged(loading));
    viewModel.getRetry().observe(this, retry -> onRetryRequested(retry));
  }
  /**
   * Null values from the LiveData are ignored in this handler and the ones that follow.
   */
  private void onTherapistResult(TherapistViewModel.TherapistResult result) {
    if (result != null) {
      onTherapistsLoaded(result.getResponse(), result.getServiceId());
    }
  }

  private void onServiceVariantLoaded(ServiceVariantListingResponse response) {
    if (response != null) {
      onServiceVariantUpdated(response);
    }
  }

  private void onLoadingChanged(Boolean loading) {
    if (loading != null) {
      setLoading(loading);
    }
  }

  private void onRetryRequested(Boolean retry) {
    if (retry != null && retry) {
      retry();
    }
  }

  /**
   * Collect service ids including add-ons
   */
  private ArrayList<String> collectServiceIds() {
    ArrayList<String> serviceStringlist = new ArrayList<>();
    // The service itself always comes first, followed by the add-ons of its booking if one exists.
    serviceStringlist.add(serviceId);
    ServiceBookedModel servicemodel = new ServiceBookedModel();
    ServiceCatDetails cd = new ServiceCatDetails();
    cd.setId(serviceId);
    servicemodel.setServiceCatDetails(cd);
    // The probe model carries only the category id, so the match depends on
    // ServiceBookedModel.equals. A result of -1 means the service is not booked and only its own
    // id is returned, e.g. ["s1"]. A booking with add-ons a1 and a2 gives ["s1","a1","a2"].
    int index = AppSession.getInstance().getBookedServices().indexOf(servicemodel);
    if (index != -1) {
      ServiceBookedModel serviceBookedModel = AppSession.getInstance().getBookedServices().get(index);
      ArrayList<AddOn> addOns = serviceBookedModel.getAddOn();
      for (AddOn addOn : addOns) {
        serviceStringlist.add(addOn.getId());
      }
    }
    return serviceStringlist;
  }

  /**
   * Show therapist list
   */
  private void showTherapists(TherapistResponse therapistResponse) {
    // Without a clicked position the adapter is never created and the list stays empty.
    if (posClicked != -1) {
      therapistAdapter =
          new TherapistListingAdapter(
              therapistResponse, selectedServiceName, posClicked, TherapistSelectionFragment.this.getActivity(),TherapistSelectionFragment.this);
      LinearLayoutManager subCategoryLayoutManager =
          new LinearLayoutManager(TherapistSelectionFragment.this.getActivity());
      therapistNameRecyclerView.setLayoutManager(subCategoryLayoutManager);
      therapistNameRecyclerView.setAdapter(therapistAdapter);
    }
  }

  public void onTherapistsLoaded(TherapistResponse therapistResponse, String serviceId) {
    prepareTherapistList(this.serviceId, therapistResponse);
    showTherapists(therapistResponse);
  }

  public void onServiceVariantUpdated(ServiceVariantListingResponse response) {
    // Every booked service whose category id equals the returned service id, ignoring case, gets
    // the returned service details. Entries with a null category or null id are skipped.
    for (ServiceBookedModel serviceBookedModel : AppSession.getInstance().getBookedServices()) {
      if (serviceBookedModel.getServiceCatDetails() != null && serviceBookedModel.getServiceCatDetails().getId() != null &&
           serviceBookedModel.getServiceCatDetails().getId().equalsIgnoreCase(response.getService().getId())) {
        int index = AppSession.getInstance().getBookedServices().indexOf(serviceBookedModel);
        ServiceBookedModel model = AppSession.getInstance().getBookedServices().get(index);
        model.setServiceCatDetails(response.getService());
      }
    }
    // This runs only once the variant response has arrived, so the screen closes after the booked
    // service is updated.
    finishWithResult();
  }
  private void finishWithResult() {

    // The fragment may already be detached when the response arrives; in that case nothing is
    // finished.
    if (getActivity() != null) {
      Intent intent = new Intent();
      final Activity activity = getActivity();
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();

    }
  }


  private void prepareTherapistList(String serviceId, TherapistResponse therapistResponse) {
    ArrayList<RequestedTherapist> therapistList =
        therapistResponse.getTherapists();
    // The "any" entry is always inserted at index 0 and starts selected. Its id is the Gender.ANY
    // value as a string.
    RequestedTherapist therapist = new RequestedTherapist();
    therapist.setName(
        String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
    therapist.setDisplayName(
        String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
    therapist.setGender(Gender.ANY.getValue());
    therapist.setId("" + Gender.ANY.getValue());
    therapist.setSelected(true);
    therapistList.add(0, therapist);

    // Gender entries follow "any" only when this setting is on. Both flags give any, male, female,
    // then the real therapists; only the female flag gives any, female; only the male flag gives
    // any, male.
    if(AppSession.getInstance().getSettings().getEnableTherapistGenderSelection()) {
      if (therapistResponse.getHasMaleTherapists()) {
        RequestedTherapist therapist2 = new RequestedTherapist();
        therapist2.setName(getString(R.string.any_male));
        therapist2.setDisplayName(getString(R.string.any_male));
        therapist2.setGender(Gender.MALE.getValue());
        therapist2.setId("" + Gender.MALE.getValue());
        therapistList.add(1, therapist2);
      }

      if (therapistResponse.getHasFemaleTherapists()) {
        RequestedTherapist therapist3 = new RequestedTherapist();
        therapist3.setName(getString(R.string.any_female));
        therapist3.setDisplayName(getString(R.string.any_female));
        therapist3.setGender(Gender.FEMALE.getValue());
        therapist3.setId("" + Gender.FEMALE.getValue());
        // Female goes after male when male was inserted, otherwise directly after "any".
        if (therapistResponse.getHasMaleTherapists()) {
          therapistList.add(2, therapist3);
        } else {
          therapistList.add(1, therapist3);
        }
      }
    }

    therapistsByService.put(serviceId, therapistList);
  }

  public void retry() {
  }

  public void setLoading(boolean loading) {
    if (parentListener != null) {
      parentListener.showLoading(loading);
    }
  }

  @Override
  public void onTherapistSelected(RequestedTherapist therapist, int position) {
    // position indexes AppSession's booked services, so it must fall within that list.
    ServiceBookedModel serviceBookedModel = AppSession.getInstance().getBookedServices().get(position);
    serviceBookedModel.setRequestedTherapist(therapist);
    AppSession.getInstance().setSelectedTherapist(therapist);
    String therapistId =
          therapist.getId().equalsIgnoreCase("-1") ? "" : therapist.getId();
    viewModel.fetchServiceVariants(serviceId, AppSession.getInstance().getCenter().getId(), therapistId);
    // Gender entries carry their Gender value as id, so the id alone separates male, female and
    // any choices from a specific therapist.
    if (therapistId.equalsIgnoreCase(String.valueOf(Gender.MALE.getValue()))) {
      HashMap<String, String> attr = new HashMap<String, String>();
      attr.put("Type", "male");
      AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.THERAPIST_SELECTION, attr);
    } else if (therapistId.equalsIgnoreCase(String.valueOf(Gender.FEMALE.getValue()))) {
      HashMap<String, String> attr = new HashMap<String, String>();
      attr.put("Type", "female");
      AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.THERAPIST_SELECTION, attr);
    } else if (therapistId.equalsIgnoreCase(String.valueOf(Gender.ANY.getValue()))) {
      HashMap<String, String> attr = new HashMap<String, String>();
      attr.put("Type", "any");
      AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.THERAPIST_SELECTION, attr);
    }
    else {
        HashMap<String, String> attr = new HashMap<String, String>();
        attr.put("From", "specific");
        AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.THERAPIST_SELECTION, attr);
    }
  }
}
