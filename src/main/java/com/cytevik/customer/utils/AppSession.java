/*
 * Keeps the app's shared state in one lazily created singleton: loaded settings responses, the
 * signed-in guest, the chosen centre and location, and the booking and gift-card cart being built.
 * Most members are plain accessors, and many distinct names read or write the same field, so a
 * write through any name is seen through all of them. A few methods derive values instead: the
 * guest id falls back from the guest object to a stored id, the centre id falls back from the
 * selected centre to a stored id and then to two preference keys, and sign-in and token state are
 * read from PrefsManager rather than from fields. List and map getters return the live
 * collections, so callers that add or remove entries change the session's state directly.
 */
package com.cytevik.customer.utils;

import android.location.Location;
import android.text.TextUtils;

import com.cytevik.customer.models.AppUpdateRespose;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.OrganizationSettingsViewModel;
import com.cytevik.customer.models.addon.MandatoryAddon;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.models.appointment.OrganisationLableResponse;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.models.feedback.FeedbackreviewSettingResponse;
import com.cytevik.customer.models.feedback.OrgFeedbackResponse;
import com.cytevik.customer.models.giftcard.Amount;
import com.cytevik.customer.models.giftcard.GiftCardCartModel;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.membership.GetUserMembershipResponse;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.packages.GuestPackageDetailsViewModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.setting.AvailableSlotSettingsResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.models.tcpa.OrganizationTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The in-memory state of the running app: the organisation and centre settings loaded at start,
 * the signed-in guest, the chosen centre and location, and the booking being put together
 * (cart of services, add-ons, slot, therapist, gift cards). It lives for the process; what must
 * survive a restart is kept in {@link PrefsManager}. Several getters are other names the screens
 * use for the same piece of state.
 */
public class AppSession {

    /**
     * The single session; it stays null until init() or the first getInstance() call, and init()
     * replaces it, dropping every instance field at once.
     */
    private static AppSession instance;

    /** Where the current flow was entered from, and the flow itself (analytics properties). */
    public static String sourceScreen;
    /**
     * These analytics fields are static, not instance state, so replacing the session through
     * init() leaves their values in place.
     */
    public static String currentFlow;
    public static String flowSource;
    public static String lastAction;

    /**
     * Starts as an empty model rather than null, so every getter that returns it yields a usable
     * object until a setter is given null.
     */
    private JsonDataModel jsonDataModel = new JsonDataModel();
    private OrganizationSettingsViewModel organizationSettings;
    private OrganizationCatalogSettingsResponse orgCatalogSettings;
    private OrganisationCatalogResModel organisationCatalog;
    private GetCenterSettingResponse centerSettings;
    private InvoiceSettingResponse invoiceSettings;
    private AutoPayGetResponse autoPayResponse;
    /**
     * The chosen centre; while its id is non-empty it takes precedence over centerId in
     * getCenterId, and setSelectedCenterId can reset it to null.
     */
    private CenterNew selectedCenter;
    /**
     * Kept apart from selectedCenter; nothing in this class derives one of these two fields from
     * the other.
     */
    private CenterNew baseCenter;
    private CenterResponseModel centerResponse;
    private GuestEmployee guest;
    private LoginResponseModel loginResponse;
    /**
     * The booking lists start empty, but their setters accept any reference, including null, which
     * then reaches every getter for that list.
     */
    private List<ServiceBookedModel> bookedServices = new ArrayList<>();
    private List<MandatoryAddon> mandatoryAddons = new ArrayList<>();
    private List<GiftCardCartModel> giftCardCart = new ArrayList<>();
    private List<Amount> giftCardAmounts = new ArrayList<>();
    private List<ServiceCatDetails> selectedCategoryDetails = new ArrayList<>();
    /**
     * Most recent first with no repeats, as long as entries are added only through
     * addRecentCenterId.
     */
    private List<String> recentCenterIds = new ArrayList<>();
    /**
     * First-seen order with no repeats, as long as entries are added only through
     * addShownRecentCenterId.
     */
    private List<String> shownRecentCenterIds = new ArrayList<>();
    /**
     * Unlike the lists around it, this one starts as null and stays null until setCategories is
     * called.
     */
    private List<Category> categories;
    private List<AppointmentService> appointmentServices = new ArrayList<>();
    private Location userLocation;
    private OpenSlot selectedSlot;
    private OpenSlot pendingSlot;
    private Service pendingService;
    private ServiceCatDetails pendingCatDetails;
    private RequestedTherapist requestedTherapist;
    /**
     * Lookups rely on the equals and hashCode of ServiceCatDetails, so a key changed after it was
     * put in may no longer find its variant.
     */
    private HashMap<ServiceCatDetails, Variant> serviceVariantMap = new HashMap<>();
    private CatalogServiceCategoryResponse catalog;
    private CardReaderResponse cardReaderResponse;
    private AvailableSlotSettingsResponse availableSlotSettings;
    private AppUpdateRespose appUpdateResponse;
    private OrganisationLableResponse organisationLabels;
    private OrgFeedbackResponse orgFeedback;
    private FeedbackreviewSettingResponse reviewSettings;
    private GetUserMembershipResponse membershipData;
    private OrganizationTemplate organizationTemplate;
    private TrackingSettings trackingSettings;
    /**
     * Fallback used by getGuestId only when the guest object has no non-empty id; setUserId and
     * setGuestId both write it.
     */
    private String userId;
    /**
     * Fallback used by getCenterId only when there is no selected centre with a non-empty id.
     */
    private String centerId;
    private String centerName;
    private String membershipId;
    private String geofenceCenterId;
    private String locationName;
    private String placeName;
    private String selectedCity;
    private String selectedPlace;
    private String locationAddress;
    private String currentScreen;
    private String guestBaseCenterId;
    private String pendingLoginAction;
    /** The password last typed, set or signed up with: kept only in memory, for the log-in that follows. */
    private String password;
    /**
     * isSequentialBooking returns the negation of this field, so both methods are driven by this
     * one value.
     */
    private boolean parallelBooking;
    private boolean therapistSelectionEnabled;
    private boolean guestMode;
    /**
     * Written by both setSessionFlag and setLoggedIn; the latter maps a null argument to false.
     */
    private boolean sessionFlag;
    /** The signed-in guest's self check-in choice as the backend keeps it (guest details). */
    private Boolean guestSelfCheckIn;
    /** The signed-in guest's self-pay choice as the backend keeps it (guest details). */
    private Boolean guestSelfPay;
    private boolean settingsSyncFailed;
    private boolean tipPending;
    private boolean reservationDeferred;
    /**
     * Null until setUserPackages is called, and both getUserPackages and getGuestPackages return
     * it.
     */
    private List<GuestPackageDetailsViewModel> userPackages;


