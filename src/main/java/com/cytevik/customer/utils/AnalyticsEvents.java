/*
 * Holds the event-name strings that screens send to analytics, with one nested class per area,
 * each holding only public static final String constants. Most values are the area's words
 * followed by the action: CalendarEvents.ADD_TO_CALENDAR, for example, is "Calendar Add To
 * Calendar". A few classes use no area prefix. Several constants share one string, so events
 * logged through any of them arrive under the same name.
 */
package com.cytevik.customer.utils;

/**
 * Names of the analytics events the screens log (AnalyticsHelper.logEvent), grouped by area.
 */
public class AnalyticsEvents {

    /**
     * Values here start with "Account Payment". An event carries the string, not the constant's
     * name, so renaming a constant keeps its events while editing a string records them under a
     * new name.
     */
    public static class AccountPaymentEvents {
        public static final String CARD_DELETED = "Account Payment Card Deleted";
        public static final String SCREEN_VIEWED = "Account Payment Screen Viewed";
    }

    /**
     * Unlike most classes, these values carry no area prefix: GEOFENCE_ADDED is simply "Geofence
     * Added".
     */
    public static class AnalyticsEvent {
        public static final String AUTOPAY_DUE_FOUND = "Autopay Due Found";
        public static final String AUTOPAY_DUE_NONE = "Autopay Due None";
        public static final String BOOKED_APPOINTMENTS = "Booked Appointments";
        public static final String CHECKIN_NOTIFICATION = "Checkin Notification";
        public static final String EARLY_CHECKIN_NOTIFICATION = "Early Checkin Notification";
        public static final String GEOFENCE_ADDED = "Geofence Added";
        public static final String SELF_CHECKIN_NOTIFICATION_CLICKED = "Self Checkin Notification Clicked";
    }

    /**
     * Also unprefixed. CENTER_MARKED_FAVORITE holds the same "Center Marked Favorite" as
     * CenterEvents.CENTER_MARKED_FAVORITE, so both log as one event. TURN_ON_LOCATION ("Turn On
     * Location") and LOCATION_TURN_ON ("Location Turn On") are two different names.
     */
    public static class AnalyticsEvent2 {
        public static final String ADDON_OPTION_CLICKED = "Addon Option Clicked";
        public static final String CENTER_MARKED_FAVORITE = "Center Marked Favorite";
        public static final String FIND_MORE_SLOTS_CLICKED = "Find More Slots Clicked";
        public static final String LOCATION_PERMISSION = "Location Permission";
        public static final String LOCATION_TURN_ON = "Location Turn On";
        public static final String PERMISSION_RESPONSE = "Permission Response";
        public static final String PREFERRED_THERAPIST_CLICKED = "Preferred Therapist Clicked";
        public static final String TIME_SLOT_SELECTED = "Time Slot Selected";
        public static final String TURN_ON_LOCATION = "Turn On Location";
    }

    /**
     * Uses the singular "Appointment" prefix: RESCHEDULE_STARTED is "Appointment Reschedule
     * Started", which differs from Appointments.RESCHEDULE below, "Appointments Reschedule".
     */
    public static class AppointmentEvents {
        public static final String CALL = "Appointment Call";
        public static final String CANCELLATION_POLICY_CLICKED = "Appointment Cancellation Policy Clicked";
        public static final String CANCEL_APPOINTMENT = "Appointment Cancel Appointment";
        public static final String DIRECTION = "Appointment Direction";
        public static final String RESCHEDULE_STARTED = "Appointment Reschedule Started";
        public static final String SHOW_ALL = "Appointment Show All";
    }

    public static class Appointments {
        public static final String RESCHEDULE = "Appointments Reschedule";
    }

    /**
     * The value spells "Auto Pay" with a space, while ConfirmationEvents.AUTOPAY_CLICK spells it
     * "Autopay", so the two share no prefix.
     */
    public static class AutoPayEvents {
        public static final String OUTSTANDING_CLICK = "Auto Pay Outstanding Click";
    }

