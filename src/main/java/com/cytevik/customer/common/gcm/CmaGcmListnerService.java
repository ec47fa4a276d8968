/*
 * Receives push messages, parses their JSON payload into a GcmMessageModel and, for a logged-in
 * user, shows a system notification whose tap target depends on the message type.
 * onMessageReceived does logging, parsing and the login check; handleMessage walks an ordered
 * chain of type tests, and every branch ends in NotificationUtils.showPaymentNotification with its
 * own Intent and extras. Direction messages can also start handleGeofenceMessage, which fetches
 * upcoming appointments on an io thread and, on the main thread, resets WorkManager work and asks
 * AppointmentNotifier to schedule for the matching group.
 */
package com.cytevik.customer.common.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.fitnessmodule.geofence.GeofenceNotificationHelper;
import com.cytevik.customer.fitnessmodule.geofence.GeofenceRegistrar;
import com.cytevik.customer.geofence.AppointmentNotifier;
import com.cytevik.customer.models.GcmMessageModel;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.screen.checkout.CheckoutActivity;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.referral.ReferralViewActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.NotificationUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

public class CmaGcmListnerService extends GcmListenerService {


    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        try {
            // The payload is read from the message key as one JSON string; the other bundle
            // entries are not used.
            String message = bundle.getString("message");
            Log.d("MyGcmListenerService", "From: " + from);
            Log.d("MyGcmListenerService", "Message: " + message);


            FileLogger.peekInstance().writeLog(CmaGcmListnerService.class.getSimpleName(),
                    "From:" + from + " Message: " + message);

            ErrorReporter.getInstance().log(
                    String.format("Notification Received, From: %1$s, Message: %2$s", from, message),
                    "Notification", null, null);

            // M and d accept one- or two-digit month and day when parsing, and the same pattern is
            // used again below as the source format for the auto-pay notification time.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-M-d'T'HH:mm:ss").create();

            // A null message makes Gson return null, so the later getMessageType call throws and
            // is caught by the handler at the end of this method.
            GcmMessageModel model = gson.fromJson(message, GcmMessageModel.class);

            // Parsing and logging happen for every message, but nothing is shown unless the
            // is_loggedin preference is true.
            if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
                handleMessage(model);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Branch order matters: the queue-app catch-all is tested only after the payment, feedback,
     * direction, check-in, auto-pay, banner and referral cases, so in a queue app a payment
     * message still opens CheckoutActivity.
     */
    private void handleMessage(GcmMessageModel model) {

        FileLogger.peekInstance().writeLog(CmaGcmListnerService.class.getSimpleName(),
                "MessageType: " + model.getMessageType());

        if (model.getMessageType() == AppConstants.PAYMENT_MESSAGE ||
                model.getMessageType() == AppConstants.PAYMENT_REMINDER) {

            HashMap<String, String> map = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.NotificationEvents.PAYMENT_NOTIFICATION, map);
            Intent intent = new Intent(this, CheckoutActivity.class);
            intent.putExtra("invoice_id", model.getInvoiceId());
            intent.putExtra("appointment_group_id", model.getAppointmentGroupId());
            intent.putExtra("center_id", model.getCenterId());

            ErrorReporter.getInstance().log(
                    "Showing Payment Notification",
                    "Notification", model.getCenterId(), null);

            // Only a non-null empty text gets the default payment wording; a null text is passed
            // on as null.
            if(model.getMessageText() != null && TextUtils.isEmpty(model.getMessageText()))
                model.setMessageText(getString(R.string.payment_gcm_message));

            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("From", "notification");
            AnalyticsHelper.logEvent(AnalyticsEvents.PaymentEvents.PAYMENT, eventMap);

            NotificationUtils.showPaymentNotification(this, CheckoutActivity.class, intent, model.getMessageText());
        } else if (model.getMessageType() == AppConstants.FEEDBACK_WITH_LINK_MESSAGE) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("appointment_group_id", model.getAppointmentGroupId());
            intent.putExtra("center_id", model.getCenterId());
            intent.putExtra("show_feedback_skip", false);
            // A missing expiry date is sent as 0 instead of a timestamp.
            intent.putExtra("feedback_expiry_date",
                    model.getFeedbackExpiryDate() == null ? 0 :
                            model.getFeedbackExpiryDate().getTime());

            String feedback = getString(R.string.feedback_gcm_message);
            // Unlike the payment branch, this fallback also covers null, because TextUtils.isEmpty
            // is true for null.
            model.setMessageText(!TextUtils.isEmpty(model.getMessageText()) ? model.getMessageText() : feedback);

            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("Type", "read");
            eventMap.put("From", "notification");
            AnalyticsHelper.logEvent(AnalyticsEvents.FeedbackEvents.FEEDBACK_READ, eventMap);

            ErrorReporter.getInstance().log(
                    "Showing Feedback Notification",
                    "Notification", model.getCenterId(), null);

            NotificationUtils.showPaymentNotification(this, FeedbackActivity.class, intent, model.getMessageText());
        } else if (model.getMessageType() == AppConstants.FmDirections ||
                model.getMessageType() == AppConstants.FmDirectionsReminder) {

            ErrorReporter.getInstance().log(
                    String.format("Direction Notification : %s", model.getMessageText()),
                    "Notification", model.getCenterId(), null);

            HashMap<String, String> map = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.NotificationEvents.GEOFENCE_NOTIFICATION, map);
            // The tap Intent comes from buildDirectionsIntent with the message coordinates, and
            // HomeActivity is passed as the class.
            NotificationUtils.showPaymentNotification(this, HomeActivity.class, AppUtils.buildDirectionsIntent(
                    model.getLatitude(), model.getLongitude()), model.getMessageText());

