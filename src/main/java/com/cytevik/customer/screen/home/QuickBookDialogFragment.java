/*
 * Dialog listing quick book service items. newInstance stores the list on the instance, and
 * onCreateView hands it to QuickbookDialogAdapter in a vertical RecyclerView. The close icon
 * dismisses the dialog, and the Unbinder from ButterKnife.bind is released in onDestroyView.
 */
package com.cytevik.customer.screen.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.screen.home.adapter.QuickbookDialogAdapter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Lists every service of a quick book card (name, therapist, add-ons) when it holds more than one.
 */
public class QuickBookDialogFragment extends DialogFragment {

    ImageView configClose;
    RelativeLayout headerLyt;
    RecyclerView servicesRv;

    /**
     * Starts as an empty list, so the adapter gets a list even when newInstance was not used.
     */
    private List<QuickBookFragment.QuickBookServiceItem> items = new ArrayList<>();
    private Unbinder unbinder;

    public static QuickBookDialogFragment newInstance(List<QuickBookFragment.QuickBookServiceItem> serviceItems) {
        QuickBookDialogFragment fragment = new QuickBookDialogFragment();
        fragment.items = serviceItems;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_quickbook_services, container, false);
        unbinder = ButterKnife.bind(this, view);
        servicesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        servicesRv.setAdapter(new QuickbookDialogAdapter(items, getActivity()));
        configClose.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran, so the check skips unbinding in that case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