    // ---- state (getter names the screens use) ----

    public JsonDataModel getSettings() {
        // Every getter in this group returns the same reference, so changes made to the model
        // through one name are visible through all of them.
        return jsonDataModel;
    }

    public JsonDataModel getAppSettings() {
        return jsonDataModel;
    }

    public JsonDataModel getConfig() {
        return jsonDataModel;
    }

    public JsonDataModel getJsonData() {
        return jsonDataModel;
    }

    public JsonDataModel getJsonDataModel() {
        return jsonDataModel;
    }

    public JsonDataModel getJsonDateModel() {
        return jsonDataModel;
    }

    public JsonDataModel getAppConfig() {
        return jsonDataModel;
    }

    public JsonDataModel getTutorialConfig() {
        return jsonDataModel;
    }

    /**
     * Returns the JSON data model, not the centerSettings field, which is read through
     * getCenterSettings.
     */
    public JsonDataModel getCenterSetting() {
        return jsonDataModel;
    }

    public JsonDataModel getCustomConfig() {
        return jsonDataModel;
    }

    public JsonDataModel getAppLabels() {
        return jsonDataModel;
    }

    public JsonDataModel getCustomLabels() {
        return jsonDataModel;
    }

    public JsonDataModel getLabelProvider() {
        return jsonDataModel;
    }

    public JsonDataModel getTipConfig() {
        return jsonDataModel;
    }

    public JsonDataModel getTipNotificationSettings() {
        return jsonDataModel;
    }

    public JsonDataModel getShared() {
        return jsonDataModel;
    }

    /**
     * Replaces the model for every alias getter at once; this setter and setJsonDateModel write
     * the same field.
     */
    public void setJsonDataModel(JsonDataModel jsonDataModel) {
        this.jsonDataModel = jsonDataModel;
    }

    public void setJsonDateModel(JsonDataModel jsonDataModel) {
        this.jsonDataModel = jsonDataModel;
    }

    /** The organisation's settings; empty ones (every switch off) where none were loaded. */
    public OrganizationSettingsViewModel getOrganizationSettings() {
        // When nothing is loaded, each call builds a new model, so any change made to the returned
        // object is not kept and the next call returns another fresh one.
        return organizationSettings != null ? organizationSettings : new OrganizationSettingsViewModel();
    }

    /** The settings as loaded: null until they are (the home loads them again then). */
    public OrganizationSettingsViewModel getOrgSettings() {
        // Callers must check for null here, because this getter does not fall back to a default
        // model.
        return organizationSettings;
    }

    public void setOrganizationSettings(OrganizationSettingsViewModel organizationSettings) {
        this.organizationSettings = organizationSettings;
    }

