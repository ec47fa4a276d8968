/*
 * Holds one bundle of app-wide display settings: text labels and messages, image references, and
 * on/off switches for booking, payment, gift card, referral, class and workshop features. Defaults
 * are set when the object is built. Strings come from Android string resources through
 * CmaApplication.getInstance(), and most booleans are copied from static FeatureFlags2 values, so
 * both must be ready before construction. Callers then overwrite values through the setters and
 * read them back through the getters. Many string getters turn null or empty into an empty string
 * or a resource fallback, and two setters rewrite their input with AppUtils.replaceLabels before
 * storing it.
 */
package com.cytevik.customer.models.customjson;

import android.text.TextUtils;

import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

/**
 * A mutable holder with no validation and no synchronization. Setters store what they receive,
 * except for the two button-title setters, and getters decide the fallbacks. Several fields depend
 * on others during construction, so the order in which fields are declared matters.
 */
public class JsonDataModel {

    /**
     * No method in this class writes this field; getGeneral only exposes it, and the result is
     * null if it was never filled in.
     */
    private com.cytevik.customer.models.General general;

    /**
     * Like general, this is read through a getter only and is never assigned anywhere in this
     * class.
     */
    private AppSettings appSettings;

    /**
     * The promotion, sharing and carousel Image fields have no initializer, so they start null.
     * Their getters return them unchanged, which means callers must handle null.
     */
    private Image cmaPromotionImage;
    private Image cmaPromotionBannerImage;
    private Image cmaSharableImage;
    private Image cmaCarouselImage1;
    private Image cmaCarouselImage2;
    private Image cmaCarouselImage3;
    /**
     * Each resource-backed initializer runs once per construction, top to bottom, against the
     * resources current at that moment. A later locale or configuration change reaches this object
     * only if the matching setter is called again.
     */
    private String postTipThankyouMessage = CmaApplication.getInstance().getResources().getString(R.string.post_autopay_tip_thank_you_message);
    private String reviewPriceDisclaimerText = CmaApplication.getInstance().getResources().getString(R.string.disclaimer_text_in_the_review_price_screen);
    private String prerequisitesLabelText = CmaApplication.getInstance().getResources().getString(R.string.prerequisites_label);
    private String tipMessage=CmaApplication.getInstance().getResources().getString(R.string.tip_message);
    private String quickbookTagline=CmaApplication.getInstance().getResources().getString(R.string.quick_book_help_text);
    private String appointmentCancellationMessage=CmaApplication.getInstance().getResources().getString(R.string.cancellation_alert_message);
    private String logoTagline=CmaApplication.getInstance().getResources().getString(R.string.tag_line);
    /**
     * Must stay declared above checkinBtnTitle. Instance initializers run in textual order, and
     * Java rejects a simple-name forward reference inside an initializer, so moving this line
     * below would stop the class from compiling.
     */
    private String checkinLabel=CmaApplication.getInstance().getResources().getString(R.string.checkin_label);
    /**
     * Feeds the autopayBtnTitle template further down, under the same declaration-order rule as
     * checkinLabel.
     */
    private String autopayLabel=CmaApplication.getInstance().getResources().getString(R.string.autopay_label);
    private String checkinHeader=CmaApplication.getInstance().getResources().getString(R.string.checkin_header);
    /**
     * Built once from the checkin_btn_title template with checkinLabel as its argument. If the
     * template were "%s now" and the label "Check-in", the stored title would be "Check-in now". A
     * later setCheckinLabel call does not rebuild this title.
     */
    private String checkinBtnTitle=String.format(CmaApplication.getInstance().getResources().getString(R.string.checkin_btn_title),checkinLabel);
    private String autopayHeader=CmaApplication.getInstance().getResources().getString(R.string.autopay_header);
    /**
     * Must stay declared above cytevikGoButtonLabel, which formats this value into its template.
     */
    private String goLabel=CmaApplication.getInstance().getResources().getString(R.string.go_label);
    /**
     * Formatted from the cytevik_go_btn_title template with goLabel as its only argument, once per
     * instance.
     */
    private String cytevikGoButtonLabel=String.format(CmaApplication.getInstance().getResources().getString(R.string.cytevik_go_btn_title),goLabel);
    private String cytevikGoTandC=CmaApplication.getInstance().getResources().getString(R.string.cytevik_go_tandc);
    /**
     * The default carousel and Go icon values are plain resource strings, kept apart from the
     * Image fields. Their getters return them as stored, including null if a setter was given
     * null.
     */
    private String defaultCarouselImage1=CmaApplication.getInstance().getResources().getString(R.string.default_carousel_image_1);
    private String defaultCarouselImage2=CmaApplication.getInstance().getResources().getString(R.string.default_carousel_image_2);
    private String defaultCarouselImage3=CmaApplication.getInstance().getResources().getString(R.string.default_carousel_image_3);
    private String defaultEnabledGoIcon=CmaApplication.getInstance().getResources().getString(R.string.default_enabled_go_icon);
    private String defaultDisabledGoIcon=CmaApplication.getInstance().getResources().getString(R.string.default_disabled_go_icon);
    /**
     * Calls LabelProvider.getTherapistLabel() during construction, so the message embeds whatever
     * label that call returns then. A later label change shows up only through
     * setSelfCheckinSuccessMessage.
     */
    private String selfCheckinSuccessMessage=String.format(CmaApplication.getInstance().getResources().getString(R.string.checkin_success_message), LabelProvider.getTherapistLabel());
    /**
     * String.format fills the first placeholder of the template with autopayLabel. An unused extra
     * argument is ignored, but a template that needs more than one argument throws
     * MissingFormatArgumentException while the object is being built; the same holds for the other
     * formatted fields.
     */
    private String autopayBtnTitle=String.format(CmaApplication.getInstance().getResources().getString(R.string.autopay_btn_title),autopayLabel);
    /**
     * The referral texts and image strings start empty and have no resource default, so their
     * getters return "" until values are set. The one exception is getReferralMenuTitle, which
     * substitutes the referral resource string.
     */
    private String referralMenuTitle = "";//Referral Screen
    private String referralScreenTitle="";
    private String referralScreenDiscription = "";
    private String referralTermsConditions = "";
    private String referralP1Title = "";
    private String referralP1Disc = "";
    private String referralP2Title = "";
    private String referralP2Disc = "";
    private String referralP3Title = "";
    private String referralP3Disc = "";
    private String referralMsgLable="";
    private String referralBannerImage="";
    private String referralPromoBannerImage="";
    private String referralShareImage="";
    /**
     * The fields from cancelationLable to guestOptionForDepositCharge start empty. Until a usable
     * value is stored, their getters fall back to resource strings, or to "" for the deposit
     * option.
     */
    private String cancelationLable = "";
    private String appointmentLable = "";
    private String loyaltyDetailsLable = "";
    private String finishingServiceLable = "";
    private String guestOptionForDepositCharge = "";
    /**
     * Unlike the resource strings near the top, this one has a getter with no empty check, so an
     * empty or null value stored later is returned exactly as stored.
     */
    private String lateCheckinMessage = CmaApplication.getInstance().getResources().getString(R.string.late_checkin_message);
    /**
     * The remaining text fields start as "" and their getters apply no fallback, so a null passed
     * to a setter comes straight back to callers.
     */
    private String lateCheckinConfiguredTime="";
    private String configuredT5NotificationMessage = "";
    private String cancellationPolicyText = "";
    private String aboutUsText = "";
    private String termsOfUsePolicy = "";
    private String privacyPolicy = "";
    private String businessLabel = "";
    private String addOnTextLabel = "";
    private String seriesPackageSalesLabel = "";
    private String bookingButtonLabel = "";
    private String phoneSubText = "";
    private String marketingConcernText = "";
    /**
     * The validity days and the maximum custom price are kept as text. This class never parses
     * them, so callers that need numbers must parse them and handle the empty default.
     */
    private String customAmountGcValidityDays = "";
    private String maxPriceForCustomGc = "";
    private String giftcardPromoBannerUrl = "";
    private String giftcardImageUrl = "";
    /**
     * Flag defaults taken from FeatureFlags2
     */
    private boolean enableMemberPrice=FeatureFlags2.memberPriceEnabled;
    /**
     * Each flag copies the FeatureFlags2 value present at construction. A later change to
     * FeatureFlags2 does not reach an existing instance, and the setters here never write back to
     * FeatureFlags2.
     */
    private boolean enableCenterSelectionUpfront=FeatureFlags2.centerSelectionUpfront;
    private boolean enableGiftCard=FeatureFlags2.giftCardEnabled;
    private boolean enableGiftcardInProfile=FeatureFlags2.giftcardProfileEnabled;
    /**
     * Starts false whatever FeatureFlags2 holds; the explicit false is the same as Java's default
     * for boolean fields.
     */
    private boolean enableQueueMode=false;
    private boolean enablePackages=FeatureFlags2.packagesEnabled;
    private boolean displayTherapistGenderIcon=FeatureFlags2.showGenderIcon;
    private boolean displayServicePrice=FeatureFlags2.servicePricingEnabled;
    private boolean displayFinishServices=FeatureFlags2.finishServiceEnabled;
    private boolean displayTherapistSpecificPrice=FeatureFlags2.therapistPricingEnabled;
    private boolean displayServiceDuration=FeatureFlags2.serviceDurationEnabled;
    private boolean enableTherapistGenderSelection=FeatureFlags2.therapistGenderSelection;
    private boolean skipOTP=FeatureFlags2.otpEnabled;
    /**
     * Flags with no initializer, like this one, start false through Java's default for boolean
     * fields.
     */
    private boolean enableApplePay;
    private boolean enableAppointmentCancellation=FeatureFlags2.cancelApptEnabled;
    /**
     * Starts from the same FeatureFlags2.memberPriceEnabled value as enableMemberPrice but is
     * stored separately, so setting one leaves the other unchanged.
     */
    private boolean enableMemberships=FeatureFlags2.memberPriceEnabled;
    private boolean enableLoyalty=FeatureFlags2.loyaltyEnabled;
    private boolean enableQuickBook=FeatureFlags2.quickBookEnabled;
    private boolean enableCategoryImages=FeatureFlags2.categoryImagesEnabled;
    private boolean enableGuestGenderSelection=FeatureFlags2.guestGenderSelectionEnabled;
    private boolean enableTherapistGenderColor=FeatureFlags2.therapistGenderColorEnabled;
    private boolean enableImperialSystem=FeatureFlags2.imperialSystem;
    private boolean enableMultipleTherapistSelection=FeatureFlags2.allowMultipleTherapistSelection;
    private boolean enablePreferredTherapistSelection=FeatureFlags2.allowPreferredTherapistSelection;
    private boolean enableCustomerHomePage=FeatureFlags2.customerHomePageEnabled;
    private boolean forceApplyMembership=FeatureFlags2.forceApplyMembership;
    private boolean enableGuestCustomForm=FeatureFlags2.guestCustomFormEnabled;
    private boolean displayAppointmentCancellationAlert=FeatureFlags2.showCancellationAlert;
    private boolean enableAppointmentReschedule=FeatureFlags2.allowApptReschedule;
    private boolean enableSplashAnimation;
    private boolean enableDarkMode;
    private boolean enableCustomCarouselImage1=FeatureFlags2.customCarouselImage1Enabled;
    private boolean enableCustomCarouselImage2=FeatureFlags2.customCarouselImage2Enabled;
    private boolean enableCustomCarouselImage3=FeatureFlags2.customCarouselImage3Enabled;
    private boolean enablePromoCode = FeatureFlags2.promoCodeEnabled;
    private boolean enablePrerequisites = FeatureFlags2.prerequisitesEnabled;
    private boolean enableDeposits = FeatureFlags2.depositsEnabled;
    private boolean enableStatusbarLightTheme;
    /**
     * The field shares its name with the isDemoModeEnabled() getter, which Java allows because
     * fields and methods live in separate namespaces. setDemoModeEnabled can assign it without
     * this because its parameter name differs.
     */
    private boolean isDemoModeEnabled = FeatureFlags2.demoModeEnabled;
    private boolean enableZgoTandC=FeatureFlags2.zgoTandCEnabled;
    private boolean enableCancellationPolicy=FeatureFlags2.cancellationPolicyEnabled;
    private boolean enableClasses;
    private boolean enableCustomEnabledGoIcon=FeatureFlags2.customEnabledGoIconEnabled;
    private boolean enableCustomDisabledGoIcon=FeatureFlags2.customDisabledGoIconEnabled;
    /**
     * The Go icon Image fields stay null until set. The enableCustom…GoIcon flags and the default
     * icon strings are stored independently, and nothing in this class ties the three together.
     */
    private Image cmaEnabledGoIcon;
    private Image cmaDisabledGoIcon;
    private boolean displaySlotsForCalendarMonths=FeatureFlags2.calendarMonthSlotsEnabled;
    private boolean enableOnlyClasses=FeatureFlags2.onlyClassesEnabled;
    private boolean enableWorkshops;
    private boolean enableFeedbackForClasses;
    private boolean enableFeedbackForWorkshops;
    private boolean enableClassesPayNow;
    private boolean enableWorkshopsPayNow;
    /**
     * The gift card amount flags have no FeatureFlags2 default and read false until set.
     */
    private boolean enableGiftcardAmounts;
    private boolean enableGiftcardCustomAmount;
    /**
     * Explicitly null, so getCmaTrainingSectionJson returns null rather than an empty string until
     * a value is stored.
     */
    private String cmaTrainingSectionJson =null;

