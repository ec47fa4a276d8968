package com.cytevik.customer;

import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.ConfirmBookingRequest;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.FeatureFlags2;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.TimeZone;

/**
 * The signed-in guest books a service through the calls the booking flow makes (open slots, reserve,
 * confirm) on the daytime server, where it is about noon at every centre.
 */
public final class AppointmentBooking {

    public static final String CENTER = "ctr-101";
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private AppointmentBooking() {
    }

    /** Books the first open slot of the centre's day {@code daysAhead} from today; answers the group id. */
    public static String book(String serviceId, int daysAhead) {
        return book(CENTER, serviceId, daysAhead);
    }

    public static String book(String centerId, String serviceId, int daysAhead) {
        Service service = new Service();
        service.setId(serviceId);
        AppointmentService wanted = new AppointmentService();
        wanted.setService(service);
        SlotBooking booking = new SlotBooking();
        booking.setGuestId(AppSession.getInstance().getUserId());
        booking.setServices(Collections.singletonList(wanted));

        // The daytime server's centres are at UTC + (12 - the UTC hour).
        int offset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        LocalDate day = ZonedDateTime.now(ZoneOffset.ofHours(offset)).toLocalDate().plusDays(daysAhead);
        AvailableTimeRequestModel slots = new AvailableTimeRequestModel();
        slots.setCenterId(centerId);
        slots.setCenterDate(day + "T00:00:00");
        slots.setSlotBookings(Collections.singletonList(booking));
        String time = ApiClient.getInstance().getAvailableTimes(slots).toBlocking().first().getOpenSlots().get(0).getTime();

        ReserveSlotRequest reserve = new ReserveSlotRequest();
        reserve.setCenterId(centerId);
        reserve.setCenterTime(time);
        reserve.setSlotBookings(Collections.singletonList(booking));
        reserve.setCreateInvoice(true);
        ReserveSlotResponse reserved = ApiClient.getInstance().reserveSlot(reserve).toBlocking().first();
        ConfirmBookingRequest confirm = new ConfirmBookingRequest();
        confirm.setReservationId(reserved.getReservationId());
        confirm.setCenterId(centerId);
        ApiClient.getInstance().confirmBooking(confirm).toBlocking().first();
        return reserved.getReservationId();
    }

    /** A build with the "Go" features, and the guest's choice of self check-in made on the Go screen. */
    public static void selfCheckinOn() {
        FeatureFlags2.cytevikGoEnabled = true;
        AppUtils.saveSelfCheckinOpted(true);
    }

    /** The device is at the centre: its clock shows the centre's time (the app reads times as local). */
    public static void deviceAtCentre() {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        DateUtils2.init();
    }

    /** Resets what selfCheckinOn and deviceAtCentre set (statics outlive the test's application). */
    public static void buildDefaults() {
        FeatureFlags2.cytevikGoEnabled = false;
        TimeZone.setDefault(DEVICE_ZONE);
        DateUtils2.init();
    }
}
