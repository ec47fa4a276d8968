/*
 * Shows the queue settings screen: a list of five information rows and a toggle stored under the
 * preference key queue_tutorial_startup, which defaults to true. onCreateView binds the views,
 * fills the rows through setupRecyclerView and syncs the toggle with that preference. The fragment
 * is its adapter's click listener, so a tap comes back to onItemClick with the row index.
 * onItemClick picks the matching URL from the app settings in AppSession, or the help URL from
 * AppConfig, and opens CustomerWebView with it.
 */
package com.cytevik.customer.screen.queue.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.screen.customerhome.CustomerWebView;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueSettingsFragment extends BaseFragment implements QueueSettingItemAdapter.ItemClickListener {

    @BindView(R.id.queue_setting_rv)
    RecyclerView queueSettingRv;
    @BindView(R.id.setting_lyt_full)
    RelativeLayout settingLytFull;
    /**
     * Shared with the adapter as its data, so the order of rows here is also the index order that
     * onItemClick receives.
     */
    private List<String> settingItems = new ArrayList<>();

    public static QueueSettingsFragment newInstance() {
        QueueSettingsFragment frag = new QueueSettingsFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.queue_setting_fragment, container, false);
        // Binding must come before setupRecyclerView, which uses queueSettingRv.
        ButterKnife.bind(this,view);
        final ToggleButton toggle = (ToggleButton) view.findViewById(R.id.toggleTutorial);
        setupRecyclerView();

        //Add Listener
        toggle.setChecked(PrefsManager.getInstance().getBoolean("queue_tutorial_startup", true));
        // The toggle is set from the stored value before the listener is attached, so that first
        // setChecked does not write the preference back.
        toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsManager.getInstance().putBoolean("queue_tutorial_startup", isChecked);
            }
        });
        return view;
    }

    private void setupRecyclerView() {
        // Rows are filled before the adapter is built, because the adapter reads settingItems
        // directly.
        populateSettingItems();
        QueueSettingItemAdapter adapter = new QueueSettingItemAdapter(settingItems, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        queueSettingRv.setLayoutManager(layoutManager);
        queueSettingRv.setAdapter(adapter);
    }

    private void populateSettingItems() {
        // Clearing first keeps five entries when the view is created again for the same fragment
        // instance, instead of appending duplicates.
        settingItems.clear();
        // Index order is 0 help, 1 privacy policy, 2 cancellation policy, 3 terms of use, 4 about.
        settingItems.add(getString(R.string.help));
        settingItems.add(getString(R.string.privecy_polocy));
        settingItems.add(getString(R.string.cancellation_policy_lable));
        settingItems.add(getString(R.string.terms_use));
        settingItems.add(getString(R.string.about));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int pos) {
        // Without loaded app settings, a tap does nothing and no screen opens.
        if (null == AppSession.getInstance().getAppConfig() || null == AppSession.getInstance().getAppConfig().getAppSettings()) {
            return;
        }
        final Intent intentWeb = new Intent(getActivity(), CustomerWebView.class);
        // Rows are matched by comparing their label with the resource strings, not by index. For
        // example, a tap at position 4 carries the about label and takes this branch when
        // getAboutUs is non-null. If the matching value is null, no home_card extra is put, but
        // the web screen still starts with the title.
        if (settingItems.get(pos).equalsIgnoreCase(getString(R.string.about)) && AppSession.getInstance().getAppConfig().getAppSettings().getAboutUs() != null) {
            intentWeb.putExtra("home_card", AppSession.getInstance().getAppConfig().getAppSettings().getAboutUs());
        } else if (settingItems.get(pos).equalsIgnoreCase(getString(R.string.terms_use)) && AppSession.getInstance().getAppConfig().getAppSettings().getTermsOfUse() != null) {
            intentWeb.putExtra("home_card", AppSession.getInstance().getAppConfig().getAppSettings().getTermsOfUse());
        } else if (settingItems.get(pos).equalsIgnoreCase(getString(R.string.cancellation_policy_lable)) && AppSession.getInstance().getAppConfig().getAppSettings().getCancellationPolicy() != null) {
            intentWeb.putExtra("home_card", AppSession.getInstance().getAppConfig().getAppSettings().getCancellationPolicy());
        } else if (settingItems.get(pos).equalsIgnoreCase(getString(R.string.privecy_polocy)) && AppSession.getInstance().getAppConfig().getAppSettings().getPrivacyPolicy() != null) {
            intentWeb.putExtra("home_card", AppSession.getInstance().getAppConfig().getAppSettings().getPrivacyPolicy());
        } else if (settingItems.get(pos).equalsIgnoreCase(getString(R.string.help))) {
            // Help is the only entry that uses the bundled help page (help_url, on the configured
            // server) rather than a value from the app settings.
            intentWeb.putExtra("home_card", AppConfig.helpUrl);
        }
        intentWeb.putExtra("app_package", "");
        intentWeb.putExtra("app_page_id", "");
        // The row's own label becomes the web screen's title.
        intentWeb.putExtra("home_card_title",
                settingItems.get(pos));
        startActivity(intentWeb);
    }
}
