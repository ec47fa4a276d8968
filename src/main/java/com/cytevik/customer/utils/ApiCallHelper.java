package com.cytevik.customer.utils;

import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;

/**
 * The calls made right after a social sign-in: the guest's details and appointments, the data
 * and settings the home screen needs, and the organisation settings. They are the same backend
 * calls as {@link EmailValidator}'s.
 */
public class ApiCallHelper {

    public interface GuestDetailsCallback {
        void onGuestDetailsCall(GuestDetailsResponse response);
    }

    public interface OrgSettingsCallback {
        void onOrgSettingsResult(OrganizationCatalogSettingsResponse response);
    }

    public static void fetchGuestDetails(GuestDetailsCallback callback) {
        EmailValidator.fetchGuestDetails(callback::onGuestDetailsCall);
    }

    public static void fetchGuestAppointments(String guestId, int pageNumber, int pageSize) {
        EmailValidator.fetchAppointments(guestId, pageNumber, pageSize);
    }

    /** The organisation's centres. */
    public static void fetchPostLoginData() {
        EmailValidator.fetchCenters();
    }

    /** The service catalog of the chosen centre. */
    public static void fetchPostLoginSettings() {
        EmailValidator.fetchServices();
    }

    public static void fetchOrganizationSettings(int centerId, OrgSettingsCallback callback) {
        EmailValidator.fetchOrgSettings(centerId, callback::onOrgSettingsResult);
    }
}
