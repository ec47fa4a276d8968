/*
 * Shows the given configurations in a list inside a dialog with a close icon. newInstance stores
 * the list on the fragment, and onCreateView binds the layout's views and hands the list to a
 * ConfigDialogAdapter together with the activity.
 */
package com.cytevik.customer.screen.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden backend picker of test builds: lists the configurations of assets/config.json; the
 * host (a {@link ConfigDialogAdapter.ConfigSelectionListener}) applies the one picked.
 */
public class ConfigurationDialogFragment extends DialogFragment {

    @BindView(R.id.config_close)
    ImageView configClose;
    @BindView(R.id.header_config_lyt)
    RelativeLayout headerConfigLyt;
    @BindView(R.id.config_rv)
    RecyclerView configRv;

    /**
     * Starts empty, so a fragment made without newInstance shows an empty list.
     */
    private List<ConfigurationModel> configurations = new ArrayList<>();

    public static ConfigurationDialogFragment newInstance(List<ConfigurationModel> configurations) {
        ConfigurationDialogFragment fragment = new ConfigurationDialogFragment();
        // Kept in a field rather than in the arguments bundle, so only the instance returned here
        // holds the list.
        fragment.configurations = configurations;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_configuration, container, false);
        // Fills the @BindView fields from the inflated view; they are null until this runs.
        ButterKnife.bind(this, view);
        configRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        configRv.setAdapter(new ConfigDialogAdapter(configurations, getActivity()));
        configClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
