/*
 * Builds and shows the pop-ups for class booking and memberships, as static helpers that take an
 * Activity as their receiver. Each helper inflates its own layout and fills its text views from
 * strings or model objects. Where there is an instructor photo or membership logo, Glide loads it.
 * The helper then creates the AlertDialog, gives its window a transparent background and shows it
 * before wiring the buttons. Where a button runs a caller callback, its listener dismisses the
 * dialog first and then invokes the callback. The $default bridges fill omitted trailing arguments
 * from a bit mask and then call the full helpers; the class has no fields, so no state carries
 * over between calls.
 */
package com.cytevik.customer.fitnessmodule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cytevik.customer.fitnessmodule.model.ClassSession;
import com.cytevik.customer.fitnessmodule.model.Instructor;
import com.cytevik.customer.fitnessmodule.data.model.BookedSession;
import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem;
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter;
import com.cytevik.customer.fitnessmodule.utils.navigation.TextLinksKt;
import com.cytevik.customer.fitnessmodule.utils.navigation.ViewExtensionsKt;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds only static helpers and no fields, so every call inflates a fresh view tree and creates a
 * new dialog that nothing else keeps a reference to.
 */
public final class ClassDialogsKt {
    /**
     * Shows the dialog for a session that has just been booked. Only the presence of payNowText
     * matters, never its text: when it is non-null, the two buttons become pay-now and skip, and
     * when it is null there is a single close button. Tapping the date or time runs addToCalendar
     * and leaves the dialog open.
     */
    public static final void showBookingConfirmation(Activity activity, ClassSession session, String payNowText, Function0<Unit> confirmClick, Function0<Unit> addToCalendar) {
        // These Kotlin null checks throw at once when a required argument is null. payNowText is
        // left unchecked because null selects the close-only layout.
        Intrinsics.checkParameterIsNotNull(activity, "$this$showBookingConfirmation");
        Intrinsics.checkParameterIsNotNull(session, "session");
        Intrinsics.checkParameterIsNotNull(confirmClick, "confirmClick");
        Intrinsics.checkParameterIsNotNull(addToCalendar, "addToCalendar");
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        // Inflated with no parent; the view becomes the dialog content through setView, and every
        // later findViewById searches this same tree.
        View findViewById = activity.getLayoutInflater().inflate(R.layout.dialog_class_booking_confirmation, null);
        builder2.setView(findViewById);
        TextView textView = (TextView) findViewById.findViewById(R.id.txt_booked_class_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "txt_booked_class_name");
        String name = session.getName();
        // A null session name throws a NullPointerException here instead of showing an empty
        // title, whereas the instructor fields below fall back to empty strings.
        if (name == null) {
            Intrinsics.throwNpe();
        }
        textView.setText(name);
        TextView textView2 = (TextView) findViewById.findViewById(R.id.txt_booked_instructor_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "txt_booked_instructor_name");
        BookingHelper bookingHelper = BookingHelper.INSTANCE;
        Instructor instructor = session.getInstructor();
        String str;
        // The assignment inside the condition reads the name once; a missing instructor or a
        // missing name both leave an empty string to pass to getDisplayName.
        if (instructor == null || (str = instructor.getName()) == null) {
            str = "";
        }
        textView2.setText(bookingHelper.getDisplayName(str));
        // The same display name is written to a second view in the layout, so both places stay in
        // step.
        TextView textView3 = (TextView) findViewById.findViewById(R.id.txt_booked_instructor_name2);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "txt_booked_instructor_name2");
        BookingHelper bookingHelper2 = BookingHelper.INSTANCE;
        Instructor instructor2 = session.getInstructor();
        String str2;
        if (instructor2 == null || (str2 = instructor2.getName()) == null) {
            str2 = "";
        }
        textView3.setText(bookingHelper2.getDisplayName(str2));
        TextView textView4 = (TextView) findViewById.findViewById(R.id.txt_class_booking_confirmation_message);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView4, "txt_class_booking_confirmation_message");
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // success_registration is used as a format pattern with a single argument, the status text
        // computed just below.
        String string = findViewById.getContext().getString(R.string.success_registration);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "context.getString(R.string.success_registration)");
        Object[] objArr = new Object[1];
        BookingHelper bookingHelper3 = BookingHelper.INSTANCE;
        Context context = findViewById.getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        Integer status = session.getStatus();
        // A null status is replaced by 0 before it is passed, together with the remaining spots,
        // to getStatusText.
        if (status == null) {
            status = Integer.valueOf(0);
        }
        objArr[0] = bookingHelper3.getStatusText(context, status, session.getSpotsLeft());
        // The one-element argument array is copied and spread into String.format, which fills the
        // single placeholder of the pattern.
        String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
        textView4.setText(format);
        // Both dates are parsed with the pattern yyyy-M-d'T'HH:mm:ss. The date view gets the full
        // weekday name plus the short month and day. The time view gets the start and end times in
        // h:mma form, joined by " - ".
        String formatDate = DateUtils2.formatDate(session.getStartDate(), "yyyy-M-d'T'HH:mm:ss", "EEEE, MMM d");
        String str7 = DateUtils2.formatDate(session.getStartDate(), "yyyy-M-d'T'HH:mm:ss", "h:mma") + " - " + DateUtils2.formatDate(session.getEndDate(), "yyyy-M-d'T'HH:mm:ss", "h:mma");
        TextView textView5 = (TextView) findViewById.findViewById(R.id.txt_booked_class_date);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView5, "txt_booked_class_date");
        Intrinsics.checkExpressionValueIsNotNull((Object) formatDate, "sessionDate");
        // The date and time texts go through makeTextAsLink; at the end both views also get click
        // listeners that run addToCalendar.
        TextLinksKt.makeTextAsLink(textView5, formatDate);
        TextView textView6 = (TextView) findViewById.findViewById(R.id.txt_booked_class_time);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView6, "txt_booked_class_time");
        TextLinksKt.makeTextAsLink(textView6, str7);
        TextView textView7 = (TextView) findViewById.findViewById(R.id.txt_booked_instructor_description);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView7, "txt_booked_instructor_description");
        Instructor instructor3 = session.getInstructor();
        String str3;
        if (instructor3 == null || (str3 = instructor3.getDescription()) == null) {
            str3 = "";
        }
        textView7.setText(str3);
        // The description view is looked up again only to attach the scrolling movement method, so
        // text taller than the view can be scrolled inside it.
        TextView textView8 = (TextView) findViewById.findViewById(R.id.txt_booked_instructor_description);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView8, "txt_booked_instructor_description");
        textView8.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The photo is loaded only when the instructor, the photo map and its px100 entry all
        // exist; otherwise no Glide request is made and the image view keeps the layout's
        // drawable.
        Instructor instructor4 = session.getInstructor();
        if (instructor4 != null) {
            HashMap<String, String> photos = instructor4.getPhotos();
            if (photos != null) {
                String str4 = photos.get("px100");
                if (str4 != null) {
                    // centerCrop fills the target and circleCrop then clips it to a circle;
                    // ic_profile is shown while the URL is loading.
                    RequestOptions requestOptions = (RequestOptions) ((RequestOptions) new RequestOptions().centerCrop().circleCrop()).placeholder(R.drawable.ic_profile);
                    Intrinsics.checkExpressionValueIsNotNull((Object) requestOptions, "RequestOptions()\n       …er(R.drawable.ic_profile)");
                    // Glide.with(activity) binds the request to the activity's lifecycle, so the
                    // load stops when the activity is destroyed.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(str4).apply(requestOptions);
                    requestBuilder.into((ImageView) findViewById.findViewById(R.id.img_booked_instructor_photo));
                }
            }
        }
        // The dialog is created only after every content view has been filled, because the builder
        // already holds the inflated view.
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        // getWindow can return null. The fully transparent ColorDrawable lets the
        // layout's own shape show, not the default dialog frame.
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Button labels and listeners are set after show; they are set on views of the
        // already-inflated tree, so the change still appears in the visible dialog.
        create.show();
        // With payNowText, confirm reads paynow and cancel reads skip_lable_normal. Without it,
        // cancel is removed and confirm reads close, so that one button only dismisses.
        if (payNowText != null) {
            TextView textView9 = (TextView) findViewById.findViewById(R.id.btn_class_popup_confirm);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView9, "btn_class_popup_confirm");
            textView9.setText(activity.getString(R.string.paynow));
            TextView textView10 = (TextView) findViewById.findViewById(R.id.btn_class_popup_cancel);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView10, "btn_class_popup_cancel");
            textView10.setText(activity.getString(R.string.skip_lable_normal));
        } else {
            TextView textView11 = (TextView) findViewById.findViewById(R.id.btn_class_popup_cancel);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView11, "btn_class_popup_cancel");
            ViewExtensionsKt.makeGone(textView11);
            TextView textView12 = (TextView) findViewById.findViewById(R.id.btn_class_popup_confirm);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView12, "btn_class_popup_confirm");
            textView12.setText(activity.getString(R.string.close));
        }
        // The confirm callback only runs when the dialog offers a pay-now action.
        ((TextView) findViewById.findViewById(R.id.btn_class_popup_confirm)).setOnClickListener(v -> {
            // Dismissing first closes this dialog before confirmClick runs, so whatever the
            // callback opens does not appear under it.
            create.dismiss();
            if (payNowText != null) {
                confirmClick.invoke();
            }
        });
        ((TextView) findViewById.findViewById(R.id.btn_class_popup_cancel)).setOnClickListener(v -> create.dismiss());
        ((TextView) findViewById.findViewById(R.id.txt_booked_class_date)).setOnClickListener(v -> addToCalendar.invoke());
        ((TextView) findViewById.findViewById(R.id.txt_booked_class_time)).setOnClickListener(v -> addToCalendar.invoke());
    }

    // Default-argument bridge: bits of the mask select which trailing arguments fall back to null.
    public static /* synthetic */ void showInformationDialog$default(Activity activity, String str, String str2, String str3, String str4, ClassSession classSession, BookedSession bookedSession, int i2, Object obj) {
        // Bit 8 is the fifth parameter msgSecondary, 16 the session and 32 the bookedSession; for
        // example a mask of 56 (8+16+32) sets all three to null. registrationStatus has no bit, so
        // callers of this bridge always pass it, even if only as null.
        if ((i2 & 8) != 0) {
            str4 = null;
        }
        if ((i2 & 16) != 0) {
            classSession = null;
        }
        if ((i2 & 32) != 0) {
            bookedSession = null;
        }
        showInformationDialog(activity, str, str2, str3, str4, classSession, bookedSession);
    }

    /**
     * Shows an information dialog for a class, using a live ClassSession, a BookedSession or both.
     * Each field is read from the session first and taken from the booking only when the session
     * value is null. Only dialogTitle and msgPrimary are checked for null, while
     * registrationStatus and msgSecondary reveal their views only when given. The OK button
     * dismisses and runs no callback.
     */
    public static final void showInformationDialog(Activity activity, String dialogTitle, String registrationStatus, String msgPrimary, String msgSecondary, ClassSession session, BookedSession bookedSession) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showInformationDialog");
        Intrinsics.checkParameterIsNotNull(dialogTitle, "dialogTitle");
        Intrinsics.checkParameterIsNotNull(msgPrimary, "msgPrimary");
        // Holds the instructor name and starts out empty, so getDisplayName receives either the
        // resolved name or an empty string, never null.
        String str7 = "";
        // The class name is chosen in this order: the session name, then the booking's session
        // name, then the booking's class name, then an empty string. For example, with no session
        // and a booking whose session name is null but whose class name is set, the class name is
        // shown.
        String str = session != null ? session.getName() : null;
        if (str == null) {
            str = bookedSession != null ? bookedSession.getSessionName() : null;
            if (str == null) {
                str = bookedSession != null ? bookedSession.getClassName() : null;
            }
            if (str == null) {
                str = "";
            }
        }
        Instructor instructor = session != null ? session.getInstructor() : null;
        String str2 = instructor != null ? instructor.getName() : null;
        // The booking's instructor name is used only when the session gives no name, either
        // because there is no instructor or because the instructor has no name.
        if (str2 == null && bookedSession != null) {
            str2 = bookedSession.getInstructorName();
        }
        if (str2 != null) {
            str7 = str2;
        }
        Instructor instructor2 = session != null ? session.getInstructor() : null;
        HashMap<String, String> photos = instructor2 != null ? instructor2.getPhotos() : null;
        // The photo URL is the px100 entry of the session instructor's photos, or else the px100
        // entry of the booking's instructor photos. It stays null when neither has one, and then
        // the image load further down is skipped.
        String str3 = photos != null ? photos.get("px100") : null;
        if (str3 == null && bookedSession != null) {
            HashMap<String, String> instructorPhotos = bookedSession.getInstructorPhotos();
            if (instructorPhotos != null) {
                str3 = instructorPhotos.get("px100");
            }
        }
        // The start date is resolved twice with the same session-then-booking fallback, once for
        // the shown time and once for the duration, so both get the same value.
        String startDate = session != null ? session.getStartDate() : null;
        if (startDate == null && bookedSession != null) {
            startDate = bookedSession.getStartDate();
        }
        // Only the start time of day is shown, in h:mm a form; the day itself is not part of this
        // dialog.
        String formatDate = DateUtils2.formatDate(startDate, "yyyy-M-d'T'HH:mm:ss", "h:mm a");
        String startDate2 = session != null ? session.getStartDate() : null;
        if (startDate2 == null && bookedSession != null) {
            startDate2 = bookedSession.getStartDate();
        }
        String endDate = session != null ? session.getEndDate() : null;
        if (endDate == null && bookedSession != null) {
            endDate = bookedSession.getEndDate();
        }
        // The duration in minutes is taken from the resolved start and end dates. It is passed
        // unchanged as a Long to the resource string below.
        long durationMinutes = DateUtils2.getDurationInMinutes(startDate2, endDate);
        // class_start_and_duration takes two format arguments in this order: the formatted start
        // time and the minute count.
        String string = activity.getString(R.string.class_start_and_duration, formatDate, Long.valueOf(durationMinutes));
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.class…ionDate, sessionDuration)");
        View findViewById = activity.getLayoutInflater().inflate(R.layout.dialog_class_popup_inform, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setView(findViewById);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "dialogView");
        // The header fields sit inside the included include_header view and are looked up from it,
        // whereas the message views are looked up from the dialog root.
        View findViewById2 = findViewById.findViewById(R.id.include_header);
        TextView textView = (TextView) findViewById2.findViewById(R.id.txt_class_popup_header);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "txt_class_popup_header");
        textView.setText(dialogTitle);
        TextView textView2 = (TextView) findViewById2.findViewById(R.id.txt_popup_class_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "txt_popup_class_name");
        textView2.setText(str);
        TextView textView3 = (TextView) findViewById2.findViewById(R.id.txt_popup_instructor_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "txt_popup_instructor_name");
        textView3.setText(BookingHelper.INSTANCE.getDisplayName(str7));
        TextView textView4 = (TextView) findViewById2.findViewById(R.id.txt_class_duration);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView4, "txt_class_duration");
        textView4.setText(string);
        // The status view is made visible only here; with a null status it keeps the visibility
        // the layout gives it.
        if (registrationStatus != null) {
            TextView textView5 = (TextView) findViewById2.findViewById(R.id.txt_popup_registration_status);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView5, "txt_popup_registration_status");
            textView5.setVisibility(View.VISIBLE);
            TextView textView6 = (TextView) findViewById2.findViewById(R.id.txt_popup_registration_status);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView6, "txt_popup_registration_status");
            textView6.setText(registrationStatus);
        }
        if (str3 != null) {
            RequestOptions requestOptions = (RequestOptions) ((RequestOptions) new RequestOptions().centerCrop().circleCrop()).placeholder(R.drawable.ic_profile);
            Intrinsics.checkExpressionValueIsNotNull((Object) requestOptions, "RequestOptions()\n       …er(R.drawable.ic_profile)");
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(str3).apply(requestOptions);
            View findViewById3 = findViewById.findViewById(R.id.include_header);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById3, "dialogView.include_header");
            requestBuilder.into((ImageView) findViewById3.findViewById(R.id.img_popup_instructor_photo));
        }
        TextView textView7 = (TextView) findViewById.findViewById(R.id.txt_class_booking_information_msg_primary);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView7, "dialogView.txt_class_boo…g_information_msg_primary");
        textView7.setText(msgPrimary);
        // With a null msgSecondary, the secondary view keeps its layout visibility and text.
        if (msgSecondary != null) {
            TextView textView8 = (TextView) findViewById.findViewById(R.id.txt_class_booking_information_msg_secondary);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView8, "dialogView.txt_class_boo…information_msg_secondary");
            textView8.setVisibility(View.VISIBLE);
            TextView textView9 = (TextView) findViewById.findViewById(R.id.txt_class_booking_information_msg_secondary);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView9, "dialogView.txt_class_boo…information_msg_secondary");
            textView9.setText(msgSecondary);
        }
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        create.show();
        // The OK button sits inside include_footer and is looked up from there; it only dismisses
        // the dialog.
        View findViewById4 = findViewById.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById4, "dialogView.include_footer");
        ((TextView) findViewById4.findViewById(R.id.btn_class_popup_ok)).setOnClickListener(v -> create.dismiss());
    }

    // Default-argument bridge: bits of the mask select which trailing arguments fall back to null.
    public static /* synthetic */ void showConfirmationDialog$default(Activity activity, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, Function0 whenConfirmed, int i2, Object obj) {
        // Bit 128 is the eighth parameter msgSecondary and 256 the ninth, confirmText. For
        // example, a mask of 384 (128+256) sets both to null, so the secondary message keeps its
        // layout state and the confirm label falls back to R.string.confirm.
        if ((i2 & 128) != 0) {
            str8 = null;
        }
        if ((i2 & 256) != 0) {
            str9 = null;
        }
        showConfirmationDialog(activity, str, str2, str3, str4, str5, str6, str7, str8, str9, whenConfirmed);
    }

    /**
     * Shows a confirm-or-cancel dialog built only from caller-supplied strings rather than model
     * objects; the caller formats the duration text itself. Confirm dismisses and then runs
     * whenConfirmed, while cancel only dismisses.
     */
    public static final void showConfirmationDialog(Activity activity, String dialogTitle, String sessionName, String instructorName, String instructorPhotoUrl, String totalDuration, String registrationStatus, String msgPrimary, String msgSecondary, String confirmText, Function0<Unit> whenConfirmed) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showConfirmationDialog");
        Intrinsics.checkParameterIsNotNull(dialogTitle, "dialogTitle");
        // instructorPhotoUrl, registrationStatus, msgSecondary and confirmText are not checked,
        // because each of them has its own handling of null below.
        Intrinsics.checkParameterIsNotNull(sessionName, "sessionName");
        Intrinsics.checkParameterIsNotNull(instructorName, "instructorName");
        Intrinsics.checkParameterIsNotNull(totalDuration, "totalDuration");
        Intrinsics.checkParameterIsNotNull(msgPrimary, "msgPrimary");
        Intrinsics.checkParameterIsNotNull(whenConfirmed, "whenConfirmed");
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_class_popup_confirm, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setView(inflate);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
        View findViewById = inflate.findViewById(R.id.include_header);
        TextView textView = (TextView) findViewById.findViewById(R.id.txt_class_popup_header);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "txt_class_popup_header");
        textView.setText(dialogTitle);
        TextView textView2 = (TextView) findViewById.findViewById(R.id.txt_popup_class_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "txt_popup_class_name");
        textView2.setText(sessionName);
        TextView textView3 = (TextView) findViewById.findViewById(R.id.txt_popup_instructor_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "txt_popup_instructor_name");
        // Only the instructor name goes through getDisplayName; sessionName and totalDuration are
        // shown exactly as passed.
        textView3.setText(BookingHelper.INSTANCE.getDisplayName(instructorName));
        TextView textView4 = (TextView) findViewById.findViewById(R.id.txt_class_duration);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView4, "txt_class_duration");
        textView4.setText(totalDuration);
        if (registrationStatus != null) {
            TextView textView5 = (TextView) findViewById.findViewById(R.id.txt_popup_registration_status);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView5, "txt_popup_registration_status");
            textView5.setVisibility(View.VISIBLE);
            TextView textView6 = (TextView) findViewById.findViewById(R.id.txt_popup_registration_status);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView6, "txt_popup_registration_status");
            textView6.setText(registrationStatus);
        }
        // With a null URL no Glide request is made and the image keeps the layout's drawable,
        // without the ic_profile placeholder.
        if (instructorPhotoUrl != null) {
            RequestOptions requestOptions = (RequestOptions) ((RequestOptions) new RequestOptions().centerCrop().circleCrop()).placeholder(R.drawable.ic_profile);
            Intrinsics.checkExpressionValueIsNotNull((Object) requestOptions, "RequestOptions()\n       …er(R.drawable.ic_profile)");
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(instructorPhotoUrl).apply(requestOptions);
            View findViewById2 = inflate.findViewById(R.id.include_header);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "dialogView.include_header");
            requestBuilder.into((ImageView) findViewById2.findViewById(R.id.img_popup_instructor_photo));
        }
        TextView textView7 = (TextView) inflate.findViewById(R.id.txt_class_booking_confirmation_msg_primary);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView7, "dialogView.txt_class_boo…_confirmation_msg_primary");
        textView7.setText(msgPrimary);
        if (msgSecondary != null) {
            TextView textView8 = (TextView) inflate.findViewById(R.id.txt_class_booking_confirmation_msg_secondary);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView8, "dialogView.txt_class_boo…onfirmation_msg_secondary");
            textView8.setVisibility(View.VISIBLE);
            TextView textView9 = (TextView) inflate.findViewById(R.id.txt_class_booking_confirmation_msg_secondary);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView9, "dialogView.txt_class_boo…onfirmation_msg_secondary");
            textView9.setText(msgSecondary);
        }
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        create.show();
        View findViewById3 = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById3, "dialogView.include_footer");
        TextView textView10 = (TextView) findViewById3.findViewById(R.id.btn_class_popup_confirm);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView10, "dialogView.include_footer.btn_class_popup_confirm");
        // A null confirmText makes the label come from R.string.confirm; any non-null value, even
        // an empty one, is used as given.
        if (confirmText == null) {
            confirmText = activity.getString(R.string.confirm);
        }
        textView10.setText(confirmText);
        View findViewById4 = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById4, "dialogView.include_footer");
        ((TextView) findViewById4.findViewById(R.id.btn_class_popup_cancel)).setOnClickListener(v -> create.dismiss());
        // The footer is looked up again for each button; every lookup returns the same
        // include_footer view.
        View findViewById5 = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById5, "dialogView.include_footer");
        ((TextView) findViewById5.findViewById(R.id.btn_class_popup_confirm)).setOnClickListener(v -> {
            create.dismiss();
            whenConfirmed.invoke();
        });
    }

    // Default-argument bridge: bit 4 of the mask selects a no-op post action.
    public static /* synthetic */ void showErrorDialog$default(Activity activity, String str, String str2, Function0 postAction, int i2, Object obj) {
        // The no-op lambda returns Unit.INSTANCE, so showErrorDialog's null check on postAction
        // passes. dialogTitle and msgPrimary have no bits, so callers always pass them.
        if ((i2 & 4) != 0) {
            postAction = () -> Unit.INSTANCE;
        }
        showErrorDialog(activity, str, str2, postAction);
    }

    /**
     * Shows an error dialog with a single button; OK dismisses and then runs postAction, which
     * does nothing when supplied by the bridge.
     */
    public static final void showErrorDialog(Activity activity, String dialogTitle, String msgPrimary, Function0<Unit> postAction) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showErrorDialog");
        Intrinsics.checkParameterIsNotNull(dialogTitle, "dialogTitle");
        Intrinsics.checkParameterIsNotNull(msgPrimary, "msgPrimary");
        Intrinsics.checkParameterIsNotNull(postAction, "postAction");
        // The title and message views sit on the dialog root, while the OK button is inside
        // include_footer.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_class_popup_error, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setView(inflate);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
        TextView textView = (TextView) inflate.findViewById(R.id.txt_class_popup_error_title);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "dialogView.txt_class_popup_error_title");
        textView.setText(dialogTitle);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txt_class_popup_error_message);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "dialogView.txt_class_popup_error_message");
        textView2.setText(msgPrimary);
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        create.show();
        View findViewById = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "dialogView.include_footer");
        ((TextView) findViewById.findViewById(R.id.btn_class_popup_ok)).setOnClickListener(v -> {
            create.dismiss();
            postAction.invoke();
        });
    }

    // Default-argument bridge: bits of the mask select no-op confirm and cancel actions.
    public static /* synthetic */ void showConfirmCancelDialog$default(Activity activity, String str, String str2, String str3, String str4, Function0 confirmAction, Function0 cancelAction, int i2, Object obj) {
        // Bit 16 is the fifth parameter confirmAction and 32 the sixth, cancelAction. A mask of 48
        // (16+32) turns both into no-ops, so each button then only dismisses.
        if ((i2 & 16) != 0) {
            confirmAction = () -> Unit.INSTANCE;
        }
        if ((i2 & 32) != 0) {
            cancelAction = () -> Unit.INSTANCE;
        }
        showConfirmCancelDialog(activity, str, str2, str3, str4, confirmAction, cancelAction);
    }

    /**
     * Shows a two-button dialog whose labels both come from the caller. Each button dismisses and
     * then runs its own action, so this is the only helper here whose cancel button runs a
     * callback; in every other helper cancel only dismisses.
     */
    public static final void showConfirmCancelDialog(Activity activity, String dialogTitle, String msgPrimary, String primaryBtnText, String secondaryBtnText, Function0<Unit> confirmAction, Function0<Unit> cancelAction) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showConfirmCancelDialog");
        Intrinsics.checkParameterIsNotNull(dialogTitle, "dialogTitle");
        Intrinsics.checkParameterIsNotNull(msgPrimary, "msgPrimary");
        Intrinsics.checkParameterIsNotNull(primaryBtnText, "primaryBtnText");
        Intrinsics.checkParameterIsNotNull(secondaryBtnText, "secondaryBtnText");
        Intrinsics.checkParameterIsNotNull(confirmAction, "confirmAction");
        Intrinsics.checkParameterIsNotNull(cancelAction, "cancelAction");
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_class_popup_confirm_cancel, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setView(inflate);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
        // Title and message are looked up from the root, while both buttons live inside
        // include_footer.
        TextView textView = (TextView) inflate.findViewById(R.id.txt_class_popup_title);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "dialogView.txt_class_popup_title");
        textView.setText(dialogTitle);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txt_class_popup_message);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "dialogView.txt_class_popup_message");
        textView2.setText(msgPrimary);
        View findViewById = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "dialogView.include_footer");
        TextView textView3 = (TextView) findViewById.findViewById(R.id.btn_class_popup_confirm);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "dialogView.include_footer.btn_class_popup_confirm");
        textView3.setText(primaryBtnText);
        View findViewById2 = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "dialogView.include_footer");
        TextView textView4 = (TextView) findViewById2.findViewById(R.id.btn_class_popup_cancel);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView4, "dialogView.include_footer.btn_class_popup_cancel");
        textView4.setText(secondaryBtnText);
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        create.show();
        View findViewById3 = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById3, "dialogView.include_footer");
        ((TextView) findViewById3.findViewById(R.id.btn_class_popup_confirm)).setOnClickListener(v -> {
            create.dismiss();
            confirmAction.invoke();
        });
        View findViewById4 = inflate.findViewById(R.id.include_footer);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById4, "dialogView.include_footer");
        ((TextView) findViewById4.findViewById(R.id.btn_class_popup_cancel)).setOnClickListener(v -> {
            create.dismiss();
            cancelAction.invoke();
        });
    }

    /**
     * Shows a summary of a membership or package before checkout. Confirm dismisses and runs
     * confirmAction, while cancel only dismisses.
     */
    public static final void showMembershipCheckoutConfirmation(Activity activity, MembershipItem membershipItem, Function0<Unit> confirmAction) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showMembershipCheckoutConfirmation");
        Intrinsics.checkParameterIsNotNull((Object) membershipItem, "membershipItem");
        Intrinsics.checkParameterIsNotNull(confirmAction, "confirmAction");
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_membership_checkout_confirmation, null);
        builder2.setView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.txt_membership_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "txt_membership_name");
        textView.setText(membershipItem.getName());
        TextView textView2 = (TextView) inflate.findViewById(R.id.txt_label_name);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "txt_label_name");
        // A type of 0 labels the item as a membership; every other type value labels it as a
        // package.
        textView2.setText(activity.getString(membershipItem.getType() == 0 ? R.string.membership : R.string._package));
        TextView textView3 = (TextView) inflate.findViewById(R.id.txt_membership_cost);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "txt_membership_cost");
        // The price is boxed to Double for AppUtils.formatPrice, which produces the shown cost
        // text.
        textView3.setText(AppUtils.formatPrice(Double.valueOf(membershipItem.getPrice())));
        TextView textView4 = (TextView) inflate.findViewById(R.id.txt_membership_period);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView4, "txt_membership_period");
        // The period text is "per " followed by the raw period, so a null period would read "per
        // null"; that case is hidden a few lines below, so the text never appears.
        StringBuilder sb = new StringBuilder();
        sb.append("per ");
        sb.append(membershipItem.getPeriod());
        textView4.setText(sb.toString());
        TextView textView5 = (TextView) inflate.findViewById(R.id.txt_membership_description);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView5, "txt_membership_description");
        String description = membershipItem.getDescription();
        if (description == null) {
            description = "";
        }
        textView5.setText(description);
        TextView textView6 = (TextView) inflate.findViewById(R.id.txt_membership_description);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView6, "txt_membership_description");
        textView6.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView textView7 = (TextView) inflate.findViewById(R.id.txt_membership_period);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView7, "txt_membership_period");
        String period = membershipItem.getPeriod();
        // The period view is hidden when the period is null or blank.
        CharSequence charSequence = period != null ? CenterNameFormatter.nullIfBlank(period) : null;
        // z and i2 compute the visibility of the details card. i2 stays 0 (View.VISIBLE) when the
        // description is non-blank and becomes 8 (View.GONE) otherwise, so a null or blank
        // description removes the whole card.
        boolean z = true;
        int i2 = 0;
        textView7.setVisibility(charSequence != null ? View.VISIBLE : View.GONE);
        CardView cardView = (CardView) inflate.findViewById(R.id.card_more_details);
        Intrinsics.checkExpressionValueIsNotNull((Object) cardView, "card_more_details");
        String description2 = membershipItem.getDescription();
        CharSequence charSequence2 = description2 != null ? CenterNameFormatter.nullIfBlank(description2) : null;
        if (charSequence2 == null) {
            z = false;
        }
        if (!z) {
            i2 = 8;
        }
        cardView.setVisibility(i2);
        // The logo gets only centerCrop, with no circle, and logo_icon as its placeholder; this
        // request uses the inflated view's context rather than the activity.
        RequestOptions requestOptions = (RequestOptions) ((RequestOptions) new RequestOptions().centerCrop()).placeholder(R.drawable.logo_icon);
        Intrinsics.checkExpressionValueIsNotNull((Object) requestOptions, "RequestOptions()\n       …der(R.drawable.logo_icon)");
        RequestBuilder<Drawable> requestBuilder = Glide.with(inflate.getContext()).load(membershipItem.getLogoUrl()).apply(requestOptions);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "this");
        requestBuilder.into((ImageView) inflate.findViewById(R.id.img_membership_logo));
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        create.show();
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
        ((TextView) inflate.findViewById(R.id.btn_class_popup_confirm)).setOnClickListener(v -> {
            create.dismiss();
            confirmAction.invoke();
        });
        ((TextView) inflate.findViewById(R.id.btn_class_popup_cancel)).setOnClickListener(v -> create.dismiss());
    }

    /**
     * Shows the terms for a membership item. Agree dismisses and runs agreeAction, while disagree
     * only dismisses.
     */
    public static final void showMembershipTermsAndConditions(Activity activity, MembershipItem membershipItem, Function0<Unit> agreeAction) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showMembershipTermsAndConditions");
        Intrinsics.checkParameterIsNotNull((Object) membershipItem, "membershipItem");
        Intrinsics.checkParameterIsNotNull(agreeAction, "agreeAction");
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_class_membership_terms_and_condition, null);
        builder2.setView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.txtTCInfo);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "txtTCInfo");
        // Both text views start gone, and each is shown only when its string is non-null, so an
        // item with neither string shows neither view.
        ViewExtensionsKt.makeGone(textView);
        AppCompatTextView appCompatTextView = (AppCompatTextView) inflate.findViewById(R.id.txtTCMessage);
        Intrinsics.checkExpressionValueIsNotNull((Object) appCompatTextView, "txtTCMessage");
        ViewExtensionsKt.makeGone(appCompatTextView);
        String termsAndConditions = membershipItem.getTermsAndConditions();
        if (termsAndConditions != null) {
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) inflate.findViewById(R.id.txtTCMessage);
            Intrinsics.checkExpressionValueIsNotNull((Object) appCompatTextView2, "txtTCMessage");
            appCompatTextView2.setText(termsAndConditions);
            AppCompatTextView appCompatTextView3 = (AppCompatTextView) inflate.findViewById(R.id.txtTCMessage);
            Intrinsics.checkExpressionValueIsNotNull((Object) appCompatTextView3, "txtTCMessage");
            // The message is made visible only after its text is set, and then made scrollable so
            // long terms stay inside the view.
            ViewExtensionsKt.makeVisible(appCompatTextView3);
            AppCompatTextView appCompatTextView4 = (AppCompatTextView) inflate.findViewById(R.id.txtTCMessage);
            Intrinsics.checkExpressionValueIsNotNull((Object) appCompatTextView4, "txtTCMessage");
            appCompatTextView4.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        String termsInfo = membershipItem.getTermsInfo();
        if (termsInfo != null) {
            TextView textView2 = (TextView) inflate.findViewById(R.id.txtTCInfo);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "txtTCInfo");
            ViewExtensionsKt.makeVisible(textView2);
            TextView textView3 = (TextView) inflate.findViewById(R.id.txtTCInfo);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "txtTCInfo");
            textView3.setText(termsInfo);
            TextView textView4 = (TextView) inflate.findViewById(R.id.txtTCInfo);
            Intrinsics.checkExpressionValueIsNotNull((Object) textView4, "txtTCInfo");
            // The info text is scrollable as well, independently of the message view.
            textView4.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        create.show();
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
        // The button labels are set after show to tc_agree and tc_disagree, which replaces
        // whatever text the layout gives them.
        TextView textView6 = (TextView) inflate.findViewById(R.id.btn_class_popup_confirm);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView6, "dialogView.btn_class_popup_confirm");
        textView6.setText(activity.getString(R.string.tc_agree));
        TextView textView7 = (TextView) inflate.findViewById(R.id.btn_class_popup_cancel);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView7, "dialogView.btn_class_popup_cancel");
        textView7.setText(activity.getString(R.string.tc_disagree));
        ((TextView) inflate.findViewById(R.id.btn_class_popup_confirm)).setOnClickListener(v -> {
            create.dismiss();
            agreeAction.invoke();
        });
        ((TextView) inflate.findViewById(R.id.btn_class_popup_cancel)).setOnClickListener(v -> create.dismiss());
    }

    // Default-argument bridge: bit 1 selects the default title, bit 8 a no-op post action.
    public static /* synthetic */ void showVirtualLinkDialog$default(Activity activity, String str, String str2, Boolean bool, Function0 postAction, int i2, Object obj) {
        // Bit 1 is the title, which then comes from R.string.link_to_class; bit 8 is postAction.
        // message and isZoom have no bits, so callers always pass them, and isZoom may be null.
        if ((i2 & 1) != 0) {
            str = activity.getString(R.string.link_to_class);
            Intrinsics.checkExpressionValueIsNotNull((Object) str, "getString(R.string.link_to_class)");
        }
        if ((i2 & 8) != 0) {
            postAction = () -> Unit.INSTANCE;
        }
        showVirtualLinkDialog(activity, str, str2, bool, postAction);
    }

    /**
     * Shows the virtual link text for a class in a view that can be selected and scrolled, with an
     * icon chosen using isZoom. OK dismisses and then runs postAction.
     */
    public static final void showVirtualLinkDialog(Activity activity, String title, String message, Boolean isZoom, Function0<Unit> postAction) {
        Intrinsics.checkParameterIsNotNull(activity, "$this$showVirtualLinkDialog");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(postAction, "postAction");
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_class_virtual_link_info, null);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setView(inflate);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "dialogView");
        TextView textView = (TextView) inflate.findViewById(R.id.txtVirtualLinkTitle);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView, "dialogView.txtVirtualLinkTitle");
        textView.setText(title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txtVirtualLinkInfo);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView2, "dialogView.txtVirtualLinkInfo");
        textView2.setText(message);
        TextView textView3 = (TextView) inflate.findViewById(R.id.txtVirtualLinkInfo);
        Intrinsics.checkExpressionValueIsNotNull((Object) textView3, "dialogView.txtVirtualLinkInfo");
        // With the scrolling method and selectable text, a long link can be scrolled and copied
        // from the dialog.
        textView3.setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) inflate.findViewById(R.id.txtVirtualLinkInfo)).setTextIsSelectable(true);
        Glide.with((Context) activity).load(Integer.valueOf(Intrinsics.areEqual((Object) isZoom, (Object) Boolean.valueOf(true)) ? R.drawable.class_virtual_link_zoom : R.drawable.class_virtual_link_common)).centerCrop().load(R.drawable.class_virtual_link_common).apply(new RequestOptions().circleCrop()).into((AppCompatImageView) inflate.findViewById(R.id.imgVirtualLink));
        AlertDialog create = builder2.create();
        Intrinsics.checkExpressionValueIsNotNull((Object) create, "alertDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // As in the other helpers, the OK listener is attached after show, to the view inside the
        // shown dialog.
        create.show();
        ((TextView) inflate.findViewById(R.id.btn_class_popup_ok)).setOnClickListener(v -> {
            create.dismiss();
            postAction.invoke();
        });
    }
}
