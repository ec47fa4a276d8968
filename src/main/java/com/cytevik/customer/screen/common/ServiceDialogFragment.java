package com.cytevik.customer.screen.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.myhavensalon.R;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The booking cart of the service selection: the booked services, each with a delete icon, and a
 * link back to adding more. Removals go to the host activity (a
 * {@link ServiceDialogAdapter.ServiceActionListener}); the list is the session's cart itself, so
 * it is redrawn after each removal.
 */
public class ServiceDialogFragment extends DialogFragment implements ServiceDialogAdapter.ServiceActionListener {

    ImageView serviceClose;
    RecyclerView seviceRv;
    TextView serviceAdd;
    TextView diallogTitle;
    RelativeLayout headerLyt;

    private List<ServiceBookedModel> cartServices;
    private ServiceDialogAdapter.ServiceActionListener host;
    private ServiceDialogAdapter adapter;
    private Unbinder unbinder;

    /**
     * cart is the session's list of booked services, shown as it changes.
     */
    public static ServiceDialogFragment newInstance(List<ServiceBookedModel> cart) {
        ServiceDialogFragment fragment = new ServiceDialogFragment();
        fragment.cartServices = cart;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ServiceDialogAdapter.ServiceActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_booked_services, container, false);
        unbinder = ButterKnife.bind(this, view);
        adapter = new ServiceDialogAdapter(cartServices, this, getActivity());
        seviceRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        seviceRv.setAdapter(adapter);
        serviceClose.setOnClickListener(v -> dismiss());
        serviceAdd.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onServiceRemoved(ServiceBookedModel serviceModel) {
        host.onServiceRemoved(serviceModel);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (cartServices == null || cartServices.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDialogDismissed() {
        host.onDialogDismissed();
    }

    /**
     * The cart lost its last service (or the host removed a service with the ones depending on
     * it): there is nothing left to show here.
     */
    @Override
    public void onLastServiceRemoved() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
