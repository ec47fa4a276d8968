package com.cytevik.customer.utils;

/**
 * Build switches of the app. The values below are those of a plain salon/spa booking build
 * (no walk-in queue, no customer home page, no fitness-only mode, no third-party tracking).
 * JsonDataModel copies most of them as defaults, and some are overwritten at run time from the
 * organisation settings (e.g. {@link #paymentEnabled} from general.enableSelfPay).
 * The queue switch is read under several names; {@link #setQueueEnabled(boolean)} sets them all.
 */
public class FeatureFlags2 {

    // Queue (walk-in) app mode, read under these names.
    public static boolean queueEnabled = false;
    public static boolean IS_QUEUE_APP = false;
    public static boolean isQueueEnable = false;
    public static boolean isQueueEnabled = false;
    public static boolean isQueuePickerBlocked = false;

    public static boolean customerHomePageEnabled = false;
    public static boolean onlyClassesEnabled = false;
    public static boolean splashGifAnimationSupported = false;

    // Payments
    public static boolean paymentEnabled = false;
    public static boolean googlePayEnabled = false;
    public static boolean testBoolGpay = false;
    public static boolean dynamicTips = false;
    public static boolean depositsEnabled = true;
    public static boolean promoCodeEnabled = true;
    public static boolean forceApplyMembership = false;

    // Tracking
    public static boolean mixpanelThirdParty = false;

    // Catalogue and booking
    public static boolean memberPriceEnabled = true;
    public static boolean centerSelectionUpfront = false;
    public static boolean giftCardEnabled = true;
    public static boolean giftcardProfileEnabled = true;
    public static boolean packagesEnabled = true;
    public static boolean showGenderIcon = true;
    public static boolean servicePricingEnabled = true;
    public static boolean finishServiceEnabled = true;
    public static boolean therapistPricingEnabled = false;
    public static boolean serviceDurationEnabled = true;
    public static boolean therapistGenderSelection = true;
    public static boolean otpEnabled = false;
    public static boolean cancelApptEnabled = true;
    public static boolean loyaltyEnabled = true;
    public static boolean quickBookEnabled = true;
    public static boolean categoryImagesEnabled = true;
    public static boolean guestGenderSelectionEnabled = true;
    public static boolean therapistGenderColorEnabled = false;
    public static boolean imperialSystem = false;
    public static boolean allowMultipleTherapistSelection = false;
    public static boolean allowPreferredTherapistSelection = true;
    public static boolean guestCustomFormEnabled = true;
    public static boolean showCancellationAlert = true;
    public static boolean allowApptReschedule = true;
    public static boolean cancellationPolicyEnabled = true;
    public static boolean prerequisitesEnabled = false;
    public static boolean calendarMonthSlotsEnabled = false;
    public static boolean rebookAlertDisabled = false;
    public static boolean demoModeEnabled = false;
    public static boolean feedbackEnabled = true;

    // Images and "Go" express features
    public static boolean customCarouselImage1Enabled = false;
    public static boolean customCarouselImage2Enabled = false;
    public static boolean customCarouselImage3Enabled = false;
    public static boolean customEnabledGoIconEnabled = false;
    public static boolean customDisabledGoIconEnabled = false;
    public static boolean zgoTandCEnabled = false;
    public static boolean cytevikGoEnabled = false;
    public static boolean cytevikGoMembershipExpired = false;

    /** Turns the walk-in queue mode on or off under every name the code reads it by. */
    public static void setQueueEnabled(boolean enabled) {
        queueEnabled = enabled;
        IS_QUEUE_APP = enabled;
        isQueueEnable = enabled;
        isQueueEnabled = enabled;
    }

    public static boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public static boolean isCytevikGoActive() {
        return cytevikGoEnabled && !cytevikGoMembershipExpired;
    }

    public static boolean isCytevikGoExpired() {
        return cytevikGoEnabled && cytevikGoMembershipExpired;
    }
}