    public static class CalendarEvents {
        public static final String ADD_TO_CALENDAR = "Calendar Add To Calendar";
        public static final String HOME_VIEWED = "Calendar Home Viewed";
    }

    /**
     * All three values begin with "Cart"; ParallelBookingEvents.CART_UPDATED is a separate name.
     */
    public static class CartEvents {
        public static final String ADD_TO_CART = "Cart Add To Cart";
        public static final String SERVICE_DIALOG_OPENED = "Cart Service Dialog Opened";
        public static final String SERVICE_REMOVED = "Cart Service Removed";
    }

    /**
     * Center and CenterEvents are separate classes that share the "Center" prefix;
     * VIEW_MODE_CHANGED matches no CenterEvents value.
     */
    public static class Center {
        public static final String VIEW_MODE_CHANGED = "Center View Mode Changed";
    }

    /**
     * GET_DIRECTIONS, GET_DIRECTIONS_CLICKED and DIRECTIONS_CLICKED are three distinct strings, so
     * each is counted as its own event.
     */
    public static class CenterEvents {
        public static final String ADDED = "Center Added";
        public static final String ADD_SERVICE_CLICKED = "Center Add Service Clicked";
        public static final String BACK = "Center Back";
        public static final String BOOK_CLICKED = "Center Book Clicked";
        public static final String CALL_CLICKED = "Center Call Clicked";
        public static final String CENTER_MARKED_FAVORITE = "Center Marked Favorite";
        public static final String DIRECTIONS_CLICKED = "Center Directions Clicked";
        public static final String GET_DIRECTIONS = "Center Get Directions";
        public static final String GET_DIRECTIONS_CLICKED = "Center Get Directions Clicked";
        public static final String PARALLEL_BOOKING_SELECTED = "Center Parallel Booking Selected";
        public static final String REBOOK = "Center Rebook";
        public static final String SELECT_THERAPIST = "Center Select Therapist";
        public static final String THERAPIST_PICKER_OPENED = "Center Therapist Picker Opened";
        public static final String THERAPIST_SELECTION = "Center Therapist Selection";
    }

    /**
     * Each value names one reason a check-in failed, all under "Checkin Error".
     */
    public static class CheckinErrorEvents {
        public static final String CENTER_LOCATION_NOT_SET = "Checkin Error Center Location Not Set";
        public static final String GENERIC_ERROR = "Checkin Error Generic Error";
        public static final String LOCATION_MISMATCH = "Checkin Error Location Mismatch";
        public static final String NO_LOCATION_PERMISSION = "Checkin Error No Location Permission";
        public static final String USER_AWAY = "Checkin Error User Away";
    }

    /**
     * checkoutClick follows the same "Checkout" prefix as its upper-case neighbours; its value is
     * "Checkout Click".
     */
    public static class CheckoutEvents {
        public static final String ADD_TIPS = "Checkout Add Tips";
        public static final String APPLY_PROMO_CODE = "Checkout Apply Promo Code";
        public static final String REMOVE_MEMBERSHIP_PAYMENT = "Checkout Remove Membership Payment";
        public static final String VIEW = "Checkout View";
        public static final String checkoutClick = "Checkout Click";
    }

