package com.cytevik.customer.common;

import com.cytevik.customer.models.center.CenterPickerModelNew;

import java.util.List;

/**
 * Implemented by hosts of the centre picker list: the list hands over the centres it shows (for
 * the map and the list/map switch) and its loading state. An implementer overrides the last
 * method of each chain (or any one before it).
 */
public interface CenterListCallback {

    default void switchView(List<CenterPickerModelNew> centers, boolean isListView) {
        updateCentersAndMap(centers, !isListView);
    }

    /** showMap: the map is shown (map view), not the list alone. */
    default void updateCentersAndMap(List<CenterPickerModelNew> centers, boolean showMap) {
        onCentersLoaded(centers, !showMap);
    }

    default void onCentersLoaded(List<CenterPickerModelNew> centers, boolean isListView) {
    }

    default void notifyLoading(boolean loading) {
        onLoading(loading);
    }

    default void onLoading(boolean loading) {
    }
}
