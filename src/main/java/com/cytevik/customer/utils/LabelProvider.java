/*
 * Resolves display labels used across the app. Each starts from a bundled string resource and is
 * replaced by a configured value when one is present. Some labels come from labelMap, a static
 * name-to-value map that loadLabels fills from the session's label config. Others read AppSession
 * app settings directly on every call. The map-backed labels only differ from their defaults after
 * loadLabels has run with a label config. The map is never cleared, so names from earlier loads
 * stay until they are overwritten. Several methods are aliases that return another method's label.
 */
package com.cytevik.customer.utils;

import android.text.TextUtils;

import com.cytevik.customer.models.appointment.Label;
import com.cytevik.customer.models.enums.GuestUniqness;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class LabelProvider {
    /**
     * These names are matched against Label names stored in labelMap, and the getters look up
     * their overrides by these exact strings.
     */
    public static String therapistLabelKey = "TherapistLabel";
    public static String ssgLabelKey = "SSGLabel";
    public static String otherGenderLabelKey = "OtherGenderLabel";
    public static String emailKey = "Email";
    public static String therapistKey="therapist";
    public static String tipsLabelKey="TipsLabel";
    public static String guestLabelKey="GuestLabel";
    public static String taxReceiptKey="Tax_Receipt";
    public static String bonusGcLabelKey="BonusGCLabel";
    /**
     * Copies each configured label into labelMap, and a later duplicate name overwrites an earlier
     * one. With no label config or label list, it calls EmailValidator.requestLabels() and leaves
     * the map as it is.
     */
    public static void loadLabels() {
        if (AppSession.getInstance().getLabelConfig() != null && AppSession.getInstance().getLabelConfig().getLabels() != null) {
            for (Label detail : AppSession.getInstance().getLabelConfig().getLabels()) {
                labelMap.put(detail.getName(), detail.getValue());
            }

        } else {
            EmailValidator.requestLabels();
        }
    }

    /**
     * Filled only by loadLabels. A missing or empty entry makes a getter fall back to its resource
     * string.
     */
    private static HashMap<String, String> labelMap = new HashMap<>();

    public static String getTipLabel() {
        String tip_label = CmaApplication.getInstance().getResources().getString(R.string.tip_label);

        // TextUtils.isEmpty treats both a missing key (null) and an empty value as empty, so in
        // either case the resource text is kept.
        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.tipsLabelKey))) {
            tip_label = labelMap.get(LabelProvider.tipsLabelKey);
        }

        return tip_label;
    }

    public static String getTherapistLabel() {
        String therapistLabel = CmaApplication.getInstance().getResources().getString(R.string.therapist_lable);

        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.therapistLabelKey))) {
            therapistLabel = labelMap.get(LabelProvider.therapistLabelKey);
        }

        return therapistLabel;
    }

    public static String getGuestLabel() {
        String guestLabel = CmaApplication.getInstance().getResources().getString(R.string.guest_lable);
        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.guestLabelKey))) {
            guestLabel = labelMap.get(LabelProvider.guestLabelKey);
        }
        return guestLabel;
    }

    public static String getSsgLabel() {
        String ssgLabel = CmaApplication.getInstance().getResources().getString(R.string.ssg_lable);
        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.ssgLabelKey))) {
            ssgLabel = labelMap.get(LabelProvider.ssgLabelKey);
        }

        return ssgLabel;
    }

    /**
     * The default is the email label. When combined login is off, the organisation's guest
     * uniqueness picks email or mobile, and a missing organisation or uniqueness keeps email. When
     * combined login is on, the email-or-mobile label is used.
     */
    public static String getLoginLabel() {
        String loginLabel = CmaApplication.getInstance().getResources().getString(R.string.email);

        if(!AppSession.getInstance().getAppSettings().getEnableMobileOrEmailLogin()) {
            if (AppSession.getInstance().getOrganizationInfo() != null && AppSession.getInstance().getOrganizationInfo().getOrganization() != null) {
                if (AppSession.getInstance().getOrganizationInfo().getOrganization().getGuestUniqueness() != null && AppSession.getInstance().getOrganizationInfo().getOrganization().getGuestUniqueness() == GuestUniqness.EMAIL.getValue()) {
                    loginLabel = CmaApplication.getInstance().getResources().getString(R.string.email);

                } else if (AppSession.getInstance().getOrganizationInfo().getOrganization().getGuestUniqueness() != null && AppSession.getInstance().getOrganizationInfo().getOrganization().getGuestUniqueness() == GuestUniqness.MOBILE.getValue()) {
                    loginLabel = CmaApplication.getInstance().getResources().getString(R.string.mobile);
                }
            }
        } else {
            if (AppSession.getInstance().getAppSettings().getEnableMobileOrEmailLogin()) {
                loginLabel = CmaApplication.getInstance().getResources().getString(R.string.email_or_mobile);
            }
        }

        return loginLabel;
    }

    public static String getBusinessLabel2() {
        String businessLabel2 = CmaApplication.getInstance().getResources().getString(R.string.center_label);

        // The setting must be non-null and still non-blank after trimming, and it is returned
        // trimmed. For example, "  Spa  " gives "Spa", while "   " keeps the resource label.
        if (AppSession.getInstance().getAppSettings().getBusinessLabel() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getBusinessLabel().trim())) {
            businessLabel2 = AppSession.getInstance().getAppSettings().getBusinessLabel().trim();
        }

        return businessLabel2;
    }

    public static String getPackageSalesLabel() {
        String packageSalesLabel = CmaApplication.getInstance().getResources().getString(R.string.package_lable);

        if (AppSession.getInstance().getAppSettings().getSeriesPackageSalesLabel() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getSeriesPackageSalesLabel().trim())) {
            packageSalesLabel = AppSession.getInstance().getAppSettings().getSeriesPackageSalesLabel().trim();
        }

        return packageSalesLabel;
    }

    public static String getBookingButtonLabel2() {
        // The default is the book_appointment resource formatted with the appointment label from
        // settings, so even the default follows that setting.
        String bookingButtonLabel2 = String.format(CmaApplication.getInstance().getResources().getString(R.string.book_appointment), AppSession.getInstance().getAppSettings().getAppointmentLable());

        if (AppSession.getInstance().getAppSettings().getBookingButtonLabel() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getBookingButtonLabel().trim())) {
            bookingButtonLabel2 = AppSession.getInstance().getAppSettings().getBookingButtonLabel().trim();
        }

        return bookingButtonLabel2;
    }

    public static String getAddOnLabel() {
        String addOnLabel = CmaApplication.getInstance().getResources().getString(R.string.addOn_label);

        if (AppSession.getInstance().getAppSettings().getAddOnTextLabel() != null && !TextUtils.isEmpty(AppSession.getInstance().getAppSettings().getAddOnTextLabel().trim())) {
            addOnLabel = AppSession.getInstance().getAppSettings().getAddOnTextLabel().trim();
        }

        return addOnLabel;
    }

    /**
     * The plural is used only for counts above 1, so 0 and negative counts get the singular text.
     */
    public static String getSelectionLabel(int count) {
        String source = CmaApplication.getInstance().getResources().getString(R.string.selection);

        if (count > 1) {
            source = CmaApplication.getInstance().getResources().getString(R.string.selections);

        }

        return source;
    }

    /**
     * Depends only on the imperial-system setting, and the empty initial value is always replaced.
     */
    public static String getDistanceUnit() {
        String source = "";
        if (AppSession.getInstance().getAppSettings().getEnableImperialSystem()) {
            source = CmaApplication.getInstance().getResources().getString(R.string.mi);
        } else {
            source = CmaApplication.getInstance().getResources().getString(R.string.km);
        }

        return source;
    }

    public static String getDistanceUnitName() {
        String source = "";
        if (AppSession.getInstance().getAppSettings().getEnableImperialSystem()) {
            source = CmaApplication.getInstance().getResources().getString(R.string.miles);
        } else {
            source = CmaApplication.getInstance().getResources().getString(R.string.kilometers);
        }

        return source;
    }

    public static String getOtherGenderLabel() {
        String source = CmaApplication.getInstance().getResources().getString(R.string.other);
        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.otherGenderLabelKey))) {
            source = labelMap.get(LabelProvider.otherGenderLabelKey);
        }

        return source;
    }

    public static String getAutoPayLabel() {
        String source = CmaApplication.getInstance().getResources().getString(R.string.auto_pay_lable);
        // Here app settings are checked for null first. Unlike the trimmed settings above, any
        // non-null value replaces the default, even an empty one, and it is not trimmed.
        if (AppSession.getInstance().getAppSettings() != null && AppSession.getInstance().getAppSettings().getAutopayLabel() != null) {
            source = AppSession.getInstance().getAppSettings().getAutopayLabel();
        }

        return source;
    }

    public static String getCheckInLabel() {
        String source = CmaApplication.getInstance().getResources().getString(R.string.check_in_lable);
        // Same rule as getAutoPayLabel: any non-null setting is used exactly as it is.
        if (AppSession.getInstance().getAppSettings() != null && AppSession.getInstance().getAppSettings().getCheckinLabel() != null) {
            source = AppSession.getInstance().getAppSettings().getCheckinLabel();
        }

        return source;
    }

    public static String getTaxLabel() {
        String taxLabel = CmaApplication.getInstance().getResources().getString(R.string.tax_lable);

        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.taxReceiptKey))) {
            taxLabel = labelMap.get(LabelProvider.taxReceiptKey);
        }

        return taxLabel;
    }

    public static String getBonusGiftCardLabel(){
        String bonusGiftCardLabel= CmaApplication.getInstance().getResources().getString(R.string.bonus_gift_card);

        if (!TextUtils.isEmpty(labelMap.get(LabelProvider.bonusGcLabelKey))) {
            bonusGiftCardLabel = labelMap.get(LabelProvider.bonusGcLabelKey);
        }

        return bonusGiftCardLabel;
    }

    /**
     * getCenterLabel and getBusinessLabel both return getBusinessLabel2's result.
     */
    public static String getCenterLabel() {
        return getBusinessLabel2();
    }

    public static String getBusinessLabel() {
        return getBusinessLabel2();
    }

    public static String getCheckinLabel() {
        return getCheckInLabel();
    }

    /**
     * The prefix is fixed English text, so a check-in label "Check-In" gives "Self Check-In".
     */
    public static String getSelfCheckinLabel() {
        return "Self " + getCheckInLabel();
    }

    public static String getAddonLabel() {
        return getAddOnLabel();
    }

    public static String getDistanceUnitDescription() {
        return getDistanceUnitName();
    }

    /**
     * No override applies, so this always returns the resource string.
     */
    public static String getFormLabel() {
        return CmaApplication.getInstance().getResources().getString(R.string.forms);
    }

    /** "Service" for one, "Services" for more. */
    public static String getServiceLabel(int count) {
        // The text is fixed English rather than a resource, and counts of 0 or below also give
        // "Service".
        return count > 1 ? "Services" : "Service";
    }
}