    /**
     * Returns the stored Image or null; no default image is substituted here.
     */
    public Image getCmaPromotionImage() {
        return cmaPromotionImage;
    }

    public void setCmaPromotionImage(Image cmaPromotionImage) {
        this.cmaPromotionImage = cmaPromotionImage;
    }

    public Image getCmaPromotionBannerImage() {
        return cmaPromotionBannerImage;
    }

    public void setCmaPromotionBannerImage(Image cmaPromotionBannerImage) {
        this.cmaPromotionBannerImage = cmaPromotionBannerImage;
    }

    public Image getCmaSharableImage() {
        return cmaSharableImage;
    }

    public void setCmaSharableImage(Image cmaSharableImage) {
        this.cmaSharableImage = cmaSharableImage;
    }

    public Image getCmaCarouselImage1() {
        return cmaCarouselImage1;
    }

    public void setCmaCarouselImage1(Image cmaCarouselImage1) {
        this.cmaCarouselImage1 = cmaCarouselImage1;
    }

    public Image getCmaCarouselImage2() {
        return cmaCarouselImage2;
    }

    public void setCmaCarouselImage2(Image cmaCarouselImage2) {
        this.cmaCarouselImage2 = cmaCarouselImage2;
    }

    public Image getCmaCarouselImage3() {
        return cmaCarouselImage3;
    }

