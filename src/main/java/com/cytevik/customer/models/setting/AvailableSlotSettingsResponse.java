/*
 * Answer of getAvailableSlotSettings carrying the organisation's slot lookup settings, filled by
 * Gson.
 */
package com.cytevik.customer.models.setting;

public class AvailableSlotSettingsResponse {

    /**
     * All four fields are wrappers, so each is null when absent and must be checked before
     * unboxing.
     */
    private Integer guestSelectionLookupWeeks;
    private Integer availableSlotsLookupDelay;
    private Boolean enableFutureLookUp;
    private Integer maxLookUpWeeks;

    public Integer getGuestSelectionLookupWeeks() {
        return guestSelectionLookupWeeks;
    }

    public Integer getAvailableSlotsLookupDelay() {
        return availableSlotsLookupDelay;
    }

    public Boolean getEnableFutureLookUp() {
        return enableFutureLookUp;
    }

    public Integer getMaxLookUpWeeks() {
        return maxLookUpWeeks;
    }
}
