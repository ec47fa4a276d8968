/*
 * Fetches the push token in the background, stores it and registers it with the server when it is
 * first seen or has changed, then broadcasts registration_complete locally. onHandleIntent runs on
 * the IntentService worker thread, where the blocking getToken call is allowed. The outcome is
 * recorded in the sent_token_to_server preference rather than in the broadcast, which carries no
 * extras.
 */
package com.cytevik.customer.common.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.cytevik.customer.models.PushNotificationRegistrationRequest;
import com.cytevik.customer.models.enums.DeviceType;
import com.cytevik.customer.models.enums.OsTypes;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

public class RegistrationIntentService extends IntentService {


    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("GcmRegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;
        try {
            // Blocks until a token for the sender id in gcm_key_server with scope GCM is issued; a
            // failure jumps to the catch block with the stored token left unchanged.
            token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_key_server), "GCM", null);
            Log.i("GcmRegIntentService", "GCM Registration Token received");

            // An empty default means a first run never matches a real token.
            String savedDeviceToken = PrefsManager.getInstance()
                    .getString("device_token", "");

            // Send the token when it was never pushed or when it changed
            if (!PrefsManager.getInstance()
                    .getBoolean("push_token",
                            false)) {

                PrefsManager.getInstance().putString("device_token", token);

                sendRegistrationToServer(token);
            } else if (!savedDeviceToken.equalsIgnoreCase(token)) {
                // device_token is saved before the send, so later runs compare against this token
                // whether or not the request succeeds.
                PrefsManager.getInstance().putString("device_token", token);

                sendRegistrationToServer(token);
            }

            // Set after either branch or neither, so it records that a token was obtained, not
            // that a request was made.
            PrefsManager.getInstance()
                    .putBoolean("sent_token_to_server", true);

        } catch (Exception e) {
            Log.d("GcmRegIntentService", "Failed to complete token refresh", e);

            PrefsManager.getInstance()
                    .putBoolean("sent_token_to_server", false);

        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registration_complete");
        // Sent in both the success and failure paths, so listeners are always woken.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Sends the registration token to the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        timber.log.Timber.d("Gcm key  register call");

        FileLogger.peekInstance().writeLog("RegistrationIntentService",
                "Gcm key  register call");

        PushNotificationRegistrationRequest pushNotificationRegistrationRequest =
                new PushNotificationRegistrationRequest();
        pushNotificationRegistrationRequest.setNotificationId(token);
        // App id is fixed at 1, and the OS and device type come from the enums' values.
        pushNotificationRegistrationRequest.setAppId(1);
        pushNotificationRegistrationRequest.setOsType(OsTypes.ANDROID.getValue());
        pushNotificationRegistrationRequest.setDeviceType(DeviceType.PHONE.getValue());

        EmailValidator.registerPushNotification(pushNotificationRegistrationRequest);
    }
}