    public void setCmaCarouselImage3(Image cmaCarouselImage3) {
        this.cmaCarouselImage3 = cmaCarouselImage3;
    }


    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so null comes back as "".
     * A string of spaces is not empty and is returned unchanged.
     */
    public String getPostTipThankyouMessage() {
        return TextUtils.isEmpty(postTipThankyouMessage) ?  "" : postTipThankyouMessage;
    }

    public void setPostTipThankyouMessage(String postTipThankyouMessage) {
        this.postTipThankyouMessage = postTipThankyouMessage;
    }

    /**
     * Same null-to-empty rule. The resource default set at construction lasts only until a setter
     * replaces it.
     */
    public String getReviewPriceDisclaimerText() {
        return TextUtils.isEmpty(reviewPriceDisclaimerText) ?  "" : reviewPriceDisclaimerText;
    }

    public void setReviewPriceDisclaimerText(String reviewPriceDisclaimerText) {
        this.reviewPriceDisclaimerText = reviewPriceDisclaimerText;
    }

    /**
     * Unlike its neighbours, a null or empty value falls back to the prerequisites_label resource,
     * read again on each call. Storing "" therefore brings back the resource text instead of
     * blanking the label.
     */
    public String getPrerequisitesLabelText() {
        return TextUtils.isEmpty(prerequisitesLabelText) ?  CmaApplication.getInstance().getResources().getString(R.string.prerequisites_label) : prerequisitesLabelText;
    }

    public void setPrerequisitesLabelText(String prerequisitesLabelText) {
        this.prerequisitesLabelText = prerequisitesLabelText;
    }

    /**
     * Storing null or "" here gives an empty tip message, not the tip_message resource, because
     * the fallback is a literal empty string.
     */
    public String getTipMessage() {
        return TextUtils.isEmpty(tipMessage) ?  "" : tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }


    /**
     * Same rule as the other text getters: null or empty becomes "", and any other value is
     * returned as stored.
     */
    public String getQuickbookTagline() {
        return TextUtils.isEmpty(quickbookTagline) ?  "" : quickbookTagline;
    }

    public void setQuickbookTagline(String quickbookTagline) {
        this.quickbookTagline = quickbookTagline;
    }

    public String getAppointmentCancellationMessage() {
        return TextUtils.isEmpty(appointmentCancellationMessage) ?  "" : appointmentCancellationMessage;
    }

    public void setAppointmentCancellationMessage(String appointmentCancellationMessage) {
        this.appointmentCancellationMessage = appointmentCancellationMessage;
    }

    public String getLogoTagline() {
        return TextUtils.isEmpty(logoTagline) ?  "" : logoTagline;
    }

    public void setLogoTagline(String logoTagline) {
        this.logoTagline = logoTagline;
    }

    /**
     * Returns the current label, which can differ from the one baked into checkinBtnTitle at
     * construction if setCheckinLabel has been called since.
     */
    public String getCheckinLabel() {
        return TextUtils.isEmpty(checkinLabel) ?  "" : checkinLabel;
    }

    public void setCheckinLabel(String checkinLabel) {
        this.checkinLabel = checkinLabel;
    }

    public String getAutopayLabel() {
        return TextUtils.isEmpty(autopayLabel) ?  "" : autopayLabel;
    }

    public void setAutopayLabel(String autopayLabel) {
        this.autopayLabel = autopayLabel;
    }

    public String getCheckinHeader() {
        return TextUtils.isEmpty(checkinHeader) ?  "" : checkinHeader;
    }

    public void setCheckinHeader(String checkinHeader) {
        this.checkinHeader = checkinHeader;
    }

