package com.cytevik.customer.screen.location;

import com.cytevik.customer.models.center.CenterResponseModel;

/**
 * Center search: {@link LocationSearchFragment} is the view.
 */
public interface LocationSearchContract {

    interface View {

        void attachPresenter(Presenter presenter);

        void setLoading(boolean loading);

        void onCentersLoaded(CenterResponseModel centerResponse);
    }

    interface Presenter {

        /**
         * Loads the centers with the given details included (zone, working hours, ...) for the
         * given comma-separated service ids.
         */
        void loadCenters(boolean status, String zone, String workingHours, String serviceIds, String option, String extra);

        void detachView();
    }
}
