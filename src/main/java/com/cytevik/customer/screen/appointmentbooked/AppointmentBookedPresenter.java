package com.cytevik.customer.screen.appointmentbooked;

import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppConstants;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the guest's past appointments for {@link PastAppointmentFragment} one page at a time
 * (AppConstants.pageNumber is the page to load next) and looks up the services of a past
 * appointment again so they can be booked anew.
 */
public class AppointmentBookedPresenter {

    /** Appointments in one page. */
    static final int PAGE_SIZE = 10;

    private final AppointmentBookedContract.AppointmentBookedView view;

    public AppointmentBookedPresenter(AppointmentBookedContract.AppointmentBookedView view) {
        this.view = view;
    }

    /**
     * Loads the page AppConstants.pageNumber and moves the counter on when the page held
     * appointments; a failed first page shows the empty state.
     */
    public void loadAppointments(int type, String appointmentGroupId) {
        view.setLoading(true);
        final int page = AppConstants.pageNumber;
        ApiClient.getApiService().getAppointments(type, appointmentGroupId, (page - 1) * PAGE_SIZE, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse response) {
                        if (response.getAppointmentGroups() != null && response.getAppointmentGroups().size() > 0) {
                            AppConstants.pageNumber = page + 1;
                        }
                        view.onAppointmentsLoaded(response);
                        view.setLoading(false);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setLoading(false);
                        if (page == 1) {
                            view.onNoAppointments();
                        }
                    }
                });
    }

    /**
     * Looks up one service of a past appointment at the centre; index is its position in the
     * appointment's details and is handed back with the answer.
     */
    public void rebookService(String serviceId, String centerId, String therapistId,
                              final AppointmentGroupWebstore item, final int index) {
        ApiClient.getApiService().getServiceVariant(serviceId, centerId, therapistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        view.setRebookProgress(false);
                        view.addRebookService(response, item, index);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.setRebookProgress(false);
                    }
                });
    }
}