            FileLogger.peekInstance().writeLog(CmaGcmListnerService.class.getSimpleName(),
                    "MessageType: " + model.getMessageType() + "Went inside Geofence block");

            if (AppUtils.isSelfCheckinEnabled2()) {

                // A null self-check-in flag counts as disabled, and canCheckInOrPay is only
                // evaluated once the flag is true.
                boolean isEnableFlag = AppUtils.getSelfCheckinFlag() != null && AppUtils.getSelfCheckinFlag() &&
                        AppUtils.canCheckInOrPay(getBaseContext());

                if (!FeatureFlags2.IS_QUEUE_APP && isEnableFlag) {
                    // The appointment lookup is handed to EmailValidator.execute rather than run
                    // on the current call, and only when the app is not the queue variant.
                    EmailValidator.execute(() -> handleGeofenceMessage(model));
                }
            }

        } else if (GeofenceNotificationHelper.INSTANCE.isCheckInReminderId(model.getMessageType())) {

            HashMap<String, String> map = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.NotificationEvents.GEOFENCE_NOTIFICATION, map);

            // CHECKIN_REMINDER_ENABLED is the one reminder id that gets directions and a geofence;
            // every other id that isCheckInReminderId accepts falls to the plain HomeActivity
            // notification below.
            if(model.getMessageType().equals(AppConstants.CHECKIN_REMINDER_ENABLED)) {
                NotificationUtils.showPaymentNotification(this, HomeActivity.class, AppUtils.buildDirectionsIntent(
                        model.getLatitude(), model.getLongitude()), model.getMessageText());


                FileLogger.peekInstance().writeLog(CmaGcmListnerService.class.getSimpleName(),
                        "MessageType: " + model.getMessageType() + "Went inside Geofence block");

                if (AppUtils.isSelfCheckinEnabled2()) {

                    boolean isEnableFlag = AppUtils.getSelfCheckinFlag() != null && AppUtils.getSelfCheckinFlag() &&
                            AppUtils.canCheckInOrPay(getBaseContext());

                    if (!FeatureFlags2.IS_QUEUE_APP && isEnableFlag) {
                        // The geofence is keyed by the class registration id from the message, not
                        // by the appointment group id.
                        GeofenceRegistrar.INSTANCE.registerGeofence(model.getClassRegistrationId(), getApplicationContext(), true);
                    }
                }

            } else {
                NotificationUtils.showPaymentNotification(this, HomeActivity.class,
                        new Intent(getApplicationContext(), HomeActivity.class), model.getMessageText());
            }
        } else if (model.getMessageType() == AppConstants.AUTO_PAY_SUCCESS) {
            ErrorReporter.getInstance().log(
                    String.format("Auto Pay Success: %s", model.getMessageText()),
                    "Notification", model.getCenterId(), null);

            // The source pattern matches the Gson date format above and the target is zero-padded
            // with a space separator; the result goes into notification_date_and_time.
            String date = DateUtils2.convertDateFormat(
                    model.getNotificationTime(),
                    "yyyy-M-d'T'HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss");


            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("appointment_group_id", model.getAppointmentGroupId());
            intent.putExtra("center_id", model.getCenterId());
            intent.putExtra("invoice_id", model.getInvoiceId());
            // These extras mark the launch as coming from an auto-pay tip notification and carry
            // whether the tip prompt should show.
            intent.putExtra("is_from_tip_notification", true);
            intent.putExtra("notification_date_and_time", date);
            intent.putExtra("notification_message", model.getMessageText());
            intent.putExtra("is_show_tip_from_notification", model.getShowTip());

            ErrorReporter.getInstance().log(
                    String.format("Auto Pay success Tips Notification : %s", model.getMessageText()),
                    "Tips", model.getCenterId(), null);

            NotificationUtils.showPaymentNotification(
                    this,
                    HomeActivity.class,
                    intent,
                    model.getMessageText());
        } else if (model.getMessageType() == AppConstants.AUTO_PAY_FAILURE) {
            // Logged with a null map, whereas the other analytics calls in this method pass an
            // empty HashMap.
            AnalyticsHelper.logEvent(AnalyticsEvents.NotificationEvents.AUTO_PAY_FAILURE, null);
            Intent intent = new Intent(this, CheckoutActivity.class);
            intent.putExtra("invoice_id", model.getInvoiceId());
            intent.putExtra("appointment_group_id", model.getAppointmentGroupId());
            intent.putExtra("center_id", model.getCenterId());

            // As in the payment branch, the default text replaces only a non-null empty message.
            if(model.getMessageText() != null && TextUtils.isEmpty(model.getMessageText()))
                model.setMessageText(getString(R.string.payment_gcm_message));

            ErrorReporter.getInstance().log(
                    String.format("Auto Pay Failure Notification : %s", model.getMessageText()),
                    "Notification", model.getCenterId(), null);

            NotificationUtils.showPaymentNotification(
                    this,
                    CheckoutActivity.class,
                    intent,
                    model.getMessageText());
        }else if(!FeatureFlags2.IS_QUEUE_APP && (model.getMessageType() == AppConstants.FM_BANNER_NORMAL || model.getMessageType() == AppConstants.FM_BANNER_PRIORITIZED)){
            // Banner subject, text and campaign name travel as extras so HomeActivity can show the
            // banner from the notification tap.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("banner_title", model.getSubject());
            intent.putExtra("banner_message", model.getMessageText());
            intent.putExtra("is_from_banner_notification", true);
            intent.putExtra("campaign_name", model.getCampaignName());

            ErrorReporter.getInstance().log(
                    String.format("Banner Notification,  Title: %1$s, Message: %2$s, Campaign Name: %3$s"
                            , model.getSubject(), model.getMessageText(), model.getCampaignName()),
                    "Notification",
                    model.getCenterId(), null);

            NotificationUtils.showPaymentNotification(this, HomeActivity.class, intent, model.getMessageText());
        } else if(!FeatureFlags2.IS_QUEUE_APP && model.getMessageType() == AppConstants.REFERRAL && AppUtils.isReferralsEnabled()) {
            HashMap<String, String> map = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.REFERRAL_NOTIFICATION, map);
            Intent intent = new Intent(this, ReferralViewActivity.class);
            intent.putExtra("from_screen", "notification");
            // Opens the referral view at screen 2 and records that it was reached from a
            // notification.
            intent.putExtra("referral_screen", 2);

            ErrorReporter.getInstance().log(
                    String.format("Referral Notification : %s", model.getMessageText()),
                    "Notification", model.getCenterId(), null);


            NotificationUtils.showPaymentNotification(this, ReferralViewActivity.class, intent, model.getMessageText());
        } else if (FeatureFlags2.IS_QUEUE_APP) {
            // In the queue app, every message type not matched above opens QueueHomeActivity with
            // no extras.
            NotificationUtils.showPaymentNotification(this,
                    QueueHomeActivity.class,
                    new Intent(this, QueueHomeActivity.class), model.getMessageText());
        } else {
            // Fallback for the non-queue app: a plain HomeActivity intent with no extras.
            Intent intent = new Intent(this, HomeActivity.class);

            ErrorReporter.getInstance().log(
                    String.format("Normal Notification : %s", model.getMessageText()),
                    "Notification", model.getCenterId(), null);

            NotificationUtils.showPaymentNotification(this, HomeActivity.class, intent, model.getMessageText());
        }
    }

    private void handleGeofenceMessage(final GcmMessageModel model) {

        // Only the appointment group id from the message is used to pick the appointment.
        fetchUpcomingAppointments(model.getAppointmentGroupId());

    }

    private void fetchUpcomingAppointments(String appointmentGroupId) {

        com.cytevik.customer.network.ApiService apiClient = ApiClient.getInstance();
        // Requests the first page of up to 20 upcoming appointments with an empty filter string; a
        // matching group beyond that page is not found.
        apiClient.getAppointments(UserApptRequestType.UPCOMING.getValue(),
                "",
                0,
                20).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse response) {

                        timber.log.Timber.i("beacon cmaservice upcoming appt#################################### \n" + new Gson().toJson(response));

                        // An empty or missing list returns before any WorkManager work is touched.
                        if (response == null || response.getAppointmentGroups() == null || response.getAppointmentGroups().size() <= 0)
                            return;

                        AppointmentGroupWebstore matchAppt = AppUtils.findWebstoreByGroupId(response.getAppointmentGroups(), appointmentGroupId);

                        // Every WorkManager job is cancelled and finished records are pruned as
                        // soon as the list is non-empty, even when no matching appointment is
                        // found below.
                        androidx.work.WorkManager.getInstance().cancelAllWork();
                        androidx.work.WorkManager.getInstance().pruneWork();


                        // Scheduling needs a match plus self check-in enabled both for the app and
                        // for that appointment's center.
                        if (matchAppt == null || !AppUtils.isSelfCheckinEnabled() || matchAppt.getCenterDetails() == null || !matchAppt.getCenterDetails().getIsSelfCheckinEnabled())
                            return;

                        // Runs on the main thread because of observeOn above.
                        new AppointmentNotifier().handleScheduleNotification(
                                getApplicationContext(), matchAppt);

                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // Failures are only logged; nothing is retried and the notification
                        // already shown stays as is.
                        Log.e("MyGcmListenerService", "failure: " + e.getLocalizedMessage());
                    }
                });
    }
}