    public OrganizationCatalogSettingsResponse getOrgCatalogSettings() {
        return orgCatalogSettings;
    }

    public OrganizationCatalogSettingsResponse getCatalogSettings() {
        return orgCatalogSettings;
    }

    public OrganizationCatalogSettingsResponse getOrganizationCatalogSettingsResponse() {
        return orgCatalogSettings;
    }

    public OrganizationCatalogSettingsResponse getOrgConfig() {
        return orgCatalogSettings;
    }

    public OrganizationCatalogSettingsResponse getCatalogCache() {
        return orgCatalogSettings;
    }

    /**
     * This setter, setCatalogSettings and setOrgCatalogSettings all write the same field.
     */
    public void setOrganizationCatalogSettings(OrganizationCatalogSettingsResponse orgCatalogSettings) {
        this.orgCatalogSettings = orgCatalogSettings;
    }

    public void setCatalogSettings(OrganizationCatalogSettingsResponse orgCatalogSettings) {
        this.orgCatalogSettings = orgCatalogSettings;
    }

    public void setOrgCatalogSettings(OrganizationCatalogSettingsResponse orgCatalogSettings) {
        this.orgCatalogSettings = orgCatalogSettings;
    }

    public OrganisationCatalogResModel getOrgCatalog() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getOrganisationCatalog() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getOrganisationCatalogResModel() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getOrganizationInfo() {
        return organisationCatalog;
    }

    /**
     * Returns the organisation catalog response, the same object as getOrgCatalog, and not any
     * guest or account data held elsewhere in the session.
     */
    public OrganisationCatalogResModel getUserAccount() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getAccountDetails() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getAccountInfo() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getOrganization() {
        return organisationCatalog;
    }

    public OrganisationCatalogResModel getOrganizationDetails() {
        return organisationCatalog;
    }

    /**
     * The same organisation catalog reference again; it is also the source setGuest copies into
     * the guest's organization.
     */
    public OrganisationCatalogResModel getProfile() {
        return organisationCatalog;
    }

    public void setOrganisationCatalog(OrganisationCatalogResModel organisationCatalog) {
        this.organisationCatalog = organisationCatalog;
    }

    public void setOrganisationCatalogResModel(OrganisationCatalogResModel organisationCatalog) {
        this.organisationCatalog = organisationCatalog;
    }

    public GetCenterSettingResponse getCenterSettings() {
        return centerSettings;
    }

    public GetCenterSettingResponse getCenterSettingsResponse() {
        return centerSettings;
    }

    /**
     * Returns the centre settings response, the same field that setCenterSettings and
     * saveCenterSettings write.
     */
    public GetCenterSettingResponse getCenterDetails() {
        return centerSettings;
    }

    public void setCenterSettings(GetCenterSettingResponse centerSettings) {
        this.centerSettings = centerSettings;
    }

    public void setCenterSetting(GetCenterSettingResponse centerSettings) {
        this.centerSettings = centerSettings;
    }

    public void setCenterSettingsResponse(GetCenterSettingResponse centerSettings) {
        this.centerSettings = centerSettings;
    }

    public InvoiceSettingResponse getInvoiceSettings() {
        return invoiceSettings;
    }

    /**
     * Returns the invoice settings response, the same field as getInvoiceSettings.
     */
    public InvoiceSettingResponse getSettingsResponse() {
        return invoiceSettings;
    }

    public void setInvoiceSettings(InvoiceSettingResponse invoiceSettings) {
        this.invoiceSettings = invoiceSettings;
    }

    public void setInvoiceSetting(InvoiceSettingResponse invoiceSettings) {
        this.invoiceSettings = invoiceSettings;
    }

    public AutoPayGetResponse getAutoPayResponse() {
        return autoPayResponse;
    }

    /**
     * Returns the auto-pay response, not the invoiceSettings field.
     */
    public AutoPayGetResponse getInvoiceSetting() {
        return autoPayResponse;
    }

    public AutoPayGetResponse getGuestAutoPay() {
        return autoPayResponse;
    }

    public void setAutoPayResponse(AutoPayGetResponse autoPayResponse) {
        this.autoPayResponse = autoPayResponse;
    }

    public void setAutoPay(AutoPayGetResponse autoPayResponse) {
        this.autoPayResponse = autoPayResponse;
    }

    public void setAutoPayGetResponse(AutoPayGetResponse autoPayResponse) {
        this.autoPayResponse = autoPayResponse;
    }

    public CenterNew getSelectedCenter() {
        return selectedCenter;
    }

    public CenterNew getCenter() {
        return selectedCenter;
    }

    public CenterNew getCurrentCenter() {
        return selectedCenter;
    }