    /**
     * Returns the title formatted at construction, or the value stored by setCheckinBtnTitle, or
     * "" if that value is null or empty.
     */
    public String getCheckinBtnTitle() {
        return TextUtils.isEmpty(checkinBtnTitle) ?  "" : checkinBtnTitle;
    }

    /**
     * Passes the incoming title through AppUtils.replaceLabels before storing it, so the stored
     * value can differ from the argument, and getCheckinBtnTitle returns the replaced text.
     */
    public void setCheckinBtnTitle(String checkinBtnTitle) {
        this.checkinBtnTitle = AppUtils.replaceLabels(checkinBtnTitle);
    }

    public String getAutopayHeader() {
        return TextUtils.isEmpty(autopayHeader) ?  "" : autopayHeader;
    }

    public void setAutopayHeader(String autopayHeader) {
        this.autopayHeader = autopayHeader;
    }

    public String getAutopayBtnTitle() {
        return TextUtils.isEmpty(autopayBtnTitle) ?  "" : autopayBtnTitle;
    }

    /**
     * Applies the same AppUtils.replaceLabels step as setCheckinBtnTitle. These two setters are
     * the only ones in the class that change their input before storing it.
     */
    public void setAutopayBtnTitle(String autopayBtnTitle) {
        this.autopayBtnTitle = AppUtils.replaceLabels(autopayBtnTitle);
    }

    /**
     * A null or empty title gives the referral resource string, read again on every call. After
     * setReferralMenuTitle(null), for example, the menu still gets that resource text.
     */
    public String getReferralMenuTitle() {
        return TextUtils.isEmpty(referralMenuTitle) ?  CmaApplication.getInstance().getResources().getString(R.string.referral) : referralMenuTitle;
    }

    public void setReferralMenuTitle(String referralMenuTitle) {
        this.referralMenuTitle = referralMenuTitle;
    }

    /**
     * All referral getters share this null-to-"" rule, so a screen built from them shows blanks,
     * never null, until values arrive.
     */
    public String getReferralScreenTitle() {
        return TextUtils.isEmpty(referralScreenTitle) ?  "" : referralScreenTitle;
    }

    public void setReferralScreenTitle(String referralScreenTitle) {
        this.referralScreenTitle = referralScreenTitle;
    }

    public String getReferralScreenDiscription() {
        return TextUtils.isEmpty(referralScreenDiscription) ?  "" : referralScreenDiscription;
    }

    public void setReferralScreenDiscription(String referralScreenDiscription) {
        this.referralScreenDiscription = referralScreenDiscription;
    }

    public String getReferralTermsConditions() {
        return TextUtils.isEmpty(referralTermsConditions) ?  "" : referralTermsConditions;
    }

    public void setReferralTermsConditions(String referralTermsConditions) {
        this.referralTermsConditions = referralTermsConditions;
    }

    public String getReferralP1Title() {
        return TextUtils.isEmpty(referralP1Title) ?  "" : referralP1Title;
    }

    public void setReferralP1Title(String referralP1Title) {
        this.referralP1Title = referralP1Title;
    }

    public String getReferralP1Disc() {
        return TextUtils.isEmpty(referralP1Disc) ?  "" : referralP1Disc;
    }

    public void setReferralP1Disc(String referralP1Disc) {
        this.referralP1Disc = referralP1Disc;
    }

    public String getReferralP2Title() {
        return TextUtils.isEmpty(referralP2Title) ?  "" : referralP2Title;
    }

    public void setReferralP2Title(String referralP2Title) {
        this.referralP2Title = referralP2Title;
    }

    public String getReferralP2Disc() {
        return TextUtils.isEmpty(referralP2Disc) ?  "" : referralP2Disc;
    }

    public void setReferralP2Disc(String referralP2Disc) {
        this.referralP2Disc = referralP2Disc;
    }

    public String getReferralP3Title() {
        return TextUtils.isEmpty(referralP3Title) ?  "" : referralP3Title;
    }

    public void setReferralP3Title(String referralP3Title) {
        this.referralP3Title = referralP3Title;
    }

    public String getReferralP3Disc() {
        return TextUtils.isEmpty(referralP3Disc) ?  "" : referralP3Disc;
    }

    public void setReferralP3Disc(String referralP3Disc) {
        this.referralP3Disc = referralP3Disc;
    }

    public String getReferralMsgLable() {
        return TextUtils.isEmpty(referralMsgLable) ?  "" : referralMsgLable;
    }

    public void setReferralMsgLable(String referralMsgLable) {
        this.referralMsgLable = referralMsgLable;
    }

    /**
     * Falls back to cancellation_policy_lable when the value is null or empty. A value made only
     * of spaces is kept, because this getter does not trim, unlike getAppointmentLable.
     */
    public String getCancelationLable() {
        return TextUtils.isEmpty(cancelationLable) ? CmaApplication.getInstance().getResources().getString(R.string.cancellation_policy_lable) : cancelationLable;
    }

    public void setCancelationLable(String cancelationLable) {
        this.cancelationLable = cancelationLable;
    }

    /**
     * The explicit null check protects the trim() call. The stored value is used only if something
     * other than whitespace remains: "  " falls back to appointment_lable, while " Visit " is
     * returned untrimmed.
     */
    public String getAppointmentLable() {
        return (appointmentLable != null && !TextUtils.isEmpty(appointmentLable.trim())) ? appointmentLable: CmaApplication.getInstance().getResources().getString(R.string.appointment_lable);
    }

    public void setAppointmentLable(String appointmentLable) {
        this.appointmentLable = appointmentLable;
    }

    /**
     * Same trim-based rule, with finishing_serv_lable as the fallback.
     */
    public String getFinishingServiceLable() {
        return (finishingServiceLable != null && !TextUtils.isEmpty(finishingServiceLable.trim())) ? finishingServiceLable: CmaApplication.getInstance().getResources().getString(R.string.finishing_serv_lable);
    }

    public void setFinishingServiceLable(String finishingServiceLable) {
        this.finishingServiceLable = finishingServiceLable;
    }

    /**
     * Trims only to decide. A blank or null option gives "", and any other value is returned with
     * its original spacing.
     */
    public String getGuestOptionForDepositCharge() {
        return (guestOptionForDepositCharge != null && !TextUtils.isEmpty(guestOptionForDepositCharge.trim())) ? guestOptionForDepositCharge: "";
    }

