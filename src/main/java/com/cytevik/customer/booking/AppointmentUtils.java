/*
 * Supplies the booking screens with dialog and unit helpers, therapist price ranges, prerequisite
 * checks, package expiry labels, appointment status tests and guest configuration updates. Price
 * data flows from a map of therapist ids through getTherapistMinMaxPrices into a
 * TherapistMinMaxPrices object. getPriceRangeText then merges that object with member prices and
 * formats it. The prerequisite, day-window and last-appointment helpers each re-read the past
 * appointment JSON cached in PrefsManager, parse it with Gson and scan its appointment groups.
 * Five static fields hold state shared across those calls, including the sorted prerequisite list
 * that getPrerequisitesToBook sets before filterPrerequisites reads it. updateGuestConfiguration
 * sends opt-in choices, reloads the guest and reports the result through a callback.
 */
package com.cytevik.customer.booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.cytevik.customer.models.GuestUpdateConfigurationDetailsRequest;
import com.cytevik.customer.models.GuestUpdateConfigurationDetailsResponse;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.appointment.Deposit;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.Invoice;
import com.cytevik.customer.models.appointment.InvoiceService;
import com.cytevik.customer.models.appointment.Price;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.appointment.WebstoreCustomInvoiceModel;
import com.cytevik.customer.models.appointment.WebstoreCustomServiceModel;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.models.enums.AppointmentProgress;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.enums.InvoiceStatus;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.packages.GuestPackageDatesViewModel;
import com.cytevik.customer.models.packages.GuestPackageDetailsViewModel;
import com.cytevik.customer.models.packages.GuestPackageSummaryViewModel;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.utils.AppInitializer;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DoubleCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the cached fields below are shared by all callers in the process, and
 * each call that writes them replaces what the previous call left.
 */
public final class AppointmentUtils {

    /**
     * Maps a service or variant id to whether its prerequisite is met. checkPastPrerequisites
     * clears it at the start and returns this same instance. A map a caller keeps from one check
     * is therefore cleared and refilled by the next check.
     */
    private static HashMap<String, Boolean> pastAppointmentChecks = new HashMap<>();

    /**
     * Holds the past appointment JSON last read from PrefsManager under the key
     * past_appointment_response. Each scanning helper overwrites it just before parsing, so it
     * reflects the most recent read.
     */
    private static String pastAppointmentJson;

    /**
     * The response parsed from that JSON by the most recent scan. It is replaced on every scan,
     * including with null when nothing parses.
     */
    private static GuestAppointmentResponse appointmentResponse;

    /**
     * The sorted prerequisite list of the service or variant chosen by getPrerequisitesToBook, or
     * null when neither enforces prerequisites. filterPrerequisites iterates this field, so it
     * only sees the list from the latest getPrerequisitesToBook call.
     */
    private static List<? extends ServicePreRequisite> prerequisites;

    /**
     * Result of getPrerequisitesToBook, keyed by prerequisite id in insertion order. Prerequisites
     * matched in past appointments come first, then bookable ones never seen. It is cleared at the
     * start of each getPrerequisitesToBook call and handed back as the same instance.
     */
    private static LinkedHashMap<String, ServicePreRequisite> validPrerequisites = new LinkedHashMap<>();