    public CenterNew getCenterNew() {
        return selectedCenter;
    }

    /**
     * Once a centre with a non-empty id is set, getCenterId returns that id and ignores centerId.
     */
    public void setSelectedCenter(CenterNew selectedCenter) {
        this.selectedCenter = selectedCenter;
    }

    public void setCenter(CenterNew selectedCenter) {
        this.selectedCenter = selectedCenter;
    }

    public void setCurrentCenter(CenterNew selectedCenter) {
        this.selectedCenter = selectedCenter;
    }

    public void setCenterNew(CenterNew selectedCenter) {
        this.selectedCenter = selectedCenter;
    }

    public CenterNew getBaseCenter() {
        return baseCenter;
    }

    /**
     * Only this setter writes baseCenter, and it has no effect on getCenterId.
     */
    public void setBaseCenter(CenterNew baseCenter) {
        this.baseCenter = baseCenter;
    }

    public CenterResponseModel getCenterResponse() {
        return centerResponse;
    }

    public void setCenterResponse(CenterResponseModel centerResponse) {
        this.centerResponse = centerResponse;
    }

    public GuestEmployee getGuestEmployee() {
        return guest;
    }

    public GuestEmployee getGuest() {
        return guest;
    }

    public GuestEmployee getEmployee() {
        return guest;
    }

    public GuestEmployee getCurrentGuest() {
        return guest;
    }

    public GuestEmployee getUser() {
        return guest;
    }

    public GuestEmployee getCurrentUser() {
        return guest;
    }

    public GuestEmployee getLoggedInUser() {
        return guest;
    }

    public GuestEmployee getCustomer() {
        return guest;
    }

    public GuestEmployee getCustomerDetails() {
        return guest;
    }

    public GuestEmployee getUserDetails() {
        return guest;
    }

    public GuestEmployee getUserProfile() {
        return guest;
    }

    public GuestEmployee getGuestDetails() {
        return guest;
    }

    public void setGuestEmployee(GuestEmployee guest) {
        this.guest = guest;
    }

    public void setGuest(GuestEmployee guest) {
        this.guest = guest;
    }

    /** Takes the guest's details (id, name, e-mail, mobile phone, communication choices, memberships) from the guest-details call into the signed-in guest. */
    public void setGuest(com.cytevik.customer.models.appointment.Guest details) {
        // A null argument changes nothing, including the self check-in and self-pay values.
        if (details == null) {
            return;
        }
        // Reuses the current guest object when the ids match, so fields not copied below stay as
        // they were; otherwise it starts from a new object. Example: current guest id "A" and
        // details id "A" update the same object; details id "B" or null start fresh.
        GuestEmployee employee = guest != null && details.getId() != null && details.getId().equals(guest.getId())
                ? guest : new GuestEmployee();
        // When a new object was created because the details had a null id, the guest ends up with
        // a null id, and getGuestId then falls back to userId.
        employee.setId(details.getId());
        employee.setGuestFName(details.getFirstName());
        employee.setGuestLName(details.getLastName());
        employee.setEmail(details.getEmail());
        // Without a mobile phone in the details, the phone already on the object is kept; for a
        // newly created object that means the GuestEmployee default.
        employee.setGuestPhone(details.getMobilePhone() != null ? details.getMobilePhone().getNumber() : employee.getGuestPhone());
        // Takes the organization from the loaded catalog when there is one; otherwise it keeps
        // whatever organization the object already held.
        employee.setOrganization(organisationCatalog != null ? organisationCatalog.getOrganization() : employee.getOrganization());
        // These preferences and the memberships are copied as given, so a null from the details
        // overwrites any earlier value.
        employee.setReceiveMarketingEMail(details.getReceiveMarketingEMail());
        employee.setReceiveMarketingSMS(details.getReceiveMarketingSMS());
        employee.setReceiveTransactionalSMS(details.getReceiveTransactionalSMS());
        employee.setMemberships(details.getMemberships());
        // When the object was reused, callers already holding it have seen the changes in place;
        // this assignment matters only for a newly created one.
        this.guest = employee;
        // These two values are kept in the session rather than on the guest object, and stay null
        // when the details leave them out.
        this.guestSelfCheckIn = details.getEnableSelfCheckIn();
        this.guestSelfPay = details.getEnableSelfPay();
    }

    public LoginResponseModel getLoginResponse() {
        return loginResponse;
    }

    public LoginResponseModel getLoginSession() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponseModel loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * Returns the live list, so adding to or removing from it changes the cart for every caller; a
     * later setBookedServices leaves older references pointing at the replaced list.
     */
    public List<ServiceBookedModel> getBookedServices() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getBookedModels() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getServiceBookedModels() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getBookedServiceModels() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getServiceBookings() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getCartServices() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getBookingList() {
        return bookedServices;
    }

