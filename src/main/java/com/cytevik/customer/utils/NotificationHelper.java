/*
 * Thin pass-throughs to NotificationUtils: the check-in prompt becomes an appointment-group
 * notification, and directions reuse showPaymentNotification, which keeps the given intent's own
 * target.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.content.Intent;

/** Notifications the home screen raises itself (check-in prompt, directions to the centre). */
public class NotificationHelper {

    public static void showCheckinNotification(Context context, Class<?> activityClass, String message,
                                               String appointmentGroupId, String source) {
        NotificationUtils.showNotification(context, activityClass, message, appointmentGroupId, source);
    }

    public static void showDirectionNotification(Context context, Class<?> activityClass, Intent directionsIntent, String message) {
        NotificationUtils.showPaymentNotification(context, activityClass, directionsIntent, message);
    }
}