    /**
     * The cast truncates, so 10dp at density 2.75 gives 27.5 and then 27.
     */
    public static final int dpToPx(final Context context, final float dp) {
        Intrinsics.checkParameterIsNotNull(context, "$this$dptoPxConversion");
        final Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Builds and shows a non-cancelable dialog with an empty title and three buttons. The positive
     * button reports true and the negative button reports false to the listener, and each then
     * cancels the dialog.
     */
    public static final void showNeutralButtonAlert(final Context context, final String msg, final String positiveText, final String negativeText, final String neutralText, final DialogUtils.DialogClickListener alertdialogListener) {
        Intrinsics.checkParameterIsNotNull(context, "$this$showNeutralButtonAlert");
        Intrinsics.checkParameterIsNotNull(alertdialogListener, "alertdialogListener");
        AlertDialog.Builder alertDialogBuilder;
        // API level 21 and above get the dark dialog style; older versions use the builder's
        // default theme.
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDarkStyle);
        }
        else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // the buttons are the only way a choice is made.
        alertDialogBuilder.setTitle("").setMessage(msg).setCancelable(false).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                final DialogUtils.DialogClickListener listener = alertdialogListener;
                if (listener != null) {
                    listener.onClickDialog(true);
                }
                dialog.cancel();
            }
        }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                final DialogUtils.DialogClickListener listener = alertdialogListener;
                if (listener != null) {
                    listener.onClickDialog(false);
                }
                dialog.cancel();
            }
        }).setNeutralButton(neutralText, (dialog, which) -> dialog.dismiss());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Intrinsics.checkExpressionValueIsNotNull(alertDialog, "alertDialogBuilder.create()");
        // AlertDialog creates its buttons while it is being shown, so getButton on the next line
        // needs show to have run first.
        alertDialog.show();
        // An empty click handler keeps the dialog open when the neutral button is tapped.
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
            }
        });
    }

    /**
     * Joins first and last name with one space and no trimming. For example, an empty first name
     * with last name Lee yields " Lee" with a leading space.
     */
    public static final String getGuestFullName(final Guest guest) {
        Intrinsics.checkParameterIsNotNull(guest, "$this$getGuestFullName");
        return guest.getFirstName() + " " + guest.getLastName();
    }

    /**
     * Takes the first non-empty value of display name and then full name; TextUtils.isEmpty treats
     * null and the empty string alike. When both are empty it falls back to first and last name
     * joined by a space.
     */
    public static final String getTherapistFullName(final RequestedTherapist therapist) {
        Intrinsics.checkParameterIsNotNull(therapist, "$this$getTherapistFullName");
        if (!TextUtils.isEmpty(therapist.getDisplayName())) {
            final String displayName = therapist.getDisplayName();
            Intrinsics.checkExpressionValueIsNotNull(displayName, "displayName");
            return displayName;
        }
        if (!TextUtils.isEmpty(therapist.getFullName())) {
            final String fullName = therapist.getFullName();
            Intrinsics.checkExpressionValueIsNotNull(fullName, "fullName");
            return fullName;
        }
        return therapist.getFirstName() + " " + therapist.getLastName();
    }

    /**
     * Looks up the therapist's gender in the price map. A missing entry, a null gender or any
     * value other than MALE, FEMALE or THIRDGENDER becomes ANY, so the result is never null.
     */
    public static final Gender getTherapistGender(final Context context, final String therapistId, final HashMap<String, TherapistPriceRangeData> therapistPriceRangeDataMap) {
        Intrinsics.checkParameterIsNotNull(context, "$this$getTherapistGender");
        Intrinsics.checkParameterIsNotNull(therapistId, "therapistId");
        Intrinsics.checkParameterIsNotNull(therapistPriceRangeDataMap, "therapistPriceRangeDataMap");
        Gender g = null;
        final TherapistPriceRangeData t = therapistPriceRangeDataMap.get(therapistId);
        if (t != null) {
            g = t.getGender();
        }
        if (g != Gender.MALE && g != Gender.FEMALE && g != Gender.THIRDGENDER) {
            g = Gender.ANY;
        }
        return g;
    }

    /**
     * Returns the largest value and treats Double.MAX_VALUE as a marker for "no value". Such
     * entries are skipped, and a MAX_VALUE first element is replaced by the next real value. An
     * empty iterable gives null, and the first NaN met is returned at once. MAX_VALUE comes back
     * only when every entry is MAX_VALUE.
     */
    public static final Double findMaxDouble(final Iterable<Double> values) {
        Intrinsics.checkParameterIsNotNull(values, "$this$max");
        final Iterator<Double> e = values.iterator();
        if (!e.hasNext()) {
            return null;
        }
        double max = ((Number)e.next()).doubleValue();
        if (Double.isNaN(max)) {
            return max;
        }
        while (e.hasNext()) {
            final double e2 = ((Number)e.next()).doubleValue();
            if (Double.isNaN(e2)) {
                return e2;
            }
            // Trace for [MAX_VALUE, 5, 3, 7]: max starts at MAX_VALUE, and 5 replaces it because
            // max equals MAX_VALUE. 3 is skipped because it is not larger than 5, and 7 replaces
            // 5, so the result is 7.
            if (!(max < e2) && max != DoubleCompanionObject.INSTANCE.getMAX_VALUE() || e2 == DoubleCompanionObject.INSTANCE.getMAX_VALUE()) {
                continue;
            }
            max = e2;
        }
        return max;
    }

    /**
     * Scans every therapist entry once and sorts its prices into a bucket by the gender
     * getTherapistGender resolves. Each bucket keeps a min and max for regular prices, and for
     * member prices too when the session enables them. The male and female buckets are returned on
     * their own. The third-gender and other buckets only feed the combined all-therapist values.
     */
    public static final TherapistMinMaxPrices getTherapistMinMaxPrices(final Context context, final HashMap<String, TherapistPriceRangeData> therapistPriceRangeDataMap) {
        Intrinsics.checkParameterIsNotNull(context, "$this$getTherapistMinMaxPrices");
        Intrinsics.checkParameterIsNotNull(therapistPriceRangeDataMap, "therapistPriceRangeDataMap");
        Double minFemale = null;
        Double maxFemale = null;
        Double minMale = null;
        Double maxMale = null;
        Double minThird = null;
        Double maxThird = null;
        Double minOther = null;
        Double maxOther = null;
        Double minMemberFemale = null;
        Double maxMemberFemale = null;
        Double minMemberMale = null;
        Double maxMemberMale = null;
        Double minMemberThird = null;
        Double maxMemberThird = null;
        Double minMemberOther = null;
        Double maxMemberOther = null;
        final Iterator<Map.Entry<String, TherapistPriceRangeData>> iterator = therapistPriceRangeDataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, TherapistPriceRangeData> it = iterator.next();
            final String key = it.getKey();
            final TherapistPriceRangeData value = it.getValue();
            final Double price = value.getPrice();
            final Double mprice = value.getMemberPrice();
            // Resolved from the same map, so a therapist whose gender is missing or outside MALE,
            // FEMALE and THIRDGENDER falls through to the final bucket.
            final Gender therapistGender = getTherapistGender(context, key, therapistPriceRangeDataMap);
            if (therapistGender == Gender.MALE && price != null) {
                // The regular max starts from 0, so only a positive price can set it. The min
                // takes the first positive price and after that any smaller one. For example,
                // prices 0, 40, 60 in that order give min 40 and max 60, while 40 then 0 give min
                // 0.
                if (price > ((maxMale != null) ? maxMale : 0.0)) {
                    maxMale = price;
                }
                if (minMale == null && price > 0.0 || minMale != null && price < minMale) {
                    minMale = price;
                }
                // The member-price switch is read from the session's JsonDataModel for each entry,
                // and the non-null checks require that model to be loaded before this runs.
                final AppSession instance = AppSession.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance, "AppGlobals.getInstance()");
                final JsonDataModel jsonDateModel = instance.getJsonDataModel();
                Intrinsics.checkExpressionValueIsNotNull(jsonDateModel, "AppGlobals.getInstance().jsonDateModel");
                if (jsonDateModel.getEnableMemberPrice() && mprice != null) {
                    // Member prices use inclusive tests. The min takes the first non-negative
                    // member price and then any price not larger. The max takes any price at least
                    // as large as the current one, starting from 0. So a member price of 0 sets
                    // both bounds.
                    if (minMemberMale == null && mprice >= 0.0 || minMemberMale != null && mprice <= minMemberMale) {
                        minMemberMale = mprice;
                    }
                    if (mprice >= ((maxMemberMale != null) ? maxMemberMale : 0.0)) {
                        maxMemberMale = mprice;
                    }
                }
            }
            else if (therapistGender == Gender.FEMALE && price != null) {
                // Same regular and member rules as the male bucket, applied to female therapists.
                if (price > ((maxFemale != null) ? maxFemale : 0.0)) {
                    maxFemale = price;
                }
                if (minFemale == null && price > 0.0 || minFemale != null && price < minFemale) {
                    minFemale = price;
                }
                final AppSession instance2 = AppSession.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance2, "AppGlobals.getInstance()");
                final JsonDataModel jsonDateModel2 = instance2.getJsonDataModel();
                Intrinsics.checkExpressionValueIsNotNull(jsonDateModel2, "AppGlobals.getInstance().jsonDateModel");
                if (jsonDateModel2.getEnableMemberPrice() && mprice != null) {
                    if (minMemberFemale == null && mprice >= 0.0 || minMemberFemale != null && mprice <= minMemberFemale) {
                        minMemberFemale = mprice;
                    }
                    if (mprice >= ((maxMemberFemale != null) ? maxMemberFemale : 0.0)) {
                        maxMemberFemale = mprice;
                    }
                }
            }
            else if (therapistGender == Gender.THIRDGENDER && price != null) {
                // Same rules for third-gender therapists. This bucket has no fields of its own in
                // the result and only reaches the combined values.
                if (price > ((maxThird != null) ? maxThird : 0.0)) {
                    maxThird = price;
                }
                if (minThird == null && price > 0.0 || minThird != null && price < minThird) {
                    minThird = price;
                }
                final AppSession instance3 = AppSession.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance3, "AppGlobals.getInstance()");
                final JsonDataModel jsonDateModel3 = instance3.getJsonDataModel();
                Intrinsics.checkExpressionValueIsNotNull(jsonDateModel3, "AppGlobals.getInstance().jsonDateModel");
                if (jsonDateModel3.getEnableMemberPrice() && mprice != null) {
                    if (minMemberThird == null && mprice >= 0.0 || minMemberThird != null && mprice <= minMemberThird) {
                        minMemberThird = mprice;
                    }
                    if (mprice >= ((maxMemberThird != null) ? maxMemberThird : 0.0)) {
                        maxMemberThird = mprice;
                    }
                }
            }
            else if (price != null) {
                // Covers every entry resolved to ANY, including therapists with no gender in the
                // map, under the same min and max rules.
                if (price > ((maxOther != null) ? maxOther : 0.0)) {
                    maxOther = price;
                }
                if (minOther == null && price > 0.0 || minOther != null && price < minOther) {
                    minOther = price;
                }
                final AppSession instance4 = AppSession.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance4, "AppGlobals.getInstance()");
                final JsonDataModel jsonDateModel4 = instance4.getJsonDataModel();
                Intrinsics.checkExpressionValueIsNotNull(jsonDateModel4, "AppGlobals.getInstance().jsonDateModel");
                if (jsonDateModel4.getEnableMemberPrice() && mprice != null) {
                    if (minMemberOther == null && mprice >= 0.0 || minMemberOther != null && mprice <= minMemberOther) {
                        minMemberOther = mprice;
                    }
                    if (mprice >= ((maxMemberOther != null) ? maxMemberOther : 0.0)) {
                        maxMemberOther = mprice;
                    }
                }
            }
        }
        // Missing bucket maxima count as 0, so maxAll is the highest regular price, or 0 when no
        // therapist had a positive price. For example, female max 60 and male max 50 with the
        // others null give [60, 50, 0, 0] and a result of 60.
        final Double maxPrices = findMaxDouble(CollectionsKt.listOf(new Double[] { (maxFemale != null) ? maxFemale : 0.0, (maxMale != null) ? maxMale : 0.0, (maxThird != null) ? maxThird : 0.0, (maxOther != null) ? maxOther : 0.0 }));
        final Double maxAll = (maxPrices != null) ? maxPrices : 0.0;
        // Missing minima count as MAX_VALUE, so minAll stays MAX_VALUE when no bucket found a
        // price. getPriceRangeText treats that value as no range to show.
        final Double minPrices = CollectionsKt.minOrNull(CollectionsKt.listOf(new Double[] { (minFemale != null) ? minFemale : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (minMale != null) ? minMale : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (minThird != null) ? minThird : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (minOther != null) ? minOther : DoubleCompanionObject.INSTANCE.getMAX_VALUE() }));
        final Double minAll = (minPrices != null) ? minPrices : DoubleCompanionObject.INSTANCE.getMAX_VALUE();
        Double maxMemberAll;
        Double minMemberAll;
        final AppSession instance5 = AppSession.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance5, "AppGlobals.getInstance()");
        final JsonDataModel jsonDateModel5 = instance5.getJsonDataModel();
        Intrinsics.checkExpressionValueIsNotNull(jsonDateModel5, "AppGlobals.getInstance().jsonDateModel");
        if (jsonDateModel5.getEnableMemberPrice()) {
            // Missing member maxima use MAX_VALUE as the marker, which findMaxDouble skips.
            // maxMemberAll is therefore the highest member price found, or MAX_VALUE when no
            // bucket had one.
            final Double maxPrices2 = findMaxDouble(CollectionsKt.listOf(new Double[] { (maxMemberFemale != null) ? maxMemberFemale : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (maxMemberMale != null) ? maxMemberMale : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (maxMemberThird != null) ? maxMemberThird : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (maxMemberOther != null) ? maxMemberOther : DoubleCompanionObject.INSTANCE.getMAX_VALUE() }));
            maxMemberAll = (maxPrices2 != null) ? maxPrices2 : DoubleCompanionObject.INSTANCE.getMAX_VALUE();
            // Same marker for the member minima: the lowest member price found, or MAX_VALUE when
            // there is none.
            final Double minPrices2 = CollectionsKt.minOrNull(CollectionsKt.listOf(new Double[] { (minMemberFemale != null) ? minMemberFemale : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (minMemberMale != null) ? minMemberMale : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (minMemberThird != null) ? minMemberThird : DoubleCompanionObject.INSTANCE.getMAX_VALUE(), (minMemberOther != null) ? minMemberOther : DoubleCompanionObject.INSTANCE.getMAX_VALUE() }));
            minMemberAll = (minPrices2 != null) ? minPrices2 : DoubleCompanionObject.INSTANCE.getMAX_VALUE();
        }
        else {
            // Without member pricing, both combined member values are null. The per-gender member
            // fields are null too, because they are only set inside the enabled checks.
            maxMemberAll = null;
            minMemberAll = null;
        }
        // The constructor takes its arguments in this order: combined min and max, female pair,
        // male pair, then the same three pairs for member prices.
        return new TherapistMinMaxPrices(minAll, maxAll, minFemale, maxFemale, minMale, maxMale, minMemberAll, maxMemberAll, minMemberFemale, maxMemberFemale, minMemberMale, maxMemberMale);
    }

    /**
     * Formats the range for the chosen gender. It prints one price when min equals max, or fills
     * the any_therapist_price_range format with min and then max. FEMALE and MALE use their own
     * fields; every other gender, ANY included, uses the combined values. It returns an empty
     * string when either bound is MAX_VALUE.
     */
    public static final String getPriceRangeText(final TherapistMinMaxPrices prices, final Gender gender) {
        Intrinsics.checkParameterIsNotNull(prices, "$this$getRange");
        Intrinsics.checkParameterIsNotNull(gender, "gender");
        if (gender == Gender.FEMALE) {
            final AppSession instance = AppSession.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "AppGlobals.getInstance()");
            final JsonDataModel jsonDateModel = instance.getJsonDataModel();
            Intrinsics.checkExpressionValueIsNotNull(jsonDateModel, "AppGlobals.getInstance().jsonDateModel");
            // With member pricing on, resolvePriceRange merges member and regular bounds and the
            // result is written back into prices. The object passed in is changed, and a later
            // call on it starts from the merged values.
            if (jsonDateModel.getEnableMemberPrice()) {
                final Pair<Double, Double> resolvePriceRange = resolvePriceRange(prices.getMinMemberFemale(), prices.getMaxMemberFemale(), prices.getMinFemale(), prices.getMaxFemale());
                prices.setMinFemale(resolvePriceRange.getFirst());
                prices.setMaxFemale(resolvePriceRange.getSecond());
            }
            // MAX_VALUE marks a bound with no price. For example, with member pricing on and no
            // female prices, resolvePriceRange returns min MAX_VALUE and max 0, so this test fails
            // and the method returns an empty string.
            if (!Intrinsics.areEqual(prices.getMaxFemale(), DoubleCompanionObject.INSTANCE.getMAX_VALUE()) && !Intrinsics.areEqual(prices.getMinFemale(), DoubleCompanionObject.INSTANCE.getMAX_VALUE())) {
                String formatPriceRange_2;
                // Equal bounds, for example min 45 and max 45, print a single formatted price
                // instead of a range.
                if (Intrinsics.areEqual(prices.getMaxFemale(), prices.getMinFemale())) {
                    final String formatPrice = AppUtils.formatPrice(prices.getMaxFemale());
                    Intrinsics.checkExpressionValueIsNotNull(formatPrice, "CommonUtils.getPricewithCurrency(maxFemale)");
                    formatPriceRange_2 = formatPrice;
                }
                else {
                    final StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    final String string = CmaApplication.getInstance().getString(R.string.any_therapist_price_range);
                    Intrinsics.checkExpressionValueIsNotNull(string, "CmaApplication.getInstan\u2026ny_therapist_price_range)");
                    // The format string receives two prices already formatted by
                    // AppUtils.formatPrice, min first and max second. For example, min 40 and max
                    // 60 fill the two placeholders in that order.
                    final Object[] args = { AppUtils.formatPrice(prices.getMinFemale()), AppUtils.formatPrice(prices.getMaxFemale()) };
                    final String format = String.format(string, Arrays.copyOf(args, args.length));
                    Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
                    formatPriceRange_2 = format;
                }
                return formatPriceRange_2;
            }
        }
        else if (gender == Gender.MALE) {
            final AppSession instance2 = AppSession.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance2, "AppGlobals.getInstance()");
            final JsonDataModel jsonDateModel2 = instance2.getJsonDataModel();
            Intrinsics.checkExpressionValueIsNotNull(jsonDateModel2, "AppGlobals.getInstance().jsonDateModel");
            // Same merge, marker test and formatting as the female branch, using the male fields.
            if (jsonDateModel2.getEnableMemberPrice()) {
                final Pair<Double, Double> resolvePriceRange2 = resolvePriceRange(prices.getMinMemberMale(), prices.getMaxMemberMale(), prices.getMinMale(), prices.getMaxMale());
                prices.setMinMale(resolvePriceRange2.getFirst());
                prices.setMaxMale(resolvePriceRange2.getSecond());
            }
            if (!Intrinsics.areEqual(prices.getMaxMale(), DoubleCompanionObject.INSTANCE.getMAX_VALUE()) && !Intrinsics.areEqual(prices.getMinMale(), DoubleCompanionObject.INSTANCE.getMAX_VALUE())) {
                String formatPriceRange_2;
                if (Intrinsics.areEqual(prices.getMaxMale(), prices.getMinMale())) {
                    formatPriceRange_2 = AppUtils.formatPrice(prices.getMaxMale());
                    Intrinsics.checkExpressionValueIsNotNull(formatPriceRange_2, "CommonUtils.getPricewithCurrency(maxMale)");

                }
                else {
                    final StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    final String string_2 = CmaApplication.getInstance().getString(R.string.any_therapist_price_range);
                    Intrinsics.checkExpressionValueIsNotNull(string_2, "CmaApplication.getInstan\u2026ny_therapist_price_range)");
                    final Object[] array2 = { AppUtils.formatPrice(prices.getMinMale()), AppUtils.formatPrice(prices.getMaxMale()) };
                    final String format2 = String.format(string_2, Arrays.copyOf(array2, array2.length));
                    Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(format, *args)");
                    formatPriceRange_2 = format2;
                }
                return formatPriceRange_2;
            }
        }
        else {
            final AppSession instance3 = AppSession.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance3, "AppGlobals.getInstance()");
            final JsonDataModel jsonDateModel3 = instance3.getJsonDataModel();
            Intrinsics.checkExpressionValueIsNotNull(jsonDateModel3, "AppGlobals.getInstance().jsonDateModel");
            // Any gender other than FEMALE and MALE reaches this branch and uses the combined
            // fields, which include all four buckets.
            if (jsonDateModel3.getEnableMemberPrice()) {
                final Pair<Double, Double> resolvePriceRange3 = resolvePriceRange(prices.getMinMemberAll(), prices.getMaxMemberAll(), prices.getMinAll(), prices.getMaxAll());
                prices.setMinAll(resolvePriceRange3.getFirst());
                prices.setMaxAll(resolvePriceRange3.getSecond());
            }
            if (!Intrinsics.areEqual(prices.getMaxAll(), DoubleCompanionObject.INSTANCE.getMAX_VALUE()) && !Intrinsics.areEqual(prices.getMinAll(), DoubleCompanionObject.INSTANCE.getMAX_VALUE())) {
                String formatPriceRange_2;
                if (Intrinsics.areEqual(prices.getMaxAll(), prices.getMinAll())) {
                    formatPriceRange_2 = AppUtils.formatPrice(prices.getMaxAll());
                    Intrinsics.checkExpressionValueIsNotNull(formatPriceRange_2, "CommonUtils.getPricewithCurrency(maxAny)");

                }
                else {
                    final StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    final String string_3 = CmaApplication.getInstance().getString(R.string.any_therapist_price_range);
                    Intrinsics.checkExpressionValueIsNotNull(string_3, "CmaApplication.getInstan\u2026ny_therapist_price_range)");
                    final Object[] array3 = { AppUtils.formatPrice(prices.getMinAll()), AppUtils.formatPrice(prices.getMaxAll()) };
                    final String format3 = String.format(string_3, Arrays.copyOf(array3, array3.length));
                    Intrinsics.checkExpressionValueIsNotNull(format3, "java.lang.String.format(format, *args)");
                    formatPriceRange_2 = format3;
                }
                return formatPriceRange_2;
            }
        }
        // Reached when the chosen gender's max or min equals MAX_VALUE after any merge.
        return "";
    }

    /**
     * Each regular bound is replaced by its member counterpart only when both are non-null and the
     * member value is strictly lower. A null min comes back as MAX_VALUE and a null max as 0.0.
     * For example, member 30 to 50 with regular 40 to 60 gives (30, 50). A member max of MAX_VALUE
     * is never lower, so the regular max stays.
     */
    public static final Pair<Double, Double> resolvePriceRange(final Double minMemberPrice, final Double maxMemberPrice, final Double minPrice, final Double maxPrice) {
        Double maxHigh = maxPrice;
        Double minLow = minPrice;
        if (maxMemberPrice != null && maxPrice != null && maxMemberPrice < ((maxPrice != null) ? maxPrice : 0.0)) {
            maxHigh = maxMemberPrice;
        }
        if (minMemberPrice != null && minPrice != null && minMemberPrice < ((minPrice != null) ? minPrice : 0.0)) {
            minLow = minMemberPrice;
        }
        return new Pair<Double, Double>(((minLow != null) ? minLow : DoubleCompanionObject.INSTANCE.getMAX_VALUE()), ((maxHigh != null) ? maxHigh : 0.0));
    }

    /**
     * Entry point that hands the map straight to getTherapistMinMaxPrices.
     */
    public static final TherapistMinMaxPrices loadTherapistMinMaxPrices(final Context context, final HashMap<String, TherapistPriceRangeData> therapistPriceRangeDataMap) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(therapistPriceRangeDataMap, "therapistPriceRangeDataMap");
        return getTherapistMinMaxPrices(context, therapistPriceRangeDataMap);
    }

    /**
     * Entry point that hands its arguments straight to getPriceRangeText, including that method's
     * write-back into prices.
     */
    public static final String formatPriceRange(final TherapistMinMaxPrices prices, final Gender gender) {
        Intrinsics.checkParameterIsNotNull(prices, "therapistMinMaxPrices");
        Intrinsics.checkParameterIsNotNull(gender, "gender");
        return getPriceRangeText(prices, gender);
    }

    /**
     * Calendar.getInstance uses the default time zone, so the result is local midnight of the
     * current day.
     */
    public static final Date getStartOfToday() {
        final Calendar calendar = Calendar.getInstance();
        // Zeroing the time fields gives local midnight at the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
        final Date time = calendar.getTime();
        Intrinsics.checkExpressionValueIsNotNull(time, "calendar.time");
        return time;
    }

    /**
     * Moves to the next day's midnight and then back one minute, so the result is 23:59:00 today
     * rather than the last millisecond of the day.
     */
    public static final Date getEndOfToday() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, -1);
        Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
        final Date time = calendar.getTime();
        Intrinsics.checkExpressionValueIsNotNull(time, "calendar.time");
        return time;
    }

    /**
     * Builds a queue wait-time request that covers today from local midnight to 23:59. The guest
     * id is added only when the session holds an employee, and coordinates only when a location is
     * given. Otherwise those fields keep the request's initial values.
     */
    public static final GetWaitTimeForQueueRequest buildWaitTimeRequest(final Location location, final boolean showGuestInformation) {
        final GetWaitTimeForQueueRequest request = new GetWaitTimeForQueueRequest();
        request.setStartTime(getStartOfToday());
        request.setEndTime(getEndOfToday());
        request.setShowGuestInformation(showGuestInformation);
        final GuestEmployee employee = AppSession.getInstance().getEmployee();
        if (employee != null) {
            request.setGuestId(employee.getId());
        }
        if (location != null) {
            request.setUserGeoLatitude(location.getLatitude());
            request.setUserGeoLongitude(location.getLongitude());
        }
        return request;
    }

    /**
     * Matches ids ignoring case through StringsKt.equals with ignoreCase set to true. It returns
     * the first matching guest, or null when guestId is null or nothing matches.
     */
    public static final Guest findGuestById(final List<? extends Guest> guests, final String guestId) {
        Intrinsics.checkParameterIsNotNull(guests, "$this$findGuestById");
        Guest obj = null;
        if(guestId== null)
        {
            return null;
        }
        else {
            for (final Guest element : (Iterable <? extends Guest>) guests) {
                if (StringsKt.equals(guestId, element.getId(), true)) {
                    obj = (Guest) element;
                    break;
                }
            }
        }
        return obj;
    }

    public static final boolean isDepositEnforced(final Service $this$isDepositEnforced) {
        Intrinsics.checkParameterIsNotNull($this$isDepositEnforced, "mService");
        return $this$isDepositEnforced.isEnforceDeposit();
    }

    /**
     * A service with no deposit object reports 0.0; otherwise the deposit's own amount is
     * returned.
     */
    public static final double getDepositAmount(final Service $this$getDepositAmount) {
        Intrinsics.checkParameterIsNotNull($this$getDepositAmount, "mService");
        final Deposit deposit = $this$getDepositAmount.getDeposit();
        if (deposit != null) {
            final Deposit deposit1 = $this$getDepositAmount.getDeposit();
            Intrinsics.checkExpressionValueIsNotNull((Object)deposit1, "mService.deposit");
            return deposit1.getDepositAmount();
        }
        return 0.0;
    }

    /**
     * Returns true as soon as any detail's service has tipsEnabled exactly TRUE. Null details,
     * missing service details and null flags count as disabled. The detail list itself must be
     * non-null.
     */
    public static final boolean hasTipsEnabled(final AppointmentGroupWebstore appointmentGroup) {
        Intrinsics.checkParameterIsNotNull(appointmentGroup, "appointmentGroupWebstore");
        final Iterator<AppointmentDetails> iterator = appointmentGroup.getAppointmentDetails().iterator();
        while (iterator.hasNext()) {
            final AppointmentDetails it = iterator.next();
            Boolean tipsEnabled = null;
            if (it != null) {
                final WebstoreCustomServiceModel serviceDetails = it.getServiceDetails();
                if (serviceDetails != null) {
                    tipsEnabled = serviceDetails.getTipsEnabled();
                }
            }
            if (Intrinsics.areEqual(tipsEnabled, Boolean.valueOf(true))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the sales price of each invoice service whose service has tips enabled. A null response
     * or invoice, and null services or prices, contribute nothing. For example, services priced 50
     * with tips on and 30 with tips off give 50.
     */
    public static final double sumTipEligibleSales(final CheckoutResponseModel checkoutResponse) {
        double totalSales = 0.0;
        if (checkoutResponse != null) {
            List<InvoiceService> invoiceServices = null;
            final Invoice invoice = checkoutResponse.getInvoice();
            if (invoice != null) {
                invoiceServices = invoice.getInvoiceServices();
            }
            if (invoiceServices == null) {
                invoiceServices = CollectionsKt.emptyList();
            }
            for (final InvoiceService it : invoiceServices) {
                if (it != null) {
                    final AppointmentService appointmentService = it.getAppointmentService();
                    if (appointmentService != null) {
                        final Price price = appointmentService.getPrice();
                        if (price != null) {
                            final double sales = price.getSales();
                            final AppointmentService appointmentService2 = it.getAppointmentService();
                            if (appointmentService2 != null) {
                                final Service service = appointmentService2.getService();
                                if (service != null && service.isTipsEnabledForService()) {
                                    totalSales += sales;
                                }
                            }
                        }
                    }
                }
            }
        }
        return totalSales;
    }

    /**
     * Decides from cached closed appointments whether the main service or variant has its
     * prerequisite met. The result map is rebuilt on each call. A matching past appointment
     * records its validity through checkPrerequisiteValidity; with no match,
     * applyDefaultPrerequisiteChecks fills in defaults.
     */
    public static final HashMap<String, Boolean> checkPastPrerequisites(final Service mainService, final Variant mainVariant) {
        pastAppointmentChecks.clear();
        // A Kotlin BooleanRef is a mutable holder. It becomes true once any detail of a closed
        // appointment group is visited.
        final Ref.BooleanRef isPastPrerequisiteAvailable = new Ref.BooleanRef();
        AppointmentUtils.pastAppointmentJson = PrefsManager.getInstance().getString("past_appointment_response", "");
        final Gson gson = new Gson();
        final Class<GuestAppointmentResponse> class1 = GuestAppointmentResponse.class;
        final String pastAppointmentResponse = pastAppointmentJson;
        // Parsing goes through the New Relic GsonInstrumentation wrapper. When the result is null
        // the scan is skipped and only the defaults apply.
        final GuestAppointmentResponse response = (GuestAppointmentResponse) (gson instanceof Gson ? GsonInstrumentation.fromJson(gson, pastAppointmentResponse, class1) : gson.fromJson(pastAppointmentResponse, class1));
        AppointmentUtils.appointmentResponse = response;
        boolean isFound = false;
        if (response != null) {
            final List<AppointmentGroupWebstore> appointmentGroups = response.getAppointmentGroups();
            if (appointmentGroups != null) {
                for (final AppointmentGroupWebstore it : appointmentGroups) {
                    List<AppointmentDetails> groupDetails;
                    AppointmentDetails firstDetails;
                    WebstoreCustomInvoiceModel invoiceDetails;
                    final Integer invoiceStatus;
                    // A group's invoice status comes from its first detail only. The whole group
                    // is skipped unless that status equals the CLOSED value.
                    if (it != null && (groupDetails = it.getAppointmentDetails()) != null && (firstDetails = groupDetails.get(0)) != null && (invoiceDetails = firstDetails.getInvoiceDetails()) != null) {
                        invoiceStatus = invoiceDetails.getInvoiceStatus();
                    }
                    else {
                        invoiceStatus = null;
                    }
                    final int value = InvoiceStatus.CLOSED.getValue();
                    if (invoiceStatus == null || invoiceStatus != value) {
                        continue;
                    }
                    final List<AppointmentDetails> appointmentDetails = it.getAppointmentDetails();
                    Intrinsics.checkExpressionValueIsNotNull((Object)appointmentDetails, "it.appointmentDetails");
                    for (final AppointmentDetails it2 : appointmentDetails) {
                        // The flag is set before the id comparison, so it is already true when the
                        // first matching detail is passed on below.
                        isPastPrerequisiteAvailable.element = true;
                        Intrinsics.checkExpressionValueIsNotNull((Object)it2, "it");
                        final WebstoreCustomServiceModel serviceDetails = it2.getServiceDetails();
                        Intrinsics.checkExpressionValueIsNotNull((Object)serviceDetails, "it.serviceDetails");
                        final String pastAppointmentServiceId = serviceDetails.getId();
                        final String pastAppointmentServiceStartTime = it2.getStartTime();
                        // The past service id is compared with both the main service id and the
                        // variant id. Each match runs the validity check again, so the last
                        // matching detail in iteration order decides the stored result.
                        if (mainService != null && Intrinsics.areEqual((Object)mainService.getId(), (Object)pastAppointmentServiceId)
                                || mainVariant != null && Intrinsics.areEqual((Object)mainVariant.getId(), (Object)pastAppointmentServiceId)) {
                            Intrinsics.checkExpressionValueIsNotNull((Object)pastAppointmentServiceStartTime, "pastAppointmentServiceStartTime");
                            AppointmentUtils.pastAppointmentChecks = AppointmentUtils.checkPrerequisiteValidity(mainService, mainVariant, pastAppointmentServiceStartTime, isPastPrerequisiteAvailable.element);
                            isFound = true;
                        }
                    }
                }
            }
        }
        // Runs after the scan in every case, but only writes when no match was found.
        applyDefaultPrerequisiteChecks(isFound, mainService, mainVariant);
        return AppointmentUtils.pastAppointmentChecks;
    }

    /**
     * Without a matching past appointment, each id maps to the inverse of its enforce flag. A
     * service or variant that does not enforce prerequisites is allowed (true), and one that does
     * is blocked (false). When both are given, both entries are written.
     */
    public static final void applyDefaultPrerequisiteChecks(final boolean isFound, final Service mainService, final Variant mainVariant) {
        if (!isFound) {
            if (mainService != null) {
                final String generalService = mainService.getId();
                Intrinsics.checkExpressionValueIsNotNull((Object)generalService, "mainService.id");
                AppointmentUtils.pastAppointmentChecks.put(generalService, !mainService.isEnforcePreRequisites());
            }
            if (mainVariant != null) {
                final String generalVariant = mainVariant.getId();
                Intrinsics.checkExpressionValueIsNotNull((Object)generalVariant, "mainVariant.id");
                AppointmentUtils.pastAppointmentChecks.put(generalVariant, !mainVariant.isEnforcePreRequisites());
            }
        }
    }

    /**
     * Counts the days from the past appointment's start to now and compares them with the validity
     * period. The service's validity days are used when a service is given, otherwise the
     * variant's. The outcome goes into the shared pastAppointmentChecks map under the service id,
     * or the variant id when there is no service, and that map is returned.
     */
    public static final HashMap<String, Boolean> checkPrerequisiteValidity(final Service mainService, final Variant mainVariant, final String pastAppointmentServiceStartTime, final boolean isPastPrerequisiteAvailable) {
        Intrinsics.checkParameterIsNotNull(pastAppointmentServiceStartTime, "pastAppointmentServiceStartTime");
        boolean generalService;
        // Passing a null calendar makes daysSince measure against the current time.
        final long daysSince = daysSince(pastAppointmentServiceStartTime, null);
        if (mainService != null) {
            // The long day count is narrowed to int before a strict less-than test. For example,
            // 10 days against 30 validity days gives true, and exactly 30 days against 30 gives
            // false.
            generalService = ((int)daysSince) < mainService.getPreRequisiteValidityDays();
        }
        else {
            generalService = (mainVariant != null && ((int)daysSince) < mainVariant.getPreRequisiteValidityDays());
        }
        if (mainService != null) {
            final String id = mainService.getId();
            Intrinsics.checkExpressionValueIsNotNull((Object)id, "mainService.id");
            // A period that is still valid is recorded as false when no past prerequisite was
            // available; otherwise the computed result is stored as is.
            if (generalService && !isPastPrerequisiteAvailable) {
                AppointmentUtils.pastAppointmentChecks.put(id, (Boolean) Boolean.FALSE);
            }
            else {
                AppointmentUtils.pastAppointmentChecks.put(id, Boolean.valueOf(generalService));
            }
        }
        else if (mainVariant != null) {
            final String id = mainVariant.getId();
            Intrinsics.checkExpressionValueIsNotNull((Object)id, "mainVariant.id");
            if (((generalService) ? true : false) && !isPastPrerequisiteAvailable) {
                AppointmentUtils.pastAppointmentChecks.put(id, Boolean.FALSE);
            }
            else {
                AppointmentUtils.pastAppointmentChecks.put(id, Boolean.valueOf(generalService));
            }
        }
        return AppointmentUtils.pastAppointmentChecks;
    }

    /**
     * Builds the ordered map of prerequisites for booking, each marked with setPrerequisiteValid.
     * Prerequisites found in closed past appointments are judged by filterPrerequisites against
     * compareDateCalendar. Bookable prerequisites of the service or variant that were never found
     * are added as invalid. The static prerequisites list is set first because filterPrerequisites
     * reads it.
     */
    public static final LinkedHashMap<String, ServicePreRequisite> getPrerequisitesToBook(final Service mainService, final Variant mainVariant, final Calendar compareDateCalendar) {
        // Local record of which prerequisite ids appeared in past appointments.
        // filterPrerequisites adds to it, and the two final loops read it.
        final HashMap<String, Boolean> checkPrerequisiteInPastAppointmentsMap = new HashMap<>();
        checkPrerequisiteInPastAppointmentsMap.clear();
        AppointmentUtils.validPrerequisites.clear();
        // The service takes precedence over the variant. When neither enforces prerequisites, the
        // static prerequisites field is cleared here.
        if (mainService != null && mainService.isEnforcePreRequisites()) {
            final List<ServicePreRequisite> prerequisites = mainService.getPrerequisites();
            Intrinsics.checkExpressionValueIsNotNull((Object)prerequisites, "mainService.prerequisites");
            AppointmentUtils.prerequisites = sortPrerequisites(prerequisites);
        }
        else if (mainVariant != null && mainVariant.isEnforcePreRequisites()) {
            final List<ServicePreRequisite> prerequisites2 = mainVariant.getPrerequisites();
            Intrinsics.checkExpressionValueIsNotNull((Object)prerequisites2, "mainVariant.prerequisites");
            AppointmentUtils.prerequisites = sortPrerequisites(prerequisites2);
        }
        else {
            AppointmentUtils.prerequisites = null;
        }

        // Same cached JSON read and instrumented Gson parse as checkPastPrerequisites; a null
        // response leaves only the final loops to fill the result.
        AppointmentUtils.pastAppointmentJson = PrefsManager.getInstance().getString("past_appointment_response", "");
        final Gson gson = new Gson();
        final Class<GuestAppointmentResponse> class1 = GuestAppointmentResponse.class;
        final String pastAppointmentResponse = pastAppointmentJson;
        final GuestAppointmentResponse response = (GuestAppointmentResponse) (gson instanceof Gson ? GsonInstrumentation.fromJson(gson, pastAppointmentResponse, class1) : gson.fromJson(pastAppointmentResponse, class1));
        AppointmentUtils.appointmentResponse = response;
        final Ref.BooleanRef isPastPrerequisiteAvailable = new Ref.BooleanRef();
        if (response != null) {
            final List<AppointmentGroupWebstore> appointmentGroups = response.getAppointmentGroups();
            if (appointmentGroups != null) {
                // filterNotNull drops null groups before the scan.
                final List<AppointmentGroupWebstore> groups = CollectionsKt.filterNotNull(appointmentGroups);
                if (groups != null) {
                    for (final AppointmentGroupWebstore it2 : groups) {
                        List<AppointmentDetails> groupDetails;
                        AppointmentDetails firstDetails;
                        WebstoreCustomInvoiceModel invoiceDetails;
                        final Integer invoiceStatus;
                        // As in checkPastPrerequisites, only groups whose first detail's invoice
                        // status equals CLOSED are scanned.
                        if (it2 != null && (groupDetails = it2.getAppointmentDetails()) != null && (firstDetails = groupDetails.get(0)) != null && (invoiceDetails = firstDetails.getInvoiceDetails()) != null) {
                            invoiceStatus = invoiceDetails.getInvoiceStatus();
                        }
                        else {
                            invoiceStatus = null;
                        }
                        final int value = InvoiceStatus.CLOSED.getValue();
                        if (invoiceStatus == null || invoiceStatus != value) {
                            continue;
                        }
                        final List<AppointmentDetails> appointmentDetails = it2.getAppointmentDetails();
                        Intrinsics.checkExpressionValueIsNotNull((Object)appointmentDetails, "it.appointmentDetails");
                        for (final AppointmentDetails it3 : appointmentDetails) {
                            // Set before filterPrerequisites is called, so each call below
                            // receives true.
                            isPastPrerequisiteAvailable.element = true;
                            Intrinsics.checkExpressionValueIsNotNull((Object)it3, "it");
                            final WebstoreCustomServiceModel serviceDetails = it3.getServiceDetails();
                            Intrinsics.checkExpressionValueIsNotNull((Object)serviceDetails, "it.serviceDetails");
                            final String pastAppointmentServiceId = serviceDetails.getId();
                            final String pastAppointmentServiceStartTime = it3.getStartTime();
                            Intrinsics.checkExpressionValueIsNotNull((Object)pastAppointmentServiceId, "pastAppointmentServiceId");
                            Intrinsics.checkExpressionValueIsNotNull((Object)pastAppointmentServiceStartTime, "pastAppointmentServiceStartTime");
                            // filterPrerequisites returns the same static map it fills, so this
                            // assignment keeps one instance. Each detail adds or updates the
                            // entries whose id equals its service id.
                            AppointmentUtils.validPrerequisites = filterPrerequisites(pastAppointmentServiceId, checkPrerequisiteInPastAppointmentsMap, pastAppointmentServiceStartTime, isPastPrerequisiteAvailable.element, compareDateCalendar);
                        }
                    }
                }
            }
        }
        // This pass reads the service's list even when prerequisites were taken from the variant
        // or were not enforced. Only prerequisites missing from past appointments and open to
        // booking are added, and they are marked invalid.
        if (mainService != null) {
            final List<ServicePreRequisite> prerequisites3 = mainService.getPrerequisites();
            if (prerequisites3 != null) {
                for (final ServicePreRequisite it5 : prerequisites3) {
                    Intrinsics.checkExpressionValueIsNotNull((Object)it5, "it");
                    // The test is containsKey on the local map, so a prerequisite seen earlier
                    // keeps the validity filterPrerequisites gave it. A prerequisite with
                    // isCanBook false is left out entirely.
                    if (!checkPrerequisiteInPastAppointmentsMap.containsKey(it5.getId()) && it5.isCanBook()) {
                        it5.setPrerequisiteValid(false);
                        final LinkedHashMap<String, ServicePreRequisite> validPrerequisites = AppointmentUtils.validPrerequisites;
                        final String id = it5.getId();
                        Intrinsics.checkExpressionValueIsNotNull((Object)id, "it.id");
                        validPrerequisites.put(id, it5);
                    }
                }
            }
        }
        // The variant's prerequisites pass the same test. An id found in both lists is stored once
        // and keeps the position of its first insertion in the LinkedHashMap.
        if (mainVariant != null) {
            final List<ServicePreRequisite> prerequisites4 = mainVariant.getPrerequisites();
            if (prerequisites4 != null) {
                for (final ServicePreRequisite it6 : prerequisites4) {
                    Intrinsics.checkExpressionValueIsNotNull((Object)it6, "it");
                    if (!checkPrerequisiteInPastAppointmentsMap.containsKey(it6.getId()) && it6.isCanBook()) {
                        it6.setPrerequisiteValid(false);
                        final LinkedHashMap<String, ServicePreRequisite> validPrerequisites2 = AppointmentUtils.validPrerequisites;
                        final String id2 = it6.getId();
                        Intrinsics.checkExpressionValueIsNotNull((Object)id2, "it.id");
                        validPrerequisites2.put(id2, it6);
                    }
                }
            }
        }
        return AppointmentUtils.validPrerequisites;
    }

    /**
     * Marks each prerequisite in the static sorted list whose id equals the past service id. For
     * each one it records the id in the caller's map, sets its validity and puts it in
     * validPrerequisites. It does nothing when the list is null.
     */
    public static final LinkedHashMap<String, ServicePreRequisite> filterPrerequisites(final String pastAppointmentServiceId, final HashMap<String, Boolean> checkPrerequisiteInPastAppointmentsMap, final String pastAppointmentServiceStartTime, final boolean isPastPrerequisiteAvailable, final Calendar compareDateCalendar) {
        Intrinsics.checkParameterIsNotNull(pastAppointmentServiceId, "pastAppointmentServiceId");
        Intrinsics.checkParameterIsNotNull(checkPrerequisiteInPastAppointmentsMap, "checkPrerequisiteInPastAppointmentsMap");
        Intrinsics.checkParameterIsNotNull(pastAppointmentServiceStartTime, "pastAppointmentServiceStartTime");
        if (prerequisites != null) {
            for (final ServicePreRequisite it : prerequisites) {
                if (Intrinsics.areEqual((Object)it.getId(), (Object)pastAppointmentServiceId)) {
                    final String id = it.getId();
                    Intrinsics.checkExpressionValueIsNotNull((Object)id, "it.id");
                    checkPrerequisiteInPastAppointmentsMap.put(id, true);
                    // Measured against compareDateCalendar, or against now when that is null; the
                    // long is narrowed to int before the comparison.
                    final int n = (int)daysSince(pastAppointmentServiceStartTime, compareDateCalendar);
                    final Integer validityDays = it.getValidityDays();
                    // A null validityDays counts as 0, and no non-negative day count is below
                    // that. For example, validityDays 90 with an appointment 20 days before the
                    // compare date gives true, while 95 days gives false. If several past
                    // appointments match, the last one processed sets the result.
                    final boolean b = n < ((validityDays != null) ? validityDays : 0) && isPastPrerequisiteAvailable;
                    it.setPrerequisiteValid(b);
                    final LinkedHashMap<String, ServicePreRequisite> validPrerequisites = AppointmentUtils.validPrerequisites;
                    final String id2 = it.getId();
                    Intrinsics.checkExpressionValueIsNotNull((Object)id2, "it.id");
                    validPrerequisites.put(id2, it);
                }
            }
        }
        return AppointmentUtils.validPrerequisites;
    }

    /**
     * Collections.sort reorders the given list in place and returns the same list. The service's
     * or variant's own prerequisite list is therefore reordered too. Null validity days sort as 0,
     * ahead of any positive period.
     */
    public static final List<ServicePreRequisite> sortPrerequisites(final List<? extends ServicePreRequisite> prerequisitesSortedList) {
        Intrinsics.checkParameterIsNotNull(prerequisitesSortedList, "prerequisitesSortedList");
        // Orders prerequisites by their validity period, shortest first.
        Collections.sort(prerequisitesSortedList, (Comparator<ServicePreRequisite>) (first, second) -> {
            final int firstDays = (first.getValidityDays() != null) ? first.getValidityDays() : 0;
            final int secondDays = (second.getValidityDays() != null) ? second.getValidityDays() : 0;
            // Collections.sort is stable, so prerequisites with equal validity keep their original
            // relative order.
            return Integer.compare(firstDays, secondDays);
        });
        return (List)prerequisitesSortedList;
    }

    /**
     * Converts both times to the yyyy-MM-dd HH:mm:ss pattern and passes them to
     * DateUtils2.daysBetween, current time first. The past start time is read with the
     * yyyy-M-d'T'HH:mm:ss pattern. The current time comes from compareDateCalendar, or from
     * DateUtils2's now string when that is null.
     */
    public static final long daysSince(final String pastAppointmentServiceStartTime, final Calendar compareDateCalendar) {
        Intrinsics.checkParameterIsNotNull(pastAppointmentServiceStartTime, "pastAppointmentServiceStartTime");
        String current_String;
        if (compareDateCalendar != null) {
            current_String = DateUtils2.formatDate(compareDateCalendar, "yyyy-MM-dd HH:mm:ss");
            Intrinsics.checkExpressionValueIsNotNull((Object)current_String, "DateUtils.getDateStringF\u2026RMAT_YYYY_MM_DD_HH_MM_SS)");
        }
        else {
            current_String = DateUtils2.reformatDate(DateUtils2.getNowString(), "yyyy-M-d'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
            Intrinsics.checkExpressionValueIsNotNull((Object)current_String, "DateUtils.getDateStringI\u2026RMAT_YYYY_MM_DD_HH_MM_SS)");
        }
        final String first = DateUtils2.reformatDate(pastAppointmentServiceStartTime, "yyyy-M-d'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        Intrinsics.checkExpressionValueIsNotNull((Object)first, "DateUtils.getDateStringI\u2026RMAT_YYYY_MM_DD_HH_MM_SS)");
        return DateUtils2.daysBetween(current_String, first);
    }

    public static final boolean isNoExpiryYear(final Calendar $this$isNoExpiryYear) {
        Intrinsics.checkParameterIsNotNull($this$isNoExpiryYear, "$this$isNoExpiryYear");
        // get(1) reads Calendar.YEAR. Years 2100 and 2200 act as the no-expiry marker, so an end
        // date in either year returns true and any other year returns false.
        final int year = $this$isNoExpiryYear.get(1);
        return year == 2100 || year == 2200;
    }

    /**
     * Returns only the value half of getValidityLabelAndValue for the package's dates and
     * expiration days.
     */
    public static final String getExpiryString(final GuestPackageSummaryViewModel $this$getExpiryString) {
        Intrinsics.checkParameterIsNotNull($this$getExpiryString, "$this$getExpiryString");
        return (String)getValidityLabelAndValue($this$getExpiryString.getDate(), $this$getExpiryString.getExpirationDays()).getSecond();
    }

    /**
     * Returns both the label and the value, for screens that show the two side by side.
     */
    public static final Pair<String, String> getExpiryLabel(final GuestPackageDetailsViewModel $this$getExpiryString) {
        Intrinsics.checkParameterIsNotNull($this$getExpiryString, "$this$getExpiryString");
        return getValidityLabelAndValue($this$getExpiryString.getDate(), $this$getExpiryString.getExpirationDays());
    }

    /**
     * Chooses the label and value for a package validity line, based on whether an end date exists
     * and whether its year is the no-expiry marker.
     */
    public static final Pair<String, String> getValidityLabelAndValue(final GuestPackageDatesViewModel dates, final Integer expiryDays) {
        // With no dates or no end date, it returns the validity label and an empty value.
        if (((dates != null) ? dates.getEnd() : null) == null) {
            final CmaApplication instance = CmaApplication.getInstance();
            return new Pair<String, String>(instance.getString(R.string.validity_label), "");
        }
        final Calendar calendarObj = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull((Object)calendarObj, "calendarObj");
        calendarObj.setTime(((dates != null) ? dates.getEnd() : null));
        // With a marker end year, positive expiryDays are shown as a count. For example, 30
        // becomes "30 " followed by the packages_validity_days text. Zero, negative or null days
        // show the never_expires text instead.
        if (isNoExpiryYear(calendarObj)) {
            if (((expiryDays != null) ? expiryDays : 0) > 0) {
                final CmaApplication instance2 = CmaApplication.getInstance();
                final String string = instance2.getString(R.string.validity_label);
                final String value = String.valueOf(expiryDays);
                final CmaApplication instance3 = CmaApplication.getInstance();
                Intrinsics.checkExpressionValueIsNotNull((Object)instance3, "CmaApplication.getInstance()");
                final String string2 = instance3.getApplicationContext().getString(R.string.packages_validity_days);
                final StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append(" ");
                sb.append(string2);
                return new Pair<String, String>(string, sb.toString());
            }
            final CmaApplication instance4 = CmaApplication.getInstance();
            final String string3 = instance4.getString(R.string.validity_label);
            final CmaApplication instance5 = CmaApplication.getInstance();
            Intrinsics.checkExpressionValueIsNotNull((Object)instance5, "CmaApplication.getInstance()");
            return new Pair<String, String>(string3, instance5.getApplicationContext().getString(R.string.never_expires));
        }
        else {
            // A real end date uses the till label and the end formatted as d MMM, yyyy: day
            // number, short month name and four-digit year.
            final CmaApplication instance6 = CmaApplication.getInstance();
            final String string4 = instance6.getString(R.string.validity_till_label);
            final Date end = (dates != null) ? dates.getEnd() : null;
            final String text = "d MMM, yyyy";
            final String e = DateUtils2.formatDate(end, text);
            return new Pair<String, String>(string4, e);
        }
    }

    /**
     * Returns an empty string when the package has no dates or no start date; otherwise the start
     * date in the d MMM, yyyy pattern.
     */
    public static final String getPurchasedOnString(final GuestPackageDetailsViewModel $this$getPurchasedOnString) {
        Intrinsics.checkParameterIsNotNull($this$getPurchasedOnString, "$this$getPurchasedOnString");
        final Date start = ($this$getPurchasedOnString.getDate() != null) ? $this$getPurchasedOnString.getDate().getStart() : null;
        if (start == null) {
            return "";
        }
        final GuestPackageDatesViewModel date = $this$getPurchasedOnString.getDate();
        final Date start2 = (date != null) ? date.getStart() : null;

        final String formatDate = DateUtils2.formatDate(start2, "d MMM, yyyy");
        Intrinsics.checkExpressionValueIsNotNull((Object)formatDate, "DateUtils.getDateStringF\u2026TE_FORMAT_PROFILE_SCREEN)");
        return formatDate;
    }

    /**
     * Returns true when every detail's invoice status equals CLOSED, with null details or invoices
     * counting as not closed. Otherwise it returns isAppointmentMarkedAsCompleted with add-ons
     * included. An empty detail list leaves isClosed true.
     */
    public static final boolean isClosedOrCompleted(final AppointmentGroupWebstore $this$isClosedOrCompleted) {
        Intrinsics.checkParameterIsNotNull($this$isClosedOrCompleted, "$this$isClosedOrCompleted");
        boolean isClosed = true;
        for (final AppointmentDetails it : $this$isClosedOrCompleted.getAppointmentDetails()) {
            final Integer invoiceStatus = (it != null && it.getInvoiceDetails() != null) ? it.getInvoiceDetails().getInvoiceStatus() : null;
            final int value = InvoiceStatus.CLOSED.getValue();
            if (invoiceStatus == null || invoiceStatus != value) {
                isClosed = false;
            }
        }
        // The $default call with mask 1 makes the flag take its default of true, so add-on details
        // are counted.
        return (isClosed || isAppointmentMarkedAsCompleted$default($this$isClosedOrCompleted, false, 1, null));
    }

    /**
     * Kotlin default-argument bridge: when bit 0 of i is set the flag takes its default of true,
     * otherwise z is used; obj is not read.
     */
    public static boolean isAppointmentMarkedAsCompleted$default(AppointmentGroupWebstore webstore, boolean z, int i, Object obj) {
        return isAppointmentMarkedAsCompleted(webstore, (i & 1) != 0 ? true : z);
    }

    /**
     * Returns true only for a non-empty detail list where no counted detail is NOT_STARTED or
     * STARTED and at least one is COMPLETED. Other or null progress values are ignored. For
     * example, COMPLETED and COMPLETED give true, COMPLETED and STARTED give false, and a list of
     * only add-ons with z false gives false.
     */
    public static final boolean isAppointmentMarkedAsCompleted(AppointmentGroupWebstore appointmentGroupWebstore, boolean z) {
        Intrinsics.checkParameterIsNotNull(appointmentGroupWebstore, "$this$isAppointmentMarkedAsCompleted");
        if (appointmentGroupWebstore.getAppointmentDetails() != null && appointmentGroupWebstore.getAppointmentDetails().size() != 0) {
            boolean z2 = false;
            boolean z3 = false;
            boolean z4 = false;
            for (final AppointmentDetails appointmentDetails1 : appointmentGroupWebstore.getAppointmentDetails()) {
                // Add-on details are skipped only when z is false.
                if (!z) {
                    WebstoreCustomServiceModel addonDetails;
                    Boolean isAddon;
                    if (appointmentDetails1 != null && (addonDetails = appointmentDetails1.getServiceDetails()) != null) {
                        isAddon = addonDetails.getIsAddon();
                    }
                    else {
                        isAddon = null;
                    }
                    if (Intrinsics.areEqual(isAddon, Boolean.valueOf(true))) {
                        continue;
                    }
                }
                Intrinsics.checkExpressionValueIsNotNull((Object) appointmentDetails1, "apptDet");
                final WebstoreCustomServiceModel serviceDetails = appointmentDetails1.getServiceDetails();
                Intrinsics.checkExpressionValueIsNotNull((Object) serviceDetails, "apptDet.serviceDetails");
                // z2, z3 and z4 record whether any counted detail is not started, started or
                // completed.
                final Integer progress = serviceDetails.getProgress();
                final int i = AppointmentProgress.NOT_STARTED.getValue();
                if (progress != null && progress.intValue() == i) {
                    z2 = true;
                    continue;
                }
                final int i2 = AppointmentProgress.STARTED.getValue();
                if (progress != null && progress.intValue() == i2) {
                    z3 = true;
                    continue;
                }
                final int i3 = AppointmentProgress.COMPLETED.getValue();
                if (progress != null && progress.intValue() == i3) {
                    z4 = true;
                }
            }
            if (!z2 && !z3 && z4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the guest's terms, self-pay and self check-in choices, then reloads the guest and
     * reports it through guestDetailsListener. When the logged-in flag is false, the method
     * returns without calling the listener.
     */
    public static final void updateGuestConfiguration(final Boolean termsAccepted, final Boolean selfPay, final Boolean selfCheckin, final GuestDetailsCallback guestDetailsListener) {
        Intrinsics.checkParameterIsNotNull(guestDetailsListener, "guestDetailsListener");
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            // All three fields start null; only the choices resolved below are set.
            final GuestUpdateConfigurationDetailsRequest request = new GuestUpdateConfigurationDetailsRequest(null, null, null);
            // A self-pay value stored by AppUtils takes precedence over the selfPay argument,
            // which is used only when nothing is stored. Self check-in follows the same rule.
            if (AppUtils.getSelfpayOptIn() != null) {
                request.setEnableSelfPay(AppUtils.getSelfpayOptIn());
            }
            else if (selfPay != null) {
                request.setEnableSelfPay(selfPay);
            }
            if (AppUtils.isSelfCheckinOpted() != null) {
                request.setEnableSelfCheckIn(AppUtils.isSelfCheckinOpted());
            }
            else if (selfCheckin != null) {
                request.setEnableSelfCheckIn(selfCheckin);
            }
            if (termsAccepted != null) {
                request.setAcceptedTandC(termsAccepted);
            }
            // With no value to send, the listener gets null at once and no request is made.
            if (request.getAcceptedTandC() == null && request.getEnableSelfCheckIn() == null && request.getEnableSelfPay() == null) {
                guestDetailsListener.onResult(null);
            }
            else {
                AppInitializer.helper.updateConfiguration(request, new AppInitializer.UpdateConfigurationCallback() {
                    @Override
                    public void onResponse(final GuestUpdateConfigurationDetailsResponse response) {
                        Intrinsics.checkParameterIsNotNull(response, "response");
                        // The guest is fetched again whenever success is non-null. A true success
                        // also marks the configuration as done and removes the locally stored
                        // opt-ins for the current guest.
                        if (response.getSuccess() != null) {
                            if (Intrinsics.areEqual(response.getSuccess(), Boolean.valueOf(true))) {
                                AppUtils.setCytevikGoConfiguredByUser(Boolean.valueOf(true));
                                if (AppUtils.loadSelfpayOptions() != null) {
                                    final AppSession session = AppSession.getInstance();
                                    // Stored opt-ins are keyed by guest id, and only the current
                                    // guest's entry is removed.
                                    if (AppUtils.loadSelfpayOptions().containsKey(session != null ? session.getGuestId() : null)) {
                                        AppUtils.removeSelfPayOpted();
                                    }
                                }
                                if (AppUtils.loadSelfCheckinOptions() != null) {
                                    final AppSession session = AppSession.getInstance();
                                    if (AppUtils.loadSelfCheckinOptions().containsKey(session != null ? session.getGuestId() : null)) {
                                        AppUtils.removeSelfCheckinOpted();
                                    }
                                }
                            }
                            AppInitializer.helper.fetchGuestDetails(new AppInitializer.GuestDetailsFetchCallback() {
                                @Override
                                public void onResponse(final GuestDetailsResponse guestDetailsResponse) {
                                    Intrinsics.checkParameterIsNotNull(guestDetailsResponse, "response");
                                    // The listener receives the fresh details before the guest is
                                    // stored in AppSession, so code in onResult still sees the
                                    // previous session guest.
                                    if (guestDetailsResponse.getGuest() != null) {
                                        guestDetailsListener.onResult(guestDetailsResponse);
                                        AppSession.getInstance().setGuest(guestDetailsResponse.getGuest());
                                    }
                                    else {
                                        guestDetailsListener.onResult(null);
                                    }
                                }

                                @Override
                                public void onError(final Throwable t) {
                                    // A failed fetch is reported as a null result, as is a
                                    // response without a guest.
                                    guestDetailsListener.onResult(null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final Throwable t) {
                        // A failed configuration update is reported as a null result, and no guest
                        // fetch follows.
                        guestDetailsListener.onResult(null);
                    }
                });
            }
        }
    }

    /** The Go screens' name for {@link #updateGuestConfiguration}. */
    public static void fetchGuestDetails(Boolean termsAccepted, Boolean selfPay, Boolean selfCheckin, GuestDetailsCallback guestDetailsListener) {
        updateGuestConfiguration(termsAccepted, selfPay, selfCheckin, guestDetailsListener);
    }

    /** The self check-in screen's name for {@link #updateGuestConfiguration}. */
    public static void getUserProfile(Boolean termsAccepted, Boolean selfPay, Boolean selfCheckin, GuestDetailsCallback guestDetailsListener) {
        updateGuestConfiguration(termsAccepted, selfPay, selfCheckin, guestDetailsListener);
    }

    /**
     * Returns whether the service appears in a past appointment fewer than days days before
     * comparisonDate, or before now when that is null. Every group is scanned, closed or not, and
     * the last matching detail sets the day count. With no match the count stays
     * Integer.MAX_VALUE, so the result is false. For example, a match 12 days earlier with days 30
     * gives true.
     */
    public static final boolean isPrerequisiteWithinDays(final Service service, final Calendar comparisonDate, final int days) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        long daysSince = Integer.MAX_VALUE;
        AppointmentUtils.pastAppointmentJson = PrefsManager.getInstance().getString("past_appointment_response", "");
        final Gson gson = new Gson();
        final Class<GuestAppointmentResponse> class1 = GuestAppointmentResponse.class;
        final String pastAppointmentResponse = AppointmentUtils.pastAppointmentJson;
        final GuestAppointmentResponse response = (GuestAppointmentResponse) (gson instanceof Gson ? GsonInstrumentation.fromJson(gson, pastAppointmentResponse, class1) : gson.fromJson(pastAppointmentResponse, class1));
        AppointmentUtils.appointmentResponse = response;
        if (response != null) {
            final List<AppointmentGroupWebstore> appointmentGroups = response.getAppointmentGroups();
            if (appointmentGroups != null) {
                final List<AppointmentGroupWebstore> groups = CollectionsKt.filterNotNull(appointmentGroups);
                if (groups != null) {
                    for (final AppointmentGroupWebstore it : groups) {
                        Intrinsics.checkExpressionValueIsNotNull((Object)it, "it");
                        final List<AppointmentDetails> appointmentDetails = it.getAppointmentDetails();
                        Intrinsics.checkExpressionValueIsNotNull((Object)appointmentDetails, "it.appointmentDetails");
                        for (final AppointmentDetails it2 : appointmentDetails) {
                            Intrinsics.checkExpressionValueIsNotNull((Object)it2, "it");
                            final WebstoreCustomServiceModel serviceDetails = it2.getServiceDetails();
                            Intrinsics.checkExpressionValueIsNotNull((Object)serviceDetails, "it.serviceDetails");
                            final String pastAppointmentServiceId = serviceDetails.getId();
                            final String pastAppointmentServiceStartTime = it2.getStartTime();
                            if (Intrinsics.areEqual((Object)service.getId(), (Object)pastAppointmentServiceId)) {
                                Intrinsics.checkExpressionValueIsNotNull((Object)pastAppointmentServiceStartTime, "pastAppointmentServiceStartTime");
                                daysSince = daysSince(pastAppointmentServiceStartTime, comparisonDate);
                            }
                        }
                    }
                }
            }
        }
        // The long count is narrowed to int before a strict less-than test, so a gap of exactly
        // days days returns false.
        return ((int)daysSince) < days;
    }

    public static final String getTextFromHtml(String html) {
        Intrinsics.checkParameterIsNotNull(html, "$this$getTextFromHtml");
        // Empty input is returned unchanged; a null html fails the parameter check above.
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // Keeps line breaks and paragraphs in the first pass, then strips all remaining tags.
        final String cleanedHtml = Jsoup.clean(html, "", Whitelist.none().addTags("br", "p"), new Document.OutputSettings().prettyPrint(true));
        html = Jsoup.clean(cleanedHtml, "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false));
        Intrinsics.checkExpressionValueIsNotNull(html, "Jsoup.clean(prettyText, \u2026ngs().prettyPrint(false))");
        return html;
    }

    /**
     * Compares the card's expiry with DateUtils2's current calendar, where get(1) reads
     * Calendar.YEAR and get(2) reads Calendar.MONTH. A later year is not expired. In the current
     * year, a stored month at least equal to the calendar month is not expired. An earlier year,
     * or a null year counted as 0, is expired.
     */
    public static final boolean isExpired(final PaymentAccount $this$isExpired) {
        Intrinsics.checkParameterIsNotNull($this$isExpired, "$this$isExpired");
        final Calendar nowCalendar = DateUtils2.getNowCalendar();
        final Integer expirationYear = $this$isExpired.getExpirationYear();
        final int intValue = (expirationYear != null) ? expirationYear : 0;
        final int value = nowCalendar.get(1);
        boolean b = true;
        if (intValue > value) {
            return false;
        }
        final Integer expirationYear2 = $this$isExpired.getExpirationYear();
        if (((expirationYear2 != null) ? expirationYear2 : 0) == ((int)nowCalendar.get(1))) {
            final Integer expirationMonth = $this$isExpired.getExpirationMonth();
            if (((expirationMonth != null) ? expirationMonth : 0) >= ((int)nowCalendar.get(2))) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Finds the service in the cached past appointments, shifts the matching start time by
     * backDays through DateUtils2.shiftDateString, and returns it in the MMM d, yyyy pattern. When
     * remindersFromDate is set, the later of the two dates is used. With no match, it returns
     * remindersFromDate unchanged, or an empty string when that is null.
     */
    public static final String getLastAppointmentDate(final Service service, final int backDays, final String remindersFromDate) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        // Starting value only. It is replaced when a match is found, and when there is no match
        // the method returns before using it.
        Date mAppointmentDate = DateUtils2.parseDate(DateUtils2.getNowString(), "yyyy-M-d'T'HH:mm:ss");
        Intrinsics.checkExpressionValueIsNotNull(mAppointmentDate, "DateUtils.getDatefromStr\u2026AT_YYYY_MM_T_DD_HH_MM_SS)");
        AppointmentUtils.pastAppointmentJson = PrefsManager.getInstance().getString("past_appointment_response", "");
        final Gson gson = new Gson();
        final Class<GuestAppointmentResponse> class1 = GuestAppointmentResponse.class;
        final String pastAppointmentResponse = AppointmentUtils.pastAppointmentJson;
        final GuestAppointmentResponse response = (GuestAppointmentResponse) (gson instanceof Gson ? GsonInstrumentation.fromJson(gson, pastAppointmentResponse, class1) : gson.fromJson(pastAppointmentResponse, class1));
        AppointmentUtils.appointmentResponse = response;
        boolean isAppointmentFound = false;
        if (response != null) {
            final List<AppointmentGroupWebstore> appointmentGroups = response.getAppointmentGroups();
            if (appointmentGroups != null) {
                final List<AppointmentGroupWebstore> groups = CollectionsKt.filterNotNull(appointmentGroups);
                if (groups != null) {
                    // Groups are scanned regardless of invoice status, and a later match
                    // overwrites an earlier one.
                    for (final AppointmentGroupWebstore it : groups) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        final List<AppointmentDetails> appointmentDetails = it.getAppointmentDetails();
                        Intrinsics.checkExpressionValueIsNotNull(appointmentDetails, "it.appointmentDetails");
                        for (final AppointmentDetails it2 : appointmentDetails) {
                            Intrinsics.checkExpressionValueIsNotNull(it2, "it");
                            final WebstoreCustomServiceModel serviceDetails = it2.getServiceDetails();
                            Intrinsics.checkExpressionValueIsNotNull(serviceDetails, "it.serviceDetails");
                            final String pastAppointmentServiceId = serviceDetails.getId();
                            final String pastAppointmentServiceStartTime = it2.getStartTime();
                            if (Intrinsics.areEqual((Object)service.getId(), (Object)pastAppointmentServiceId)) {
                                mAppointmentDate = DateUtils2.parseDate(DateUtils2.shiftDateString(pastAppointmentServiceStartTime, backDays), "yyyy-M-d'T'HH:mm:ss");
                                Intrinsics.checkExpressionValueIsNotNull(mAppointmentDate, "DateUtils.getDatefromStr\u2026AT_YYYY_MM_T_DD_HH_MM_SS)");
                                isAppointmentFound = true;
                            }
                        }
                    }
                }
            }
        }
        if (!isAppointmentFound) {
            String dateLabel;
            if (remindersFromDate == null) {
                dateLabel = "";
            }
            else {
                dateLabel = remindersFromDate;
            }
            return dateLabel;
        }
        String lastAppointmentDate;
        // remindersFromDate is read with the MMM d, yyyy pattern, the same one the result uses.
        // For example, a shifted date earlier than the reminders date returns the reminders date,
        // reformatted.
        if (remindersFromDate != null && !TextUtils.isEmpty(remindersFromDate)) {
            // The chosen date is formatted to the ISO-like pattern and then reformatted to MMM d,
            // yyyy, so the time of day does not appear in the output.
            final String date = DateUtils2.formatDate(maxDate(mAppointmentDate, DateUtils2.parseDate(remindersFromDate, "MMM d, yyyy")), "yyyy-M-d'T'HH:mm:ss");
            lastAppointmentDate = DateUtils2.reformatDate(date, "yyyy-M-d'T'HH:mm:ss", "MMM d, yyyy");
            Intrinsics.checkExpressionValueIsNotNull(lastAppointmentDate, "DateUtils.getDateStringI\u2026_FORMAT_PROFILE_SCREEN_2)");
        }
        else {
            final String format = DateUtils2.formatDate(mAppointmentDate, "yyyy-M-d'T'HH:mm:ss");
            lastAppointmentDate = DateUtils2.reformatDate(format, "yyyy-M-d'T'HH:mm:ss", "MMM d, yyyy");
            Intrinsics.checkExpressionValueIsNotNull(lastAppointmentDate, "DateUtils.getDateStringI\u2026_FORMAT_PROFILE_SCREEN_2)");
        }
        return lastAppointmentDate;
    }

    /**
     * Returns the later of the two dates. When date is null, anotherDate is returned even if it is
     * also null. When anotherDate is null, date is returned, and equal dates return anotherDate.
     */
    public static final Date maxDate(final Date date, final Date anotherDate) {
        if (date == null || (anotherDate != null && !date.after(anotherDate))) {
            return anotherDate;
        }
        return date;
    }
}