    public List<ServiceBookedModel> getSelectedServices() {
        return bookedServices;
    }

    /**
     * Returns the live list, so additions through it change the session's add-ons.
     */
    public List<MandatoryAddon> getMandatoryAddons() {
        return mandatoryAddons;
    }

    /**
     * Returns the live cart list, the same field that the three gift-card cart setters replace.
     */
    public List<GiftCardCartModel> getGiftCardCart() {
        return giftCardCart;
    }

    /**
     * This getter and getSelectedAmounts return the same live list.
     */
    public List<Amount> getGiftCardAmounts() {
        return giftCardAmounts;
    }

    public List<Amount> getSelectedAmounts() {
        return giftCardAmounts;
    }

    public List<ServiceCatDetails> getSelectedCategoryDetails() {
        return selectedCategoryDetails;
    }

    /** The selected category details as a list an Intent can carry. */
    public ArrayList<ServiceCatDetails> getServiceCatData() {
        // Builds a new ArrayList on each call, so adding to or removing from the result leaves the
        // session untouched, although the elements are the same objects.
        return new ArrayList<>(selectedCategoryDetails);
    }

    public List<String> getRecentCenterIds() {
        return recentCenterIds;
    }

    public List<String> getRecentCenters() {
        return recentCenterIds;
    }

    public List<String> getShownRecentCenterIds() {
        return shownRecentCenterIds;
    }

    /**
     * May return null, because the field starts as null.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public List<AppointmentService> getAppointmentServices() {
        return appointmentServices;
    }

    /**
     * May return null; getMLocation is the only location getter here that never does.
     */
    public Location getUserLocation() {
        return userLocation;
    }

    public Location getCurrentLocation() {
        return userLocation;
    }

    public Location getLastLocation() {
        return userLocation;
    }