    /**
     * AUTOPAY_CLICK and AutopayClick hold the identical string "Confirmation Autopay Click", so
     * either constant logs the same event.
     */
    public static class ConfirmationEvents {
        public static final String AUTOPAY_CLICK = "Confirmation Autopay Click";
        public static final String AutopayClick = "Confirmation Autopay Click";
        public static final String EVENT_CONFIRMATION = "Confirmation Event Confirmation";
        public static final String MEMBERSHIP_DETAILS_VIEWED = "Confirmation Membership Details Viewed";
        public static final String MEMBERSHIP_LIST_VIEWED = "Confirmation Membership List Viewed";
        public static final String PASSWORD_CHANGED = "Confirmation Password Changed";
        public static final String ProfileClick = "Confirmation Profile Click";
        public static final String REFERRAL_CLICKED = "Confirmation Referral Clicked";
        public static final String REFERRAL_COPIED = "Confirmation Referral Copied";
        public static final String REFERRAL_EARNINGS_VIEWED = "Confirmation Referral Earnings Viewed";
        public static final String REFERRAL_NOTIFICATION = "Confirmation Referral Notification";
        public static final String REFERRAL_OPENED = "Confirmation Referral Opened";
        public static final String REFERRAL_SHARED = "Confirmation Referral Shared";
        public static final String REFERRAL_VIEWED = "Confirmation Referral Viewed";
        public static final String SELF_PAY_CLICKED = "Confirmation Self Pay Clicked";
        public static final String SettingsClick = "Confirmation Settings Click";
        public static final String autoPayResult = "Confirmation Auto Pay Result";
        public static final String autoPayScreen = "Confirmation Auto Pay Screen";
        public static final String loyaltyViewed = "Confirmation Loyalty Viewed";
    }

    public static class CytevikGo {
        public static final String MAP_VIEW = "Cytevik Go Map View";
    }

    /**
     * RESULT ("Deposit Result") and paymentResult ("Deposit Payment Result") are different event
     * names.
     */
    public static class DepositEvents {
        public static final String CARD_ADDED = "Deposit Card Added";
        public static final String DEPOSIT_VIEWED = "Deposit Viewed";
        public static final String PROMO_CODE_RESULT = "Deposit Promo Code Result";
        public static final String RESULT = "Deposit Result";
        public static final String paymentResult = "Deposit Payment Result";
    }

    /**
     * EMAIL_VALIDATION, VALIDATION and emailValidation all hold "Email Validation" and log as one
     * event; validate is the separate "Email Validate".
     */
    public static class EmailEvents {
        public static final String EMAIL_CHECK = "Email Check";
        public static final String EMAIL_VALIDATION = "Email Validation";
        public static final String OTP_VALIDATION = "Email Otp Validation";
        public static final String VALIDATION = "Email Validation";
        public static final String emailValidation = "Email Validation";
        public static final String validate = "Email Validate";
    }

    /**
     * EventName and EventNames are two classes whose values start with "Event Name" and "Event
     * Names" respectively.
     */
    public static class EventName {
        public static final String CAMPAIGN_BANNER_CLOSED = "Event Name Campaign Banner Closed";
        public static final String CAMPAIGN_BANNER_SHOWN = "Event Name Campaign Banner Shown";
    }

    public static class EventNames {
        public static final String MANDATORY_ADDON_ANSWERED = "Event Names Mandatory Addon Answered";
        public static final String MANDATORY_ADDON_VIEWED = "Event Names Mandatory Addon Viewed";
    }

    public static class FavoriteEvents {
        public static final String CENTER_ADDED_TO_FAVORITES = "Favorite Center Added To Favorites";
    }

    public static class FeedbackDialogEvents {
        public static final String DIALOG_ACTION = "Feedback Dialog Dialog Action";
        public static final String DIALOG_SHOWN = "Feedback Dialog Dialog Shown";
    }

    /**
     * FEEDBACK_SKIP ("Feedback Skip") and SKIP_FEEDBACK ("Feedback Skip Feedback") are different
     * strings, as are FEEDBACK_OPEN and VIEW.
     */
    public static class FeedbackEvents {
        public static final String FEEDBACK_OPEN = "Feedback Open";
        public static final String FEEDBACK_RATING = "Feedback Rating";
        public static final String FEEDBACK_READ = "Feedback Read";
        public static final String FEEDBACK_SKIP = "Feedback Skip";
        public static final String FEEDBACK_VERSION = "Feedback Version";
        public static final String SKIP_FEEDBACK = "Feedback Skip Feedback";
        public static final String THANKYOU_REVIEW_CLICKED = "Feedback Thankyou Review Clicked";
        public static final String VIEW = "Feedback View";
    }

