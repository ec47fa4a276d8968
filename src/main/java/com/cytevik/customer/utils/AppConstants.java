package com.cytevik.customer.utils;

/**
 * App-wide constants and the few shared paging / one-shot UI states the screens keep between
 * them (non-final fields).
 */
public class AppConstants {

    // Push message types (GcmMessageModel.messageType)
    public static final int PAYMENT_MESSAGE = 1;
    public static final int PAYMENT_REMINDER = 2;
    public static final int FEEDBACK_WITH_LINK_MESSAGE = 3;
    public static final int FmDirections = 4;
    public static final int FmDirectionsReminder = 5;
    public static final int AUTO_PAY_SUCCESS = 6;
    public static final int AUTO_PAY_FAILURE = 7;
    public static final int FM_BANNER_NORMAL = 8;
    public static final int FM_BANNER_PRIORITIZED = 9;
    public static final int REFERRAL = 10;
    /** The first class check-in reminder, which also turns on the class's geofence (one of the ids below). */
    public static final int CHECKIN_REMINDER_ENABLED = 12;
    // Class check-in reminders (fitness), also push message types
    public static final int FIRST_CHECK_IN_REMINDER_ID = 12;
    public static final int SECOND_CHECK_IN_REMINDER_ID = 13;
    public static final int THIRD_CHECK_IN_REMINDER_ID = 14;
    public static final int FOURTH_CHECK_IN_REMINDER_ID = 15;

    // Check-in timing, in minutes relative to the appointment start
    /** Length of the self check-in window before the start; follows the organisation setting (AppUtils.syncSelfCheckinWindow). */
    public static int CHECKIN_WINDOW_MINUTES = 30;
    /** The last reminder goes out this many minutes before the start. */
    public static final int FINAL_REMINDER_MINUTES = 5;
    /** Check-in is still offered up to this many minutes after the start (negative = after). */
    public static final int LATE_CHECKIN_LIMIT_MINUTES = -15;
    public static final int MIN_MINUTES_BEFORE_CHECKIN = LATE_CHECKIN_LIMIT_MINUTES;
    public static final int MIN_CHECKIN_MINUTES = LATE_CHECKIN_LIMIT_MINUTES;
    /** Appointments starting within this many minutes get the "check in from ..." notice. */
    public static final int EARLY_NOTICE_LIMIT_MINUTES = 120;
    /** Self check-in radius in metres when the centre has none configured. */
    public static final int DEFAULT_CHECKIN_RADIUS = 200;
    public static final int DEFAULT_SELF_CHECKIN_RADIUS = DEFAULT_CHECKIN_RADIUS;
    /** How often the Go map refreshes the user's location, in ms. */
    public static final long LOCATION_REFRESH_INTERVAL = 10 * 1000L;

    /** The catalogue is reloaded on return to the foreground when older than this. */
    public static final int CATALOG_REFRESH_MINUTES = 30;

    // Centre lists: paging
    public static final int CENTER_PAGE_SIZE = 20;
    public static final int centerPageSize = CENTER_PAGE_SIZE;
    public static final int MIN_CENTERS_FOR_LOAD_MORE = CENTER_PAGE_SIZE;
    public static final int CENTER_TOTAL_THRESHOLD = CENTER_PAGE_SIZE;
    public static final int centerPageThreshold = CENTER_PAGE_SIZE;
    public static int centerPage = 1;
    public static int centerPageNumber = 1;
    public static int pageNumber = 1;
    public static final String CENTER_SEARCH_OPTION = "catalog_settings";
    public static final String CENTER_SEARCH_EXTRA = "";

    // Error status codes of the booking server
    public static final int noContentStatusCode = 204;
    public static final int NO_CENTERS_STATUS_CODE = noContentStatusCode;
    public static final int NO_MORE_CENTERS_STATUS = noContentStatusCode;
    public static final int PARTIAL_PAYMENT_ERROR_CODE = 402;
    public static final int INVALID_EMAIL_CODE = 422;
    public static final int EMAIL_VALIDATION_ERROR_CODE = INVALID_EMAIL_CODE;
    /** Codes of the organisation calls (HomeFragment.checkOrgCalls) the app cannot run without: catalogue, org settings, centre settings. */
    public static int[] criticalOrgCallCodes = {401, 404, 408};

    // Slot search
    public static final int REQUIRED_SLOTS_COUNT = 6;
    public static final int DEFAULT_REQUIRED_SLOTS_COUNT = REQUIRED_SLOTS_COUNT;

    // Text layout of the cancellation summary (", " between the names, trailing "." after the date)
    public static final int SPAN_SEPARATOR_LENGTH = 2;
    public static final int DATE_SPAN_END_OFFSET = 1;

    /** Source recorded on feedback sent from this app. */
    public static final String SOURCE = "CustomerAppAndroid";
    /** Package-name part that unlocks the hidden configuration picker. */
    public static final String CONFIG_DIALOG_APP_ID = Constants.DEBUG_TEST_NAME;

    public static final Integer CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE = Constants.CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE;
    /** Seconds before the Go prompt on the home screen closes itself. */
    public static final int popupDismissSeconds = 10;
    /** Catalogue categories offered for quick booking (empty: all). */
    public static int[] quickBookCategoryIds = {};

    // Screen state kept across screens
    public static boolean goDialogShown = true;
    public static boolean goPromptPending = true;
    public static boolean demoModeEnabled = true;
    public static int LOCATION_SKIP_STATE = 0;
    public static int backNavigationFlag = 0;
    public static int centerSearchBackFlag = 0;
    public static String fromScreen = "";
}
