/*
 * Read-only record of an organization's settings: its id, name, country, announcement banner,
 * default center and gift card center ids, and several flags. The Boolean and Integer fields are
 * boxed and stay null when unset, so callers must check them before unboxing.
 */
package com.cytevik.customer.models.orgcatalog;

import com.cytevik.customer.models.appointment.AnnouncementBanner;
import com.cytevik.customer.models.appointment.Country;

public class Organization {

    /**
     * This is a Boolean flag, not a count, and it is null when the value is absent.
     */
    private Boolean serviceDurationInMinutes;

    private String defaultGiftCardCenterId;

    private Boolean enableSocialLogin;
    private String name;
    private AnnouncementBanner announcementBanner;
    private Country country;
    private String defaultCenterId;
    private String id;
    /**
     * This is a boxed Integer returned as it is stored, so unboxing a null value in calling code
     * throws NullPointerException.
     */
    private Integer guestUniqueness;

    public Integer getGuestUniqueness() {
        return guestUniqueness;
    }

    public Boolean getEnableSocialLogin() {
        return enableSocialLogin;
    }

    public String getName() {
        return name;
    }

    public AnnouncementBanner getAnnouncementBanner() {
        return announcementBanner;
    }

    public Country getCountry() {
        return country;
    }

    public String getDefaultCenterId() {
        return defaultCenterId;
    }

    public String getId() {
        return id;
    }

    public String getDefaultGiftCardCenterId() {
        return defaultGiftCardCenterId;
    }

    public Boolean getServiceDurationInMinutes() {
        return serviceDurationInMinutes;
    }
}