    public void setGuestOptionForDepositCharge(String guestOptionForDepositCharge) {
        this.guestOptionForDepositCharge = guestOptionForDepositCharge;
    }

    /**
     * Same trim-based check; a blank or null value gives the loyalty_title resource.
     */
    public String getLoyaltyDetailsLable() {
        return (loyaltyDetailsLable != null && !TextUtils.isEmpty(loyaltyDetailsLable.trim())) ? loyaltyDetailsLable: CmaApplication.getInstance().getResources().getString(R.string.loyalty_title);
    }

    public void setLoyaltyDetailsLable(String loyaltyDetailsLable) {
        this.loyaltyDetailsLable = loyaltyDetailsLable;
    }

    /**
     * The referral images are held as strings, not Image objects, and an absent value reads as "".
     */
    public String getReferralBannerImage() {
        return TextUtils.isEmpty(referralBannerImage) ?  "" : referralBannerImage;
    }

    public void setReferralBannerImage(String referralBannerImage) {
        this.referralBannerImage = referralBannerImage;
    }

    public String getReferralPromoBannerImage() {
        return TextUtils.isEmpty(referralPromoBannerImage) ?  "" : referralPromoBannerImage;
    }

    public void setReferralPromoBannerImage(String referralPromoBannerImage) {
        this.referralPromoBannerImage = referralPromoBannerImage;
    }

    public String getReferralShareImage() {
        return TextUtils.isEmpty(referralShareImage) ?  "" : referralShareImage;
    }

    public void setReferralShareImage(String referralShareImage) {
        this.referralShareImage = referralShareImage;
    }


    /**
     * The boolean getters return the field as stored, with no fallback; the value is the
     * construction default until a setter runs.
     */
    public boolean getEnableMemberPrice() {
        return enableMemberPrice;
    }

    public void setEnableMemberPrice(boolean enableMemberPrice) {
        this.enableMemberPrice = enableMemberPrice;
    }

    public boolean getEnableCenterSelectionUpfront() {
        return enableCenterSelectionUpfront;
    }

    public void setEnableCenterSelectionUpfront(boolean enableCenterSelectionUpfront) {
        this.enableCenterSelectionUpfront = enableCenterSelectionUpfront;
    }

    public boolean getEnableGiftCard() {
        return enableGiftCard;
    }

    public void setEnableGiftCard(boolean enableGiftCard) {
        this.enableGiftCard = enableGiftCard;
    }

    public boolean getEnableGiftcardInProfile() {
        return enableGiftcardInProfile;
    }

    public void setEnableGiftcardInProfile(boolean enableGiftcardInProfile) {
        this.enableGiftcardInProfile = enableGiftcardInProfile;
    }

    public boolean getEnableQueueMode() {
        return enableQueueMode;
    }

    public void setEnableQueueMode(boolean enableQueueMode) {
        this.enableQueueMode = enableQueueMode;
    }

    public boolean getEnablePackages() {
        return enablePackages;
    }

    public void setEnablePackages(boolean enablePackages) {
        this.enablePackages = enablePackages;
    }

    public boolean getDisplayTherapistGenderIcon() {
        return displayTherapistGenderIcon;
    }

    public void setDisplayTherapistGenderIcon(boolean displayTherapistGenderIcon) {
        this.displayTherapistGenderIcon = displayTherapistGenderIcon;
    }

    public boolean getDisplayServicePrice() {
        return displayServicePrice;
    }

    public void setDisplayServicePrice(boolean displayServicePrice) {
        this.displayServicePrice = displayServicePrice;
    }

    public boolean getDisplayFinishServices() {
        return displayFinishServices;
    }

    public void setDisplayFinishServices(boolean displayFinishServices) {
        this.displayFinishServices = displayFinishServices;
    }

    public boolean getDisplayTherapistSpecificPrice() {
        return displayTherapistSpecificPrice;
    }

    public void setDisplayTherapistSpecificPrice(boolean displayTherapistSpecificPrice) {
        this.displayTherapistSpecificPrice = displayTherapistSpecificPrice;
    }

    public boolean getDisplayServiceDuration() {
        return displayServiceDuration;
    }

    public void setDisplayServiceDuration(boolean displayServiceDuration) {
        this.displayServiceDuration = displayServiceDuration;
    }

    public boolean getEnableTherapistGenderSelection() {
        return enableTherapistGenderSelection;
    }

    public void setEnableTherapistGenderSelection(boolean enableTherapistGenderSelection) {
        this.enableTherapistGenderSelection = enableTherapistGenderSelection;
    }

    public boolean getSkipOTP() {
        return skipOTP;
    }

    public void setSkipOTP(boolean skipOTP) {
        this.skipOTP = skipOTP;
    }

    /**
     * Has no FeatureFlags2 default, so it returns false unless setEnableApplePay has been called.
     */
    public boolean getEnableApplePay() {
        return enableApplePay;
    }

    public void setEnableApplePay(boolean enableApplePay) {
        this.enableApplePay = enableApplePay;
    }

    public boolean getEnableAppointmentCancellation() {
        return enableAppointmentCancellation;
    }

    public void setEnableAppointmentCancellation(boolean enableAppointmentCancellation) {
        this.enableAppointmentCancellation = enableAppointmentCancellation;
    }

    public boolean getEnableMemberships() {
        return enableMemberships;
    }

    public void setEnableMemberships(boolean enableMemberships) {
        this.enableMemberships = enableMemberships;
    }

    public boolean getEnableLoyalty() {
        return enableLoyalty;
    }

    public void setEnableLoyalty(boolean enableLoyalty) {
        this.enableLoyalty = enableLoyalty;
    }

    public boolean getEnableQuickBook() {
        return enableQuickBook;
    }

    public void setEnableQuickBook(boolean enableQuickBook) {
        this.enableQuickBook = enableQuickBook;
    }

    public boolean getEnableStatusbarLightTheme() {
        return enableStatusbarLightTheme;
    }

    public void setEnableStatusbarLightTheme(boolean enableStatusbarLightTheme) {
        this.enableStatusbarLightTheme = enableStatusbarLightTheme;
    }

    public boolean getEnableCategoryImages() {
        return enableCategoryImages;
    }