    /**
     * NAVIGATE and navigate hold the same "Forgot Password Navigate".
     */
    public static class ForgotPasswordEvents {
        public static final String NAVIGATE = "Forgot Password Navigate";
        public static final String RESET_PASSWORD = "Forgot Password Reset Password";
        public static final String multipleMatches = "Forgot Password Multiple Matches";
        public static final String navigate = "Forgot Password Navigate";
    }

    /**
     * FORM_OPEN, FORM_OPENED and OPEN_FORM are three different strings: "Form Open", "Form Opened"
     * and "Form Open Form".
     */
    public static class FormEvents {
        public static final String FORM_CLICK = "Form Click";
        public static final String FORM_OPEN = "Form Open";
        public static final String FORM_OPENED = "Form Opened";
        public static final String FORM_RESULT = "Form Result";
        public static final String FORM_SAVE = "Form Save";
        public static final String OPEN_FORM = "Form Open Form";
    }

    /**
     * GiftCard holds one value and GiftCardEvents below holds the rest under the same "Gift Card"
     * prefix, except GIFT_CARDS, whose value is the plural "Gift Cards".
     */
    public static class GiftCard {
        public static final String CENTER_PICKER_OPENED = "Gift Card Center Picker Opened";
    }

    public static class GiftCardEvents {
        public static final String ADD_ANOTHER_GIFT_CARD = "Gift Card Add Another Gift Card";
        public static final String CENTER_LIST_VIEWED = "Gift Card Center List Viewed";
        public static final String GIFT_CARDS = "Gift Cards";
        public static final String GIFT_CARD_AMOUNT = "Gift Card Amount";
        public static final String INVOICE_CANCELLED = "Gift Card Invoice Cancelled";
        public static final String PAYMENT_SUCCESS = "Gift Card Payment Success";
        public static final String PREVIEW_SUMMARY_VIEWED = "Gift Card Preview Summary Viewed";
        public static final String SELECTION_SCREEN = "Gift Card Selection Screen";
    }

    /**
     * Values under "Go Map View", kept apart from CytevikGo.MAP_VIEW, which is "Cytevik Go Map
     * View".
     */
    public static class GoMapView {
        public static final String ENTERED = "Go Map View Entered";
        public static final String EXITED = "Go Map View Exited";
        public static final String SUCCESS = "Go Map View Success";
        public static final String CHECKIN_DELAYED = "Go Map View Checkin Delayed";
    }

    public static class HomeScreen {
        public static final String CENTER_SELECTION = "Home Screen Center Selection";
    }

    /**
     * Location, LocationEvents and AnalyticsEvent2 each hold a turn-on-location name, and all of
     * those strings differ.
     */
    public static class Location {
        public static final String TURN_ON_LOCATION = "Location Turn On Location";
    }

    public static class LocationEvents {
        public static final String LOCATION_SCREEN_VIEWED = "Location Screen Viewed";
        public static final String LOCATION_SELECTED = "Location Selected";
        public static final String TURN_ON_LOCATION_CLICKED = "Location Turn On Location Clicked";
    }

    /**
     * MEMBER_PRICE_SHOWN and memberPriceViewed are two separate names.
     */
    public static class MemberPriceEvents {
        public static final String MEMBER_PRICE_SHOWN = "Member Price Shown";
        public static final String memberPriceViewed = "Member Price Viewed";
    }

    /**
     * GEOFENCE_NOTIFICATION is "Notification Geofence Notification", which differs from
     * AnalyticsEvent.GEOFENCE_ADDED.
     */
    public static class NotificationEvents {
        public static final String AUTO_PAY_FAILURE = "Notification Auto Pay Failure";
        public static final String GEOFENCE_NOTIFICATION = "Notification Geofence Notification";
        public static final String PAYMENT_NOTIFICATION = "Notification Payment Notification";
    }

    public static class PageEvents {
        public static final String PACKAGE_DETAILS = "Page Package Details";
        public static final String packagesPage = "Page Packages Page";
    }

