/*
 * Hosts the mandatory add-on question list and, when Done is pressed, writes the answers into the
 * booked services in AppSession, then finishes the activity with RESULT_OK. The launch flags from
 * newInstance choose the analytics source and tell the adapter whether to ask again for earlier
 * "no" answers. The adapter calls onAnswersChanged after each answer, and the fragment rereads
 * AppSession's add-ons to enable Done once all are answered. saveAnswers matches each add-on to a
 * booked service by id, adds or removes it from that service's add-on list and marks the service
 * as answered.
 */
package com.cytevik.customer.screen.addon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.addon.MandatoryAddon;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MandatoryAddonFragment extends BaseFragment implements MandatoryAddonAdapter.AnswerListener {

    private MandatoryAddonAdapter adapter;
    @BindView(R.id.rvMandatoryAddon)
    RecyclerView rvMandatoryAddon;
    @BindView(R.id.doneBtn)
    Button btnDone;
    @BindView(R.id.parent)
    RelativeLayout parent;
    private boolean fromQuickbook;
    public boolean fromPastAppt;

    /**
     * Flags go into the arguments bundle; onCreateView reads them back with the same keys.
     */
    public static MandatoryAddonFragment newInstance(boolean fromQuickbookScreen, boolean fromPastAppoinetment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_quickbook_screen", fromQuickbookScreen);
        bundle.putBoolean("from_past_appt_screen", fromPastAppoinetment);
        MandatoryAddonFragment fragment = new MandatoryAddonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mandatory_addon, container, false);
        ButterKnife.bind(this, v);
        // Without arguments both flags stay false, and the view is logged with the service-list
        // source.
        if (getArguments() != null) {
            fromQuickbook = getArguments().getBoolean("from_quickbook_screen", false);
            fromPastAppt = getArguments().getBoolean("from_past_appt_screen", false);
        }
        // Quickbook is checked first, so when both flags are true the event uses
        // "From"="quickbook"; the other two cases use the key "Type".
        if (fromQuickbook) {
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "quickbook");
            AnalyticsHelper.logEvent(AnalyticsEvents.EventNames.MANDATORY_ADDON_VIEWED, params);
        } else if (fromPastAppt) {
            final HashMap<String, String> source = new HashMap<>();
            source.put("Type", "rebook");
            AnalyticsHelper.logEvent(AnalyticsEvents.EventNames.MANDATORY_ADDON_VIEWED, source);
        } else {
            final HashMap<String, String> source = new HashMap<>();
            source.put("Type", "servicelist");
            AnalyticsHelper.logEvent(AnalyticsEvents.EventNames.MANDATORY_ADDON_VIEWED, source);
        }

        btnDone.setText(getString(R.string.done));
        // The adapter must exist before updateDoneButton runs, because allQuestionsAnswered
        // reports true while adapter is null and would enable Done.
        setupRecyclerView();
        updateDoneButton();
        return v;
    }

    private void updateDoneButton() {
        if (allQuestionsAnswered()) {
            btnDone.setEnabled(true);
            btnDone.setAlpha((float) 1.0);
        } else {
            btnDone.setEnabled(false);
            // A disabled Done button is also dimmed to 40% opacity.
            btnDone.setAlpha((float) 0.4);
        }
    }

    @OnClick(R.id.doneBtn)
    public void onClick(View v) {
        int id = v.getId();
        // The binding routes only the Done button here.
        if (id == R.id.doneBtn) {
            saveAnswers();
        }
    }

    private boolean allQuestionsAnswered() {
        // Before setupRecyclerView has run, this reports every question answered.
        if (adapter == null)
            return true;

        List<MandatoryAddon> addons = AppSession.getInstance().getMandatoryAddons();

        // A null or empty add-on list counts as unanswered, so Done stays disabled when there are
        // no questions.
        if (addons == null || addons.size() <= 0) {
            return false;
        }

        for (int i = 0; i < addons.size(); i++) {
            MandatoryAddon addon = addons.get(i);
            if (!addon.isAnswered()) {
                return false;
            }
        }
        return true;
    }
    private void finishWithResult() {
        if (getActivity() != null) {
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
    private void saveAnswers() {
        boolean newSelectionAdded = false;
        List<MandatoryAddon> addons = AppSession.getInstance().getMandatoryAddons();
        for (int i = 0; i < addons.size(); i++) {
            MandatoryAddon addon = addons.get(i);
            int serviceIndex = findServiceIndex(addon);
            List<ServiceBookedModel> serviceBookedModels = AppSession.getInstance().getBookedServices();
            // An add-on with no matching booked service (index -1) is skipped and changes nothing.
            if (serviceBookedModels != null && serviceBookedModels.size() > 0 && serviceIndex != -1) {
                ArrayList<AddOn> list = AppSession.getInstance().getBookedServices().get(serviceIndex).getAddOn();
                // A "yes" is appended only when the list does not already contain that add-on, and
                // only then does newSelectionAdded become true.
                if (addon.isSelected() && !list.contains(addon.getAddon())) {
                    AddOn selectedAddon = addon.getAddon();
                    selectedAddon.setSelected(true);
                    list.add(selectedAddon);
                    newSelectionAdded = true;
                } else if (!addon.isSelected() && list.size() > 0) {
                    AddOn selectedAddon = addon.getAddon();
                    selectedAddon.setSelected(false);
                    list.remove(selectedAddon);
                }
                AppSession.getInstance().getBookedServices().get(serviceIndex).setAddOn(list);
                // The service is marked answered whether or not its add-on list changed.
                AppSession.getInstance().getBookedServices().get(serviceIndex).setMandatoryAddOnAnswered(true);
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // Example: with two questions, where one "yes" is already in its list and the other is
        // "no", nothing is added, so the event logs action "no".
        if (newSelectionAdded) {
            params.put("action", "yes");
        } else {
            params.put("action", "no");
        }
        AnalyticsHelper.logEvent(AnalyticsEvents.EventNames.MANDATORY_ADDON_ANSWERED, params);
        finishWithResult();
    }

    /**
     * Compares the add-on's service id, ignoring case, with the variant id when the booked service
     * has a variant and with the service id otherwise; the first match wins. For example, "ab1"
     * matches a booked variant whose id is "AB1".
     */
    private int findServiceIndex(MandatoryAddon addon) {
        List<ServiceBookedModel> serviceBookedModels = AppSession.getInstance().getBookedServices();
        for (int i = 0; i < serviceBookedModels.size(); i++) {
            String serviceId = AppUtils.hasVariant(serviceBookedModels.get(i)) ? serviceBookedModels.get(i).getVariant().getId() : serviceBookedModels.get(i).getService().getId();
            if (addon.getServiceId().equalsIgnoreCase(serviceId)) {
                return i;
            }
        }
        return -1;
    }

    private void setupRecyclerView() {
        // The fragment passes itself as the listener so answer changes reach updateDoneButton.
        adapter = new MandatoryAddonAdapter(getActivity(),fromQuickbook,fromPastAppt, this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvMandatoryAddon.setLayoutManager(llm);
        rvMandatoryAddon.setAdapter(adapter);
    }

    @Override
    public void onAnswersChanged() {
        updateDoneButton();
    }

}