    public void setEnableCategoryImages(boolean enableCategoryImages) {
        this.enableCategoryImages = enableCategoryImages;
    }

    public boolean getEnableGuestGenderSelection() {
        return enableGuestGenderSelection;
    }

    public void setEnableGuestGenderSelection(boolean enableGuestGenderSelection) {
        this.enableGuestGenderSelection = enableGuestGenderSelection;
    }

    public boolean getEnableTherapistGenderColor() {
        return enableTherapistGenderColor;
    }

    public void setEnableTherapistGenderColor(boolean enableTherapistGenderColor) {
        this.enableTherapistGenderColor = enableTherapistGenderColor;
    }

    public boolean getEnableImperialSystem() {
        return enableImperialSystem;
    }

    public void setEnableImperialSystem(boolean enableImperialSystem) {
        this.enableImperialSystem = enableImperialSystem;
    }

    public boolean getEnableMultipleTherapistSelection() {
        return enableMultipleTherapistSelection;
    }

    public void setEnableMultipleTherapistSelection(boolean enableMultipleTherapistSelection) {
        this.enableMultipleTherapistSelection = enableMultipleTherapistSelection;
    }

    public boolean getEnablePreferredTherapistSelection() {
        return enablePreferredTherapistSelection;
    }

    public void setEnablePreferredTherapistSelection(boolean enablePreferredTherapistSelection) {
        this.enablePreferredTherapistSelection = enablePreferredTherapistSelection;
    }

    public boolean getEnableCustomerHomePage() {
        return enableCustomerHomePage;
    }

    public void setEnableCustomerHomePage(boolean enableCustomerHomePage) {
        this.enableCustomerHomePage = enableCustomerHomePage;
    }

    public boolean getForceApplyMembership() {
        return forceApplyMembership;
    }

    public void setForceApplyMembership(boolean forceApplyMembership) {
        this.forceApplyMembership = forceApplyMembership;
    }

    public boolean getEnableGuestCustomForm() {
        return enableGuestCustomForm;
    }

    public void setEnableGuestCustomForm(boolean enableGuestCustomForm) {
        this.enableGuestCustomForm = enableGuestCustomForm;
    }

    public boolean getDisplayAppointmentCancellationAlert() {
        return displayAppointmentCancellationAlert;
    }

    public void setDisplayAppointmentCancellationAlert(boolean displayAppointmentCancellationAlert) {
        this.displayAppointmentCancellationAlert = displayAppointmentCancellationAlert;
    }

    /**
     * enableSplashAnimation, enableDarkMode and enableStatusbarLightTheme have no flag-based
     * default, so their getters return false until set.
     */
    public boolean getEnableSplashAnimation() {
        return enableSplashAnimation;
    }

    public void setEnableSplashAnimation(boolean enableSplashAnimation) {
        this.enableSplashAnimation = enableSplashAnimation;
    }

    public boolean getEnableAppointmentReschedule(){
        return enableAppointmentReschedule;
    }

    public void setEnableAppointmentReschedule(boolean enableAppointmentReschedule){
        this.enableAppointmentReschedule=enableAppointmentReschedule;
    }

    public boolean getEnableDarkMode(){
        return enableDarkMode;
    }

    public void setEnableDarkMode(boolean enableDarkMode){
        this.enableDarkMode=enableDarkMode;
    }

    public boolean getEnablePromoCode() {
        return enablePromoCode;
    }

    public void setEnablePromoCode(boolean enablePromoCode) {
        this.enablePromoCode = enablePromoCode;
    }

