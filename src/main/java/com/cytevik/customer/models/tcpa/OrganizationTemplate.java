/*
 * Carries organization-wide labels, links and feature switches, all kept as raw strings that the
 * class never parses or validates. Every getter except the package label's turns a null field into
 * an empty string, so callers can compare or display values without null checks, while every
 * setter stores whatever it receives, null included. The package label instead falls back to a
 * localized string resource, read through the application instance, whenever its stored value is
 * null or empty.
 */
package com.cytevik.customer.models.tcpa;

import android.text.TextUtils;

import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.myhavensalon.R;

public class OrganizationTemplate {
    /**
     * Read through isCustomAmountEnabled(), which despite its name returns this String rather than
     * a boolean, so callers have to compare text.
     */
    private String isCustomAmountEnabled;
    private String customAmountValidity;
    private String customGCMaxAmount;
    private String gcBannerUrl;
    /**
     * Exposed as getGiftcardUrl and setGiftcardUrl rather than under the field's own name.
     */
    private String gcUrl;
    /**
     * Kept apart from GCAmountEnabled below: getIsGCAmountsEnabled reads this field and
     * isGCAmountEnabled reads the other, so setting one leaves the other unchanged.
     */
    private String isGCAmountsEnabled;
    private String centerLabel;
    private String bookAppointmentLabel;
    private String addonLabel;
    /**
     * Starts as an empty string rather than null; getPackageLable treats both the same way, so the
     * resource fallback applies until a non-empty label is set.
     */
    private String packageLable = "";
    private String marketingPhoneText;
    private String therapistPrice;
    /**
     * Exposed as getLoginEmailOrMobile and setLoginEmailOrMobile rather than under the field's own
     * name.
     */
    private String emailOrMobile;
    private String displayServiceDuration;
    private String marketingConcernText;
    private String GCAmountEnabled;
    private String GCEnabled;
    private String GCEnabledInProfile;
    private String membershipPriceEnabled;
    private String paymentDetailsInProfile;
    private String fitnessHomePageTemplate;
    private String classesEnabledInProfile;
    private String ClassesEnabled;

    /**
     * Null becomes an empty string, so an unset value and one explicitly set to empty look
     * identical to callers.
     */
    public String isCustomAmountEnabled() {
        return (isCustomAmountEnabled == null) ? "" : isCustomAmountEnabled;
    }

    public void setCustomAmountEnabled(String customAmountEnabled) {
        isCustomAmountEnabled = customAmountEnabled;
    }

    public String getCustomAmountValidity() {
        return (customAmountValidity == null) ? "" : customAmountValidity;
    }

    public void setCustomAmountValidity(String customAmountValidity) {
        this.customAmountValidity = customAmountValidity;
    }

    public String getCustomGCMaxAmount() {
        return (customGCMaxAmount == null) ? "" : customGCMaxAmount;
    }

    public void setCustomGCMaxAmount(String customGCMaxAmount) {
        this.customGCMaxAmount = customGCMaxAmount;
    }

    public String getGcBannerUrl() {
        return (gcBannerUrl == null) ? "" : gcBannerUrl;
    }

    public void setGcBannerUrl(String gcBannerUrl) {
        this.gcBannerUrl = gcBannerUrl;
    }

    public String getGiftcardUrl() {
        return (gcUrl == null) ? "" : gcUrl;
    }

    public void setGiftcardUrl(String gcUrl) {
        this.gcUrl = gcUrl;
    }

    public String getIsGCAmountsEnabled() {
        return (isGCAmountsEnabled == null) ? "" : isGCAmountsEnabled;
    }

    public void setIsGCAmountsEnabled(String isGCAmountsEnabled) {
        this.isGCAmountsEnabled = isGCAmountsEnabled;
    }

    public String getCenterLabel() {
        return centerLabel == null ? "" : this.centerLabel;
    }

    public void setCenterLabel(String centerLabel) {
        this.centerLabel = centerLabel;
    }


    public String getBookAppointmentLabel() {
        return bookAppointmentLabel == null ? "" : this.bookAppointmentLabel;
    }

    public void setBookAppointmentLabel(String bookAppointmentLabel) {
        this.bookAppointmentLabel = bookAppointmentLabel;
    }

    public String getAddonLabel() {
        return this.addonLabel == null ? "" : this.addonLabel;
    }