    /**
     * PARALLEL_BOOKING's value is the bare prefix, "Parallel Booking".
     */
    public static class ParallelBookingEvents {
        public static final String CART_UPDATED = "Parallel Booking Cart Updated";
        public static final String PARALLEL_ALERT_SHOWN = "Parallel Booking Parallel Alert Shown";
        public static final String PARALLEL_BOOKING = "Parallel Booking";
        public static final String PARALLEL_BOOKING_PROMPT_SHOWN = "Parallel Booking Prompt Shown";
        public static final String PARALLEL_INFO_SHOWN = "Parallel Booking Parallel Info Shown";
    }

    /**
     * FINISHING_SERVICE and FINISHING_SERVICES differ only by a trailing "s" and log as two
     * events; DEPOSIT_INFO_CLICKED and depositInfoEvent are likewise distinct.
     */
    public static class PastAppointmentEvents {
        public static final String ADD_SERVICE = "Past Appointment Add Service";
        public static final String DEPOSIT_INFO_CLICKED = "Past Appointment Deposit Info Clicked";
        public static final String FINISHING_SERVICE = "Past Appointment Finishing Service";
        public static final String FINISHING_SERVICES = "Past Appointment Finishing Services";
        public static final String FINISHING_SERVICE_OPENED = "Past Appointment Finishing Service Opened";
        public static final String FINISH_SERVICE_DELETE_PROMPT = "Past Appointment Finish Service Delete Prompt";
        public static final String SERVICE_SELECTION_OPENED = "Past Appointment Service Selection Opened";
        public static final String depositInfoEvent = "Past Appointment Deposit Info Event";
        public static final String feedbackClick = "Past Appointment Feedback Click";
        public static final String finishDeleteServiceEvent = "Past Appointment Finish Delete Service Event";
        public static final String rebookClick = "Past Appointment Rebook Click";
    }

    /**
     * One value for each payment path that can fail, all under "Payment Error".
     */
    public static class PaymentErrorEvents {
        public static final String GOOGLE_PAY_ERROR = "Payment Error Google Pay Error";
        public static final String INITIALIZE_ERROR = "Payment Error Initialize Error";
        public static final String SAVED_CARD_ERROR = "Payment Error Saved Card Error";
        public static final String WEB_PAYMENT_ERROR = "Payment Error Web Payment Error";
    }

    /**
     * PaymentEvent and PaymentEvents are separate classes; PaymentEvents.PAYMENT's value is the
     * bare word "Payment".
     */
    public static class PaymentEvent {
        public static final String PAYMENT_STATUS = "Payment Status";
        public static final String SKIP_AND_LEAVE = "Payment Skip And Leave";
    }

    public static class PaymentEvents {
        public static final String PAYMENT = "Payment";
        public static final String SCREEN_VIEW = "Payment Screen View";
    }

    public static class QuickBookEvents {
        public static final String MORE_SLOTS = "Quick Book More Slots";
        public static final String QUICKBOOK_SERVICES = "Quick Book Quickbook Services";
        public static final String SLOT_SELECTED = "Quick Book Slot Selected";
    }

    public static class RebookAlertEvents {
        public static final String REBOOK_ALERT = "Rebook Alert";
    }

    /**
     * Several pairs repeat one string under two spellings (LOGIN and login, NAVIGATE and navigate,
     * SIGNUP and signup, SOCIAL_UPDATE and socialUpdate), and each pair logs as one event.
     * USERNAME_CHECK ("Registration Username Check") and checkUserName ("Registration Check User
     * Name") are different names.
     */
    public static class RegistrationEvents {
        public static final String CHECK_RESULT = "Registration Check Result";
        public static final String CLAIM = "Registration Claim";
        public static final String CLAIM_USERNAME_PASSWORD_SET = "Registration Claim Username Password Set";
        public static final String LOGIN = "Registration Login";
        public static final String LOGIN_PASSWORD_RESET = "Registration Login Password Reset";
        public static final String NAVIGATE = "Registration Navigate";
        public static final String REGISTRATION = "Registration";
        public static final String RESET_PASSWORD = "Registration Reset Password";
        public static final String SIGNUP = "Registration Signup";
        public static final String SOCIAL_UPDATE = "Registration Social Update";
        public static final String USERNAME_CHECK = "Registration Username Check";
        public static final String checkUserName = "Registration Check User Name";
        public static final String claimAccount = "Registration Claim Account";
        public static final String emailRegistration = "Registration Email Registration";
        public static final String facebookLogin = "Registration Facebook Login";
        public static final String firstSocialRegistration = "Registration First Social Registration";
        public static final String googleLogin = "Registration Google Login";
        public static final String login = "Registration Login";
        public static final String navigate = "Registration Navigate";
        public static final String result = "Registration Result";
        public static final String secondSocialRegistration = "Registration Second Social Registration";
        public static final String signup = "Registration Signup";
        public static final String socialUpdate = "Registration Social Update";
    }