    /**
     * Uses the is prefix while most getters here use get; there is no getEnablePrerequisites, so
     * callers must use this exact name.
     */
    public boolean isEnablePrerequisites() {
        return enablePrerequisites;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException instead of clearing the flag.
     */
    public void setEnablePrerequisites(Boolean enablePrerequisites) {
        this.enablePrerequisites = enablePrerequisites;
    }

    public boolean isEnableDeposits() {
        return enableDeposits;
    }

    /**
     * Same unboxing as setEnablePrerequisites: a null argument throws NullPointerException.
     */
    public void setEnableDeposits(Boolean enableDeposits) {
        this.enableDeposits = enableDeposits;
    }

    /**
     * Returns the value as stored, with no empty check, so a null given to the setter comes back
     * as null.
     */
    public String getCytevikGoButtonLabel() {
        return cytevikGoButtonLabel;
    }

    /**
     * Stores the label as given. It is not run through AppUtils.replaceLabels and is not rebuilt
     * from goLabel.
     */
    public void setCytevikGoButtonLabel(String cytevikGoButtonLabel) {
        this.cytevikGoButtonLabel = cytevikGoButtonLabel;
    }

    public String getCytevikGoTandC() {
        return cytevikGoTandC;
    }

    public void setCytevikGoTandC(String cytevikGoTandC) {
        this.cytevikGoTandC = cytevikGoTandC;
    }

    /**
     * Each carousel slot has three separate values: this flag, an Image from getCmaCarouselImage1
     * and a default string from getDefaultCarouselImage1. Nothing in this class chooses among
     * them.
     */
    public boolean isEnableCustomCarouselImage1() {
        return enableCustomCarouselImage1;
    }

    public void setEnableCustomCarouselImage1(boolean enableCustomCarouselImage1) {
        this.enableCustomCarouselImage1 = enableCustomCarouselImage1;
    }

    public boolean isEnableCustomCarouselImage2() {
        return enableCustomCarouselImage2;
    }

    public void setEnableCustomCarouselImage2(boolean enableCustomCarouselImage2) {
        this.enableCustomCarouselImage2 = enableCustomCarouselImage2;
    }

    public boolean isEnableCustomCarouselImage3() {
        return enableCustomCarouselImage3;
    }

    public void setEnableCustomCarouselImage3(boolean enableCustomCarouselImage3) {
        this.enableCustomCarouselImage3 = enableCustomCarouselImage3;
    }

    public String getDefaultCarouselImage1() {
        return defaultCarouselImage1;
    }

    public void setDefaultCarouselImage1(String defaultCarouselImage1) {
        this.defaultCarouselImage1 = defaultCarouselImage1;
    }

    public String getDefaultCarouselImage2() {
        return defaultCarouselImage2;
    }

    public void setDefaultCarouselImage2(String defaultCarouselImage2) {
        this.defaultCarouselImage2 = defaultCarouselImage2;
    }

    public String getDefaultCarouselImage3() {
        return defaultCarouselImage3;
    }

    public void setDefaultCarouselImage3(String defaultCarouselImage3) {
        this.defaultCarouselImage3 = defaultCarouselImage3;
    }

    /**
     * enableClasses has no FeatureFlags2 default while enableOnlyClasses has one. The two are
     * stored independently, so they can both be true, or both false, at once.
     */
    public boolean getEnableClasses() {
        return enableClasses;
    }

    public void setEnableClasses(boolean enableClasses) {
        this.enableClasses = enableClasses;
    }

    public boolean getEnableOnlyClasses() {
        return enableOnlyClasses;
    }

    public void setEnableOnlyClasses(boolean enableOnlyClasses) {
        this.enableOnlyClasses = enableOnlyClasses;
    }

    /**
     * The workshop, feedback and pay-now flags all start false and change only through their own
     * setters.
     */
    public boolean getEnableWorkshops() {
        return enableWorkshops;
    }

    public void setEnableWorkshops(boolean enableWorkshops) {
        this.enableWorkshops = enableWorkshops;
    }

    public boolean getEnableFeedbackForClasses() {
        return enableFeedbackForClasses;
    }

    public void setEnableFeedbackForClasses(boolean enableFeedbackForClasses) {
        this.enableFeedbackForClasses = enableFeedbackForClasses;
    }

    public boolean getEnableFeedbackForWorkshops() {
        return enableFeedbackForWorkshops;
    }

    public void setEnableFeedbackForWorkshops(boolean enableFeedbackForWorkshops) {
        this.enableFeedbackForWorkshops = enableFeedbackForWorkshops;
    }

    public boolean getEnableClassesPayNow() {
        return enableClassesPayNow;
    }

    public void setEnableClassesPayNow(boolean enableClassesPayNow) {
        this.enableClassesPayNow = enableClassesPayNow;
    }

    public boolean getEnableWorkshopsPayNow() {
        return enableWorkshopsPayNow;
    }

    public void setEnableWorkshopsPayNow(boolean enableWorkshopsPayNow) {
        this.enableWorkshopsPayNow = enableWorkshopsPayNow;
    }

    public boolean isDisplaySlotsForCalendarMonths() {
        return displaySlotsForCalendarMonths;
    }

    public void setDisplaySlotsForCalendarMonths(boolean displaySlotsForCalendarMonths) {
        this.displaySlotsForCalendarMonths = displaySlotsForCalendarMonths;
    }

    public boolean isEnableZgoTandC() {
        return enableZgoTandC;
    }

    /**
     * Writes enableZgoTandC, the field returned by isEnableZgoTandC, even though this setter's
     * name reads AgoTandC. Callers must use this exact name to change that flag.
     */
    public void setEnableAgoTandC(boolean enableZgoTandC) {
        this.enableZgoTandC = enableZgoTandC;
    }

    public boolean isEnableCancellationPolicy() {
        return enableCancellationPolicy;
    }

    public void setEnableCancellationPolicy(boolean enableCancellationPolicy) {
        this.enableCancellationPolicy = enableCancellationPolicy;
    }

    /**
     * Returns the message formatted with the therapist label at construction, or the value stored
     * since, with no null check.
     */
    public String getSelfCheckinSuccessMessage() {
        return selfCheckinSuccessMessage;
    }

    public void setSelfCheckinSuccessMessage(String selfCheckinSuccessMessage) {
        this.selfCheckinSuccessMessage = selfCheckinSuccessMessage;
    }

    public boolean isDemoModeEnabled() {
        return isDemoModeEnabled;
    }

    public void setDemoModeEnabled(boolean demoModeEnabled) {
        isDemoModeEnabled = demoModeEnabled;
    }

    /**
     * Returns the stored text or null; this class keeps the text only and never parses it.
     */
    public String getCmaTrainingSectionJson() {
        return cmaTrainingSectionJson;
    }

    public void setCmaTrainingSectionJson(String cmaTrainingSectionJson) {
        this.cmaTrainingSectionJson = cmaTrainingSectionJson;
    }

    /**
     * The default icon strings are returned without a fallback, unlike most of the earlier text
     * getters.
     */
    public String getDefaultEnabledGoIcon() {
        return defaultEnabledGoIcon;
    }

    public void setDefaultEnabledGoIcon(String defaultEnabledGoIcon) {
        this.defaultEnabledGoIcon = defaultEnabledGoIcon;
    }

    public String getDefaultDisabledGoIcon() {
        return defaultDisabledGoIcon;
    }

    public void setDefaultDisabledGoIcon(String defaultDisabledGoIcon) {
        this.defaultDisabledGoIcon = defaultDisabledGoIcon;
    }

    public boolean isEnableCustomEnabledGoIcon() {
        return enableCustomEnabledGoIcon;
    }

    public void setEnableCustomEnabledGoIcon(boolean enableCustomEnabledGoIcon) {
        this.enableCustomEnabledGoIcon = enableCustomEnabledGoIcon;
    }

    public boolean isEnableCustomDisabledGoIcon() {
        return enableCustomDisabledGoIcon;
    }

    public void setEnableCustomDisabledGoIcon(boolean enableCustomDisabledGoIcon) {
        this.enableCustomDisabledGoIcon = enableCustomDisabledGoIcon;
    }

    public Image getCmaEnabledGoIcon() {
        return cmaEnabledGoIcon;
    }

    public void setCmaEnabledGoIcon(Image cmaEnabledGoIcon) {
        this.cmaEnabledGoIcon = cmaEnabledGoIcon;
    }

    public Image getCmaDisabledGoIcon() {
        return cmaDisabledGoIcon;
    }

    public void setCmaDisabledGoIcon(Image cmaDisabledGoIcon) {
        this.cmaDisabledGoIcon = cmaDisabledGoIcon;
    }

    public String getGoLabel() {
        return goLabel;
    }

    /**
     * Changes only goLabel. cytevikGoButtonLabel was formatted at construction and keeps its
     * earlier text until setCytevikGoButtonLabel is called.
     */
    public void setGoLabel(String goLabel) {
        this.goLabel = goLabel;
    }

    /**
     * No empty check: lateCheckinMessage keeps its resource default until a setter replaces it,
     * and from then on returns whatever was stored, null included.
     */
    public String getLateCheckinMessage() {
        return lateCheckinMessage;
    }

    public void setLateCheckinMessage(String lateCheckinMessage) {
        this.lateCheckinMessage = lateCheckinMessage;
    }

    /**
     * The time is kept as text, its format is not checked here, and the default is an empty
     * string.
     */
    public String getLateCheckinConfiguredTime() {
        return lateCheckinConfiguredTime;
    }

    public void setLateCheckinConfiguredTime(String lateCheckinConfiguredTime) {
        this.lateCheckinConfiguredTime = lateCheckinConfiguredTime;
    }

    public String getConfiguredT5NotificationMessage() {
        return configuredT5NotificationMessage;
    }

    public void setConfiguredT5NotificationMessage(String configuredT5NotificationMessage) {
        this.configuredT5NotificationMessage = configuredT5NotificationMessage;
    }

    /**
     * From here on the string getters return the field directly. Each field starts as "", so the
     * result is non-null unless null was stored.
     */
    public String getCancellationPolicyText() {
        return cancellationPolicyText;
    }

    public void setCancellationPolicyText(String cancellationPolicyText) {
        this.cancellationPolicyText = cancellationPolicyText;
    }

    public String getAboutUsText() {
        return aboutUsText;
    }

    public void setAboutUsText(String aboutUsText) {
        this.aboutUsText = aboutUsText;
    }

    public String getTermsOfUsePolicy() {
        return termsOfUsePolicy;
    }

    public void setTermsOfUsePolicy(String termsOfUsePolicy) {
        this.termsOfUsePolicy = termsOfUsePolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getBusinessLabel() {
        return businessLabel;
    }

    public void setBusinessLabel(String businessLabel) {
        this.businessLabel = businessLabel;
    }

    public String getAddOnTextLabel() {
        return addOnTextLabel;
    }

    public void setAddOnTextLabel(String addOnTextLabel) {
        this.addOnTextLabel = addOnTextLabel;
    }

    public String getSeriesPackageSalesLabel() {
        return seriesPackageSalesLabel;
    }

    public void setSeriesPackageSalesLabel(String seriesPackageSalesLabel) {
        this.seriesPackageSalesLabel = seriesPackageSalesLabel;
    }

    public String getBookingButtonLabel() {
        return bookingButtonLabel;
    }

    public void setBookingButtonLabel(String bookingButtonLabel) {
        this.bookingButtonLabel = bookingButtonLabel;
    }

    public String getPhoneSubText() {
        return phoneSubText;
    }

    public void setPhoneSubText(String phoneSubText) {
        this.phoneSubText = phoneSubText;
    }

    public String getMarketingConcernText() {
        return marketingConcernText;
    }

    public void setMarketingConcernText(String marketingConcernText) {
        this.marketingConcernText = marketingConcernText;
    }

    /**
     * Returned as the stored string. Turning it into a day count is left to the caller, who must
     * also handle the empty default.
     */
    public String getCustomAmountGcValidityDays() {
        return customAmountGcValidityDays;
    }

    public void setCustomAmountGcValidityDays(String customAmountGcValidityDays) {
        this.customAmountGcValidityDays = customAmountGcValidityDays;
    }

    public String getGiftcardPromoBannerUrl() {
        return giftcardPromoBannerUrl;
    }

    public void setGiftcardPromoBannerUrl(String giftcardPromoBannerUrl) {
        this.giftcardPromoBannerUrl = giftcardPromoBannerUrl;
    }

    public String getGiftcardImageUrl() {
        return giftcardImageUrl;
    }

    public void setGiftcardImageUrl(String giftcardImageUrl) {
        this.giftcardImageUrl = giftcardImageUrl;
    }

    /**
     * Kept as text like the validity days, with the same empty default and no parsing or range
     * check here.
     */
    public String getMaxPriceForCustomGc() {
        return maxPriceForCustomGc;
    }

    public void setMaxPriceForCustomGc(String maxPriceForCustomGc) {
        this.maxPriceForCustomGc = maxPriceForCustomGc;
    }

    /**
     * Reads a field declared near the end of the class, which Java allows inside methods. The
     * field starts false.
     */
    public boolean getEnableMobileOrEmailLogin() {
        return enableMobileOrEmailLogin;
    }

    public void setEnableMobileOrEmailLogin(boolean enableMobileOrEmailLogin) {
        this.enableMobileOrEmailLogin = enableMobileOrEmailLogin;
    }

    public boolean getEnablePaymentDetailsInProfile() {
        return enablePaymentDetailsInProfile;
    }

    public void setEnablePaymentDetailsInProfile(boolean enablePaymentDetailsInProfile) {
        this.enablePaymentDetailsInProfile = enablePaymentDetailsInProfile;
    }

    /**
     * Two separate switches govern preset gift card amounts and custom amounts, and nothing in
     * this class keeps them consistent with each other.
     */
    public boolean getEnableGiftcardAmounts() {
        return enableGiftcardAmounts;
    }

    public void setEnableGiftcardAmounts(boolean enableGiftcardAmounts) {
        this.enableGiftcardAmounts = enableGiftcardAmounts;
    }

    public boolean getEnableGiftcardCustomAmount() {
        return enableGiftcardCustomAmount;
    }

    public void setEnableGiftcardCustomAmount(boolean enableGiftcardCustomAmount) {
        this.enableGiftcardCustomAmount = enableGiftcardCustomAmount;
    }

    /**
     * Declared after the accessors that use them. Declaration order matters only for field
     * initializers, not for methods, and both fields start false.
     */
    private boolean enableMobileOrEmailLogin;
    private boolean enablePaymentDetailsInProfile;

    /**
     * Returns the AppSettings as held, or null if it was never filled in; there is no matching
     * setter.
     */
    public AppSettings getAppSettings() {
        return appSettings;
    }

    /**
     * Uses the fully qualified General type from com.cytevik.customer.models instead of an import.
     * The result is null unless the field was filled in from outside this class.
     */
    public com.cytevik.customer.models.General getGeneral() {
        return general;
    }
}