    public void setAddonLabel(String addonLabel) {
        this.addonLabel = addonLabel;
    }

    public String getMarketingPhoneText() {
        return this.marketingPhoneText == null ? "" : this.marketingPhoneText;
    }

    public void setMarketingPhoneText(String marketingPhoneText) {
        this.marketingPhoneText = marketingPhoneText;
    }

    public String getTherapistPrice() {
        return therapistPrice == null ? "" : therapistPrice;
    }

    public void setTherapistPrice(String therapistPrice) {
        this.therapistPrice = therapistPrice;
    }

    public String getLoginEmailOrMobile() {
        return this.emailOrMobile == null ? "" : this.emailOrMobile;
    }

    public void setLoginEmailOrMobile(String emailOrMobile) {
        this.emailOrMobile = emailOrMobile;
    }

    public String getDisplayServiceDuration() {
        return displayServiceDuration == null ? "" : displayServiceDuration;
    }

    public void setDisplayServiceDuration(String displayServiceDuration) {
        this.displayServiceDuration = displayServiceDuration;
    }

    public String getMarketingConcernText() {
        return marketingConcernText == null ? "" : marketingConcernText;
    }

    public void setMarketingConcernText(String marketingConcernText) {
        this.marketingConcernText = marketingConcernText;
    }

    /**
     * Reads GCAmountEnabled, not isGCAmountsEnabled, despite the similar accessor names.
     */
    public String isGCAmountEnabled() {
        return GCAmountEnabled == null ? "" : GCAmountEnabled;
    }

    public void setGCAmountEnabled(String GCAmountEnabled) {
        this.GCAmountEnabled = GCAmountEnabled;
    }

    public String getGCEnabled() {
        return GCEnabled == null ? "" : GCEnabled;
    }

    public void setGCEnabled(String GCEnabled) {
        this.GCEnabled = GCEnabled;
    }

    public String getGCEnabledInProfile() {
        return GCEnabledInProfile == null ? "" : GCEnabledInProfile;
    }

    public void setGCEnabledInProfile(String GCEnabledInProfile) {
        this.GCEnabledInProfile = GCEnabledInProfile;
    }

    public String getMembershipPriceEnabled() {
        return membershipPriceEnabled == null ? "" : membershipPriceEnabled;
    }

    public void setMembershipPriceEnabled(String membershipPriceEnabled) {
        this.membershipPriceEnabled = membershipPriceEnabled;
    }

    public String getPaymentDetailsInProfile() {
        return paymentDetailsInProfile == null ? "" : paymentDetailsInProfile;
    }

    public void setPaymentDetailsInProfile(String paymentDetailsInProfile) {
        this.paymentDetailsInProfile = paymentDetailsInProfile;
    }

    /**
     * Backs onto the capitalized ClassesEnabled field, which is separate from
     * classesEnabledInProfile.
     */
    public String getClassesEnabled() {
        return ClassesEnabled == null ? "" : ClassesEnabled;
    }

    public void setClassesEnabled(String ClassesEnabled) {
        this.ClassesEnabled = ClassesEnabled;
    }

    public String getFitnessHomePageTemplate() {
        return fitnessHomePageTemplate == null ? "" : fitnessHomePageTemplate;
    }

    public void setFitnessHomePageTemplate(String fitnessHomePageTemplate) {
        this.fitnessHomePageTemplate = fitnessHomePageTemplate;
    }

    public String getClassesEnabledInProfile() {
        return classesEnabledInProfile == null ? "" : classesEnabledInProfile;
    }


    /**
     * Only null and the empty string trigger the fallback: null or "" returns the package_lable
     * resource string, while a single space is returned as it is because TextUtils.isEmpty does
     * not trim. Unlike the other getters, this one reaches the application instance and its
     * resources.
     */
    public String getPackageLable() {
        if (TextUtils.isEmpty(packageLable))
            return CmaApplication.getInstance().getResources().getString(R.string.package_lable);
        else
            return packageLable;
    }

    public void setClassesEnabledInProfile(String classesEnabledInProfile) {
        this.classesEnabledInProfile = classesEnabledInProfile;
    }

    /**
     * Passing null or an empty string restores the resource fallback in getPackageLable.
     */
    public void setPackageLable(String packageLable) {
        this.packageLable = packageLable;
    }
}
