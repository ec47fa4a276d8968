// Stand-in for com.google.android.gms.gcm.GcmListenerService (legacy Google Cloud Messaging, part of
// play-services-gcm, which no served registry has in a version that runs here). Push delivery is an
// outside service: this plain Service hands a delivered message to onMessageReceived, the way the
// library does. Drive it with the message a test hands in: start the service with an Intent of
// action com.google.android.c2dm.intent.RECEIVE whose extras are the message ("from" plus the data
// keys, e.g. "message"), or call onMessageReceived directly. Only the members the app uses.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** The action of the Intent that carries a downstream message. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Called with the sender id and the message's data. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
