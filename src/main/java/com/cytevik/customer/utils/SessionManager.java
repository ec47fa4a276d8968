/*
 * Holds the walk-in queue flow's state in one lazily created shared object, as plain fields that
 * screens set and read through getters and setters. Calling initialize swaps in a fresh instance,
 * so every field goes back to its start value. The list setters turn null into a new empty list,
 * so no list field is ever null. The queue number and wait time start at -1 until they are set.
 */
package com.cytevik.customer.utils;

import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the walk-in queue flow: the guests joining, their services, the chosen centre and
 * its distance, and the queue position and wait time once joined. Created at start
 * (CmaApplication) and kept for the process.
 */
public class SessionManager {

    /**
     * Null until initialize or the first getInstance call creates it.
     */
    private static SessionManager instance;

    private List<Guest> guests = new ArrayList<>();
    private Guest queueGuest;
    private Guest loggedInGuest;
    private List<Service> guestServices = new ArrayList<>();
    private List<QueueBookingInitializationModel> queueBookings = new ArrayList<>();
    private List<String> appointmentGroupIds = new ArrayList<>();
    private List<String> centerIds = new ArrayList<>();
    private String invoiceId;
    /**
     * -1 means no queue position is known yet. It is also what setQueueNumber(String) stores for
     * text that is not a whole number.
     */
    private int queueNumber = -1;
    /**
     * -1 until a wait time is set.
     */
    private int waitTime = -1;
    private int guestCount;
    private int serviceCount;
    private double distance;
    private boolean joinQueueAfterLogin;
    private boolean modifyQueue;
    private boolean addingGuest;
    private boolean noStoresDialogShown;
    private boolean queueFlowComplete;

    private SessionManager() {
    }

    public static void initialize() {
        // Callers reach the state only through getInstance, so anything held by an earlier
        // instance is dropped here.
        instance = new SessionManager();
    }

    public static SessionManager getInstance() {
        // Lazy creation, so callers need not call initialize first.
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    // guests
    public List<Guest> getGuests() {
        // Returns the live list, so a caller's changes are seen by every other reader.
        return guests;
    }

    public void setGuests(List<Guest> guests) {
        // Null becomes an empty list, so getGuests never returns null.
        this.guests = guests != null ? guests : new ArrayList<>();
    }

    /**
     * Same as setGuests.
     */
    public void saveGuests(List<Guest> guests) {
        setGuests(guests);
    }

    public void setQueueGuest(Guest guest) {
        this.queueGuest = guest;
    }

    public Guest getQueueGuest() {
        return queueGuest;
    }

    public void saveLoggedInGuest(Guest guest) {
        // Signing in also makes this guest the one joining the queue. A later setQueueGuest can
        // change the queue guest without touching the logged-in one.
        this.loggedInGuest = guest;
        this.queueGuest = guest;
    }

    public Guest getLoggedInGuest() {
        return loggedInGuest;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public void setAddingGuest(boolean addingGuest) {
        this.addingGuest = addingGuest;
    }

    public boolean isAddingGuest() {
        return addingGuest;
    }

    // services
    public List<Service> getServices() {
        return guestServices;
    }

    /**
     * Returns the same list object as getServices.
     */
    public List<Service> getSelectedServices() {
        return guestServices;
    }

    public void setGuestServices(List<Service> services) {
        this.guestServices = services != null ? services : new ArrayList<>();
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    /** Guests picked from the service screen (adding a guest): go back there, no new service step. */
    public boolean isServiceSelectionSkipped() {
        // Reads the same flag as isAddingGuest, so setAddingGuest(true) also skips the service
        // step.
        return addingGuest;
    }

    // bookings
    public List<QueueBookingInitializationModel> getQueueBookings() {
        return queueBookings;
    }

    public ArrayList<QueueBookingInitializationModel> getBookingDataList() {
        // Returns a copy, so adding to it or removing from it leaves the session's bookings
        // unchanged. getQueueBookings returns the live list instead.
        return new ArrayList<>(queueBookings);
    }

    public void setAppointmentGroupIds(List<String> ids) {
        this.appointmentGroupIds = ids != null ? ids : new ArrayList<>();
    }

    public List<String> getAppointmentIds() {
        return appointmentGroupIds;
    }

    public List<String> getCenterIds() {
        return centerIds;
    }

    public void setCenterIds(List<String> centerIds) {
        this.centerIds = centerIds != null ? centerIds : new ArrayList<>();
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    // position in the queue
    public int getQueueNumber() {
        return queueNumber;
    }

    public void setQueueNumber(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    public void setQueueNumber(String queueNumber) {
        // For example, "7" gives 7, while null, "" or "7a" end in the catch and give -1.
        try {
            this.queueNumber = Integer.parseInt(queueNumber);
        } catch (NumberFormatException | NullPointerException e) {
            this.queueNumber = -1;
        }
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    // centre
    public double getDistance() {
        return distance;
    }

    public double getCenterDistance() {
        // Same value as getDistance.
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    // flow flags
    public boolean isJoinQueueAfterLogin() {
        return joinQueueAfterLogin;
    }

    public void setJoinQueueAfterLogin(boolean joinQueueAfterLogin) {
        this.joinQueueAfterLogin = joinQueueAfterLogin;
    }

    public boolean isModifyQueue() {
        return modifyQueue;
    }

    public void setModifyQueue(boolean modifyQueue) {
        this.modifyQueue = modifyQueue;
    }

    public boolean isNoStoresDialogShown() {
        return noStoresDialogShown;
    }

    public void setNoStoresDialogShown(boolean noStoresDialogShown) {
        this.noStoresDialogShown = noStoresDialogShown;
    }

    public boolean isQueueFlowComplete() {
        return queueFlowComplete;
    }

    public void setQueueFlowComplete(boolean queueFlowComplete) {
        this.queueFlowComplete = queueFlowComplete;
    }
}
