/*
 * Lists each guest's services and therapist for a queue booking, first from the bookings it was
 * handed and then from the loaded invoice. onCreateView reads the booking list and invoice id from
 * its arguments, using the session's invoice id when none was passed. It then asks a
 * QueueGuestInfoViewModel to load that invoice, observes the response and error LiveData, and
 * shows the passed bookings at once. A response rebuilds the bookings from a single invoice, or
 * from each invoice of a group invoice, and sets a new adapter.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.InvoiceService;
import com.cytevik.customer.models.invoice.GetInvoiceResponse;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueGuestInformationFragment extends BaseFragment {

    @BindView(R.id.guest_service_rv)
    RecyclerView guestServiceRv;
    private ArrayList<QueueBookingInitializationModel> bookingList = new ArrayList<>();
    private QueueGuestInfoViewModel viewModel;

    /**
     * Stores the list and the invoice id in the arguments Bundle so they survive fragment
     * recreation. onCreateView reads them back under the same keys.
     */
    public static QueueGuestInformationFragment newInstance(ArrayList<QueueBookingInitializationModel> bookingList, String invoiceId) {
        Bundle args = new Bundle();
        QueueGuestInformationFragment fragment = new QueueGuestInformationFragment();
        args.putParcelableArrayList("queue_booking_data_list", bookingList);
        args.putString("invoice_id", invoiceId);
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
        View view = inflater.inflate(R.layout.fragment_queue_guestservices, container, false);
        ButterKnife.bind(this, view);
        String invoiceId = "";
        if (getArguments() != null) {
            bookingList = getArguments().getParcelableArrayList("queue_booking_data_list");
            invoiceId = getArguments().getString("invoice_id");
            // A null or empty invoice id in the arguments falls back to the id kept in
            // SessionManager.
            if (TextUtils.isEmpty(invoiceId)) {
                invoiceId = SessionManager.getInstance().getInvoiceId();
            }
        }
        // The view model is scoped to this fragment and outlives view recreation. loadInvoice is
        // still called each time onCreateView runs.
        viewModel = ViewModelProviders.of(this).get(QueueGuestInfoViewModel.class);
        viewModel.loadInvoice(invoiceId);
        observeViewModel();
        setupAdapter();
        return view;
    }

    private void observeViewModel() {
        Observer<GetInvoiceResponse> invoiceObserver = this::onInvoiceResponse;
        Observer<Boolean> errorObserver = this::showLoadError;
        // Observing with the view lifecycle owner ties both subscriptions to this view. A
        // recreated view does not add a second observer alongside the old one.
        viewModel.getInvoiceResponse().observe(getViewLifecycleOwner(), invoiceObserver);
        viewModel.getLoadError().observe(getViewLifecycleOwner(), errorObserver);
    }

    private void onInvoiceResponse(GetInvoiceResponse response) {
        handleInvoiceResponse(response);
    }

    private void showLoadError(Boolean isError) {
        // A null or false value means no error; only true shows the generic error toast.
        if (isError != null && isError) {
            showToast(getString(R.string.error));
        }
    }

    private void handleInvoiceResponse(GetInvoiceResponse response) {
        if (response != null) {
            // Clearing first makes the invoice data replace the argument bookings instead of
            // adding to them.
            bookingList.clear();
            // A single invoice takes precedence over a group invoice. A group with three invoices
            // gives three cards, one per invoice. If neither is present, only an error message is
            // shown and no new adapter is set.
            if (response.getInvoice() != null) {
                bookingList.add(toBookingModel(response.getInvoice()));
                setupAdapter();
            } else if (response.getGroupInvoice() != null && response.getGroupInvoice().getInvoices() != null && response.getGroupInvoice().getInvoices().size() > 0) {
                for (Invoice invoice : response.getGroupInvoice().getInvoices()) {
                    bookingList.add(toBookingModel(invoice));
                }
                setupAdapter();
            } else if (response.getError() != null) {
                showToast(response.getError().getMessage());
            }
        }
    }

    /**
     * Builds the booking shape the adapter reads. The guest is copied over as is, each invoice
     * service is unwrapped to its AppointmentService in order, and the therapist is taken from the
     * first service only. An invoice without services gets no service list or therapist set here.
     */
    private QueueBookingInitializationModel toBookingModel(Invoice invoice) {
        QueueBookingInitializationModel model = new QueueBookingInitializationModel();
        if (invoice.getGuest() != null) {
            model.setGuest(invoice.getGuest());
        }
        if (invoice.getInvoiceServices() != null && invoice.getInvoiceServices().size() > 0) {
            List<AppointmentService> services = new ArrayList<>();
            for (InvoiceService service : invoice.getInvoiceServices()) {
                services.add(service.getAppointmentService());
            }
            model.setServiceList(services);
            model.setRequestedTherapist(services.get(0).getRequestedTherapist());
        }
        return model;
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void setupAdapter() {
        // Each call creates a new adapter and layout manager over bookingList, so every invoice
        // response redraws the list from scratch.
        QueueGuestInformationAdapter adapter = new QueueGuestInformationAdapter(bookingList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        guestServiceRv.setLayoutManager(linearLayoutManager);
        guestServiceRv.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