    /**
     * Holds paired enable and disable values for AutoPay, self check-in and self pay, next to the
     * upgrade, view, card and tip events.
     */
    public static class ScreenEvents {
        public static final String CYTEVIK_GO_UPGRADE_CLICK = "Screen Cytevik Go Upgrade Click";
        public static final String CYTEVIK_GO_VIEW = "Screen Cytevik Go View";
        public static final String ZGO_POPUP_CLICK = "Screen Zgo Popup Click";
        public static final String autoPayDisable = "Screen Auto Pay Disable";
        public static final String autoPayEnable = "Screen Auto Pay Enable";
        public static final String cardChange = "Screen Card Change";
        public static final String selfCheckinDisable = "Screen Self Checkin Disable";
        public static final String selfCheckinEnable = "Screen Self Checkin Enable";
        public static final String selfPayDisable = "Screen Self Pay Disable";
        public static final String selfPayEnable = "Screen Self Pay Enable";
        public static final String settingsScreen = "Screen Settings Screen";
        public static final String tipChange = "Screen Tip Change";
    }

    public static class SelfCheckin {
        public static final String CHECKIN = "Self Checkin Checkin";
        public static final String UNDO_CHECKIN = "Self Checkin Undo Checkin";
    }

    public static class SelfPay {
        public static final String PAY = "Self Pay Pay";
    }

    public static class ServiceListEvents {
        public static final String toggleServices = "Service List Toggle Services";
    }

    /**
     * TimeSlots and TimeslotEvents spell the prefix differently, as "Time Slots" and "Timeslot",
     * so their values never collide.
     */
    public static class TimeSlots {
        public static final String CALENDAR_MODE_SELECTED = "Time Slots Calendar Mode Selected";
        public static final String DATE_SELECTED = "Time Slots Date Selected";
    }

    public static class TimeslotEvents {
        public static final String SCREEN_VIEWED = "Timeslot Screen Viewed";
        public static final String SLOT_RESERVED = "Timeslot Slot Reserved";
        public static final String WEEK_CHANGED = "Timeslot Week Changed";
    }

    /**
     * The value is "Tip Selected", which differs from CheckoutEvents.ADD_TIPS and
     * ScreenEvents.tipChange.
     */
    public static class TipEvent {
        public static final String TIP_SELECTED = "Tip Selected";
    }

    /**
     * UpcomingAppointment and UpcomingAppointmentEvents share the "Upcoming Appointment" prefix,
     * but no value appears in both.
     */
    public static class UpcomingAppointment {
        public static final String MORE_OPTIONS = "Upcoming Appointment More Options";
        public static final String MORE_SERVICES = "Upcoming Appointment More Services";
    }

    public static class UpcomingAppointmentEvents {
        public static final String BOTTOM_SHEET_OPENED = "Upcoming Appointment Bottom Sheet Opened";
        public static final String CALL_TAPPED = "Upcoming Appointment Call Tapped";
        public static final String DIRECTION_TAPPED = "Upcoming Appointment Direction Tapped";
        public static final String RESCHEDULE_TAPPED = "Upcoming Appointment Reschedule Tapped";
        public static final String SOURCE_TRACKED = "Upcoming Appointment Source Tracked";
    }
}