    /** The fitness centre picker's read of the location: (0, 0) while none is known, as skipping it stores. */
    public Location getMLocation() {
        // When no location is stored, this returns a new Location on each call, so setting
        // coordinates on it does not store them.
        return userLocation != null ? userLocation : new Location("");
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public void setLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public void setLastLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Passing null makes getMLocation fall back again to a fresh empty Location.
     */
    public void setMLocation(Location userLocation) {
        this.userLocation = userLocation;
    }

    public OpenSlot getSelectedSlot() {
        return selectedSlot;
    }

    public void setSelectedSlot(OpenSlot selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public OpenSlot getPendingSlot() {
        return pendingSlot;
    }

    public void setPendingSlot(OpenSlot pendingSlot) {
        this.pendingSlot = pendingSlot;
    }

    public Service getPendingService() {
        return pendingService;
    }

    public void setPendingService(Service pendingService) {
        this.pendingService = pendingService;
    }

    public ServiceCatDetails getPendingCatDetails() {
        return pendingCatDetails;
    }

    public void setPendingCatDetails(ServiceCatDetails pendingCatDetails) {
        this.pendingCatDetails = pendingCatDetails;
    }

    public RequestedTherapist getRequestedTherapist() {
        return requestedTherapist;
    }

    public RequestedTherapist getSelectedTherapist() {
        return requestedTherapist;
    }

    public void setRequestedTherapist(RequestedTherapist requestedTherapist) {
        this.requestedTherapist = requestedTherapist;
    }

    public void setSelectedTherapist(RequestedTherapist requestedTherapist) {
        this.requestedTherapist = requestedTherapist;
    }

    /**
     * Returns the live map, so entries added through it are visible to every later reader.
     */
    public HashMap<ServiceCatDetails, Variant> getServiceVariantMap() {
        return serviceVariantMap;
    }

    public HashMap<ServiceCatDetails, Variant> getVariantMap() {
        return serviceVariantMap;
    }

    /**
     * This setter and setSelectedVariants both replace the same map.
     */
    public void setServiceVariantMap(HashMap<ServiceCatDetails, Variant> serviceVariantMap) {
        this.serviceVariantMap = serviceVariantMap;
    }

    public CatalogServiceCategoryResponse getCatalog() {
        return catalog;
    }

    public void setCatalog(CatalogServiceCategoryResponse catalog) {
        this.catalog = catalog;
    }

    public CardReaderResponse getCardReaderResponse() {
        return cardReaderResponse;
    }

    public CardReaderResponse getCardReaderInfo() {
        return cardReaderResponse;
    }

    public CardReaderResponse getCardReaderSettings() {
        return cardReaderResponse;
    }

    public void setCardReaderResponse(CardReaderResponse cardReaderResponse) {
        this.cardReaderResponse = cardReaderResponse;
    }

    public AvailableSlotSettingsResponse getAvailableSlotSettings() {
        return availableSlotSettings;
    }

    /**
     * Returns the available-slot settings response, the same field as getAvailableSlotSettings.
     */
    public AvailableSlotSettingsResponse getPackageCache() {
        return availableSlotSettings;
    }

    public void setAvailableSlotSettings(AvailableSlotSettingsResponse availableSlotSettings) {
        this.availableSlotSettings = availableSlotSettings;
    }

    public AppUpdateRespose getAppUpdateResponse() {
        return appUpdateResponse;
    }

    public void setAppUpdateResponse(AppUpdateRespose appUpdateResponse) {
        this.appUpdateResponse = appUpdateResponse;
    }

    public void setAppUpdate(AppUpdateRespose appUpdateResponse) {
        this.appUpdateResponse = appUpdateResponse;
    }

    public OrganisationLableResponse getOrganisationLabels() {
        return organisationLabels;
    }

    public OrganisationLableResponse getLabelConfig() {
        return organisationLabels;
    }

    /**
     * Returns the organisation label response, the same field as getOrganisationLabels and
     * getLabelConfig.
     */
    public OrganisationLableResponse getAddonCache() {
        return organisationLabels;
    }

    public void setOrganisationLabels(OrganisationLableResponse organisationLabels) {
        this.organisationLabels = organisationLabels;
    }

    public void setLabels(OrganisationLableResponse organisationLabels) {
        this.organisationLabels = organisationLabels;
    }

    public OrgFeedbackResponse getOrgFeedback() {
        return orgFeedback;
    }

    /**
     * Writes the field that getOrgFeedback reads, the only getter for it here.
     */
    public void saveOrgFeedback(OrgFeedbackResponse orgFeedback) {
        this.orgFeedback = orgFeedback;
    }

    public FeedbackreviewSettingResponse getFeedbackSettings() {
        return reviewSettings;
    }

    public FeedbackreviewSettingResponse getReviewSettings() {
        return reviewSettings;
    }

    public void saveReviewSettings(FeedbackreviewSettingResponse reviewSettings) {
        this.reviewSettings = reviewSettings;
    }

    public GetUserMembershipResponse getMembershipData() {
        return membershipData;
    }

    public void setMembershipData(GetUserMembershipResponse membershipData) {
        this.membershipData = membershipData;
    }

    public OrganizationTemplate getOrganizationTemplate() {
        return organizationTemplate;
    }

    public void setOrganizationTemplate(OrganizationTemplate organizationTemplate) {
        this.organizationTemplate = organizationTemplate;
    }

    /**
     * Null until set; a TrackingSettings object, once created, has the event tracker on and
     * Mixpanel off until changed.
     */
    public TrackingSettings getTrackingSettings() {
        return trackingSettings;
    }

    public void setTrackingSettings(TrackingSettings trackingSettings) {
        this.trackingSettings = trackingSettings;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Sets only the fallback id; getCenterId still prefers the selected centre's non-empty id over
     * this value.
     */
    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getGeofenceCenterId() {
        return geofenceCenterId;
    }

    public void setGeofenceCenterId(String geofenceCenterId) {
        this.geofenceCenterId = geofenceCenterId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }

    public String getSelectedPlace() {
        return selectedPlace;
    }

    public void setSelectedPlace(String selectedPlace) {
        this.selectedPlace = selectedPlace;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(String currentScreen) {
        this.currentScreen = currentScreen;
    }

    /** The centre the signed-in guest belongs to: as set, else the sign-in's centre. */
    public String getGuestBaseCenterId() {
        // The whole OR is the ternary's condition, so a stored id, even an empty string, is
        // returned as is; with no stored id and no login response the result is null; otherwise it
        // is the login response's centre id.
        return guestBaseCenterId != null || loginResponse == null ? guestBaseCenterId : loginResponse.getCenterId();
    }

    public void setGuestBaseCenterId(String guestBaseCenterId) {
        this.guestBaseCenterId = guestBaseCenterId;
    }

    public String getPendingLoginAction() {
        return pendingLoginAction;
    }

    public void setPendingLoginAction(String pendingLoginAction) {
        this.pendingLoginAction = pendingLoginAction;
    }

    /**
     * Never returns null; an unset password comes back as an empty string.
     */
    public String getPassword() {
        return password != null ? password : "";
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isParallelBooking() {
        return parallelBooking;
    }

    public void setParallelBooking(boolean parallelBooking) {
        this.parallelBooking = parallelBooking;
    }

    public boolean isTherapistSelectionEnabled() {
        return therapistSelectionEnabled;
    }

    public void setTherapistSelectionEnabled(boolean therapistSelectionEnabled) {
        this.therapistSelectionEnabled = therapistSelectionEnabled;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    /**
     * The only getter for the flag written by both setSessionFlag and setLoggedIn.
     */
    public boolean getSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public boolean isSettingsSyncFailed() {
        return settingsSyncFailed;
    }

    public void setSettingsSyncFailed(boolean settingsSyncFailed) {
        this.settingsSyncFailed = settingsSyncFailed;
    }

    public boolean isTipPending() {
        return tipPending;
    }

    public void setTipPending(boolean tipPending) {
        this.tipPending = tipPending;
    }

    public boolean isReservationDeferred() {
        return reservationDeferred;
    }

    public void setReservationDeferred(boolean reservationDeferred) {
        this.reservationDeferred = reservationDeferred;
    }

    // ---- life cycle ----

    /** Creates the session (CmaApplication.onCreate). */
    public static void init() {
        // Replaces any existing session, so all instance state goes back to field defaults, but
        // the static analytics fields keep their values.
        instance = new AppSession();
    }

    public static AppSession getInstance() {
        // When init has not run yet, the first call creates the session, so callers always get a
        // non-null instance.
        if (instance == null) {
            init();
        }
        return instance;
    }

    // ---- user ----

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuestId() {
        // Prefers the guest object's id when it is non-empty, and otherwise returns userId, which
        // may be null. Example: a guest with id "" and userId "U7" gives "U7".
        if (guest != null && !TextUtils.isEmpty(guest.getId())) {
            return guest.getId();
        }
        return userId;
    }

    public boolean isGuest() {
        // Reads the persisted "is_loggedin" preference, not the guestMode field; a missing key
        // counts as not signed in, so this returns true.
        return !PrefsManager.getInstance().getBoolean("is_loggedin", false);
    }

    public boolean isGuestUser() {
        return isGuest();
    }

    public String getAccessToken() {
        // Returns an empty string when no token is stored; getToken turns that empty value into
        // null.
        return PrefsManager.getInstance().getString("access_token", "");
    }

    public String getToken() {
        String token = getAccessToken();
        return TextUtils.isEmpty(token) ? null : token;
    }

    public String getAuthorization() {
        // Delegates to AppConfig and reads no session field.
        return AppConfig.getAuthorization();
    }

    /** The card AutoPay charges, when AutoPay is set up. */
    public String getAutoPayAccountId() {
        // Null while no auto-pay response is loaded; otherwise it is whatever preferred account
        // that response holds.
        return autoPayResponse != null ? autoPayResponse.getPreferedPaymentAccount() : null;
    }

    public List<GuestPackageDetailsViewModel> getUserPackages() {
        return userPackages;
    }

    public List<GuestPackageDetailsViewModel> getGuestPackages() {
        return userPackages;
    }

    public void setUserPackages(List<GuestPackageDetailsViewModel> userPackages) {
        this.userPackages = userPackages;
    }

    /** The screen (activity) now in front. */
    public String getAppTopActivityName() {
        // Reads the same field as getCurrentScreen, so it reports only what setCurrentScreen last
        // stored.
        return currentScreen;
    }

    public GuestEmployee getmGuest() {
        return guest;
    }

    public void setGuestId(String guestId) {
        // Writes userId, like setUserId, so the value is used only when the guest object has no
        // non-empty id.
        this.userId = guestId;
    }

    /** Clears (false) or sets the flag kept for the session just signed in. */
    public void setLoggedIn(Boolean loggedIn) {
        // A null argument is treated as false.
        this.sessionFlag = loggedIn != null && loggedIn;
    }

    public Boolean getGuestSelfCheckIn() {
        return guestSelfCheckIn;
    }

    public Boolean getGuestSelfPay() {
        return guestSelfPay;
    }

    public Location getLastUserLatLong() {
        // Reads and writes the same location field as getUserLocation and the other location
        // setters.
        return userLocation;
    }

    public void setLastUserLatLong(Location location) {
        this.userLocation = location;
    }

    // ---- centre ----

    public void saveCenterSettings(GetCenterSettingResponse centerSettings) {
        // Writes the same field as setCenterSettings and the other centre settings setters.
        this.centerSettings = centerSettings;
    }

    /**
     * Writes selectedCenter, so this centre's non-empty id then takes precedence in getCenterId.
     */
    public void setSavedCenter(CenterNew center) {
        this.selectedCenter = center;
    }

    /** The id of the chosen centre, else of the centre the user belongs to. */
    public String getCenterId() {
        // TextUtils.isEmpty covers both null and "", so a selected centre without an id falls
        // through to centerId.
        if (selectedCenter != null && !TextUtils.isEmpty(selectedCenter.getId())) {
            return selectedCenter.getId();
        }
        return centerId;
    }

    public String getSelectedCenterId() {
        // Unlike getCenterId, there is no fallback here: it returns null without a selected
        // centre, and the centre's id even when empty.
        return selectedCenter != null ? selectedCenter.getId() : null;
    }

    /** Clears (null) or keeps only the id of the chosen centre. */
    public void setSelectedCenterId(String centerId) {
        // && binds tighter than ||, so a null id clears the selected centre, a different id drops
        // it, and the same id keeps it. Example: selected centre "C1" and argument "C2" give
        // selectedCenter null, centerId "C2", and getCenterId returns "C2".
        if (centerId == null || selectedCenter != null && !centerId.equals(selectedCenter.getId())) {
            selectedCenter = null;
        }
        this.centerId = centerId;
    }

    /** The centre last used: the chosen one, else the one saved in the prefs. */
    public String getLastCenterId() {
        // Tries the session first, then the "upfront_selected_center_id" preference, then
        // "default_center_id", returning an empty string when none of them is set.
        String id = getCenterId();
        if (TextUtils.isEmpty(id)) {
            id = PrefsManager.getInstance().getString("upfront_selected_center_id", "");
        }
        if (TextUtils.isEmpty(id)) {
            id = PrefsManager.getInstance().getString("default_center_id", "");
        }
        return id;
    }

    public void addRecentCenterId(String centerId) {
        // Removing first and then inserting at index 0 moves an existing id to the front instead
        // of repeating it. Example: [A, B, C] with B added becomes [B, A, C].
        recentCenterIds.remove(centerId);
        recentCenterIds.add(0, centerId);
    }

    public void addShownRecentCenterId(String centerId) {
        // An id already present keeps its original position; only new ids are appended at the end.
        if (!shownRecentCenterIds.contains(centerId)) {
            shownRecentCenterIds.add(centerId);
        }
    }

    // ---- booking ----

    public boolean isSequentialBooking() {
        return !parallelBooking;
    }

    public void setBookedServices(List<ServiceBookedModel> bookedServices) {
        // This setter and setBookingList replace the list reference, so previously returned lists
        // no longer reflect the session.
        this.bookedServices = bookedServices;
    }

    public void setBookingList(List<ServiceBookedModel> bookedServices) {
        this.bookedServices = bookedServices;
    }

    public void setAppointmentServices(List<AppointmentService> appointmentServices) {
        this.appointmentServices = appointmentServices;
    }

    /**
     * Replaces the add-on list that getMandatoryAddons returns; a null argument makes that getter
     * return null.
     */
    public void setMandatoryAddons(List<MandatoryAddon> mandatoryAddons) {
        this.mandatoryAddons = mandatoryAddons;
    }

    public void setSelectedVariants(HashMap<ServiceCatDetails, Variant> serviceVariantMap) {
        this.serviceVariantMap = serviceVariantMap;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    // ---- gift cards ----

    public void setGiftCardCartItems(List<GiftCardCartModel> giftCardCart) {
        // setGiftCardCartItems, setCartItems and setGiftCardDetails all replace the same cart
        // list.
        this.giftCardCart = giftCardCart;
    }

    public void setCartItems(List<GiftCardCartModel> giftCardCart) {
        this.giftCardCart = giftCardCart;
    }

    /**
     * Writes the amounts list, not the cart, despite the gift-card name; getGiftCardAmounts and
     * getSelectedAmounts read it.
     */
    public void setSelectedGiftCards(List<Amount> giftCardAmounts) {
        this.giftCardAmounts = giftCardAmounts;
    }

    public void setGiftCardDetails(List<GiftCardCartModel> giftCardCart) {
        this.giftCardCart = giftCardCart;
    }

    /** Analytics switches of the organisation (Mixpanel, event tracker). */
    public static class TrackingSettings {
        /**
         * Defaults to false, so Mixpanel stays off until it is switched on.
         */
        private boolean mixPanelEnabled;
        /**
         * Defaults to true, unlike mixPanelEnabled, so a freshly created settings object has this
         * tracker on.
         */
        private boolean zntEventTrackerEnabledMobile = true;

        public boolean isMixPanelEnabled() {
            return mixPanelEnabled;
        }

        public void setMixPanelEnabled(boolean mixPanelEnabled) {
            this.mixPanelEnabled = mixPanelEnabled;
        }

        public boolean isZntEventTrackerEnabledMobile() {
            return zntEventTrackerEnabledMobile;
        }

        public void setZntEventTrackerEnabledMobile(boolean zntEventTrackerEnabledMobile) {
            this.zntEventTrackerEnabledMobile = zntEventTrackerEnabledMobile;
        }
    }
}
