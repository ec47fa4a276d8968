package com.cytevik.customer.screen.queue.therapistselection;

import com.cytevik.customer.models.appointment.TherapistResponse;

import java.util.ArrayList;

/**
 * Queue therapist selection: {@link QueueTherapistSelectionFragment} is the view.
 */
public interface QueueTherapistSelectionContract {

    interface QueueTherapistSelectionView {

        void setPresenter(QueueTherapistSelectionPresenter presenter);

        void showProgress(boolean isLoading);

        void onTherapistsLoaded(TherapistResponse response);

        void showMessage(String msg);
    }

    interface QueueTherapistSelectionPresenter {

        /**
         * Loads the therapists of the center who perform the given services, at most pageSize of
         * them.
         */
        void fetchTherapists(String centerId, ArrayList<String> serviceIds, int pageSize);
    }
}
