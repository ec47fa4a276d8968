/*
 * Receives geofence broadcasts from Play services location and, on entry, registers each
 * triggering geofence that has not been handled yet. Entry and exit are both logged and reported,
 * but only entry leads to work. Any other transition type is logged as invalid. Handled ids come
 * from the "geofence_center_id" preference set, which FitnessClassDataHandler fills with session
 * ids. Each remaining geofence's request id is parsed as an integer and passed to
 * GeofenceRegistrar.register.
 */
package com.cytevik.customer.fitnessmodule.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FitnessGeofenceReceiver extends BroadcastReceiver {
   public static final FitnessGeofenceReceiver.Companion Companion = new FitnessGeofenceReceiver.Companion((DefaultConstructorMarker)null);
   private static final String TAG = FitnessGeofenceReceiver.class.getSimpleName();

   @Override
   public void onReceive(Context context, Intent intent) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(intent, "intent");
      GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
      FileLogger.peekInstance().writeLog(TAG, "Inside FitnessGeofenceBroadcastReceiver onReceive()");
      if (geofencingEvent == null) {
         return;
      }

      int transition = geofencingEvent.getGeofenceTransition();
      if (geofencingEvent.getTriggeringGeofences() == null) {
         return;
      }
      // 1 and 2 are the Play services enter and exit transition codes.
      if (transition == 1 || transition == 2) {
         FileLogger.peekInstance().writeLog(TAG, "Transition: " + transition);
         ErrorReporter analytics = ErrorReporter.Companion.getInstance();
         StringCompanionObject format = StringCompanionObject.INSTANCE;
         String message = String.format("Geo Fencing event Received, Transition: %s", Arrays.copyOf(new Object[]{transition}, 1));
         Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(format, *args)");
         analytics.report(message, "Geo Fence", null, null);
       if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Ids already handled; an empty set lets every triggering geofence through.
            Set<String> centerIDs = PrefsManager.getStringSet("geofence_center_id", new HashSet());

            List triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            Intrinsics.checkExpressionValueIsNotNull(triggeringGeofences, "event.triggeringGeofences");
            Iterable geofences = (Iterable)triggeringGeofences;
            Collection newGeofences = (Collection)(new ArrayList());
            Iterator iterator = geofences.iterator();

            // The outer loop collects new geofences, and the inner do-while skips ids found in the
            // set. When the iterator runs out, the collected list is processed and the method
            // returns, which is the only way out of this loop.
            while(true) {
               Object element;
               boolean isNew;
               do {
                  if (!iterator.hasNext()) {
                     Iterator newIterator = ((List)newGeofences).iterator();


                     while(newIterator.hasNext()) {
                        Geofence geoFence = (Geofence)newIterator.next();
                        Intrinsics.checkExpressionValueIsNotNull(geoFence, "geoFence");
                        String regionID = geoFence.getRequestId();
                        FileLogger.peekInstance().writeLog(TAG, "Inside Enter Transition all condition satisfied. regionID: " + regionID);
                        ErrorReporter analytics1 = ErrorReporter.Companion.getInstance();
                        StringCompanionObject format1 = StringCompanionObject.INSTANCE;
                        String message1 = String.format("Inside Enter Transition all condition satisfied. regionID: %s", Arrays.copyOf(new Object[]{regionID}, 1));
                        Intrinsics.checkExpressionValueIsNotNull(message1, "java.lang.String.format(format, *args)");
                        analytics1.report(message1, "Geo Fence", null, null);
                        GeofenceRegistrar geofenceRegistrar = GeofenceRegistrar.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(regionID, "regionID");
                        // toIntOrNull yields null for a request id that is not a plain integer,
                        // and that null is passed to register unchanged.
                        geofenceRegistrar.register(StringsKt.toIntOrNull(regionID), context, false);
                     }

                     return;
                  }

                  element = iterator.next();
                  Geofence it = (Geofence)element;
                  // Skip geofences whose ids were already handled
                  if (centerIDs.size() != 0) {
                     Intrinsics.checkExpressionValueIsNotNull(it, "tgf");
                     // Matching is on the exact request id string. With a stored set of {"12"} and
                     // triggering ids "12" and "15", only "15" is registered.
                     if (centerIDs.contains(it.getRequestId())) {
                        isNew = false;
                        continue;
                     }
                  }
                  isNew = true;
               } while(!isNew);

               // New geofences keep the order in which the event listed them.
               newGeofences.add(element);
            }
         }
      }else {
         // Any other transition type ends up here. Its code is formatted into a string resource
         // and sent to logcat, the file log and the error reporter.
         String message = context.getString(R.string.log_geofence_transition_invalid_type, transition);
         Intrinsics.checkExpressionValueIsNotNull(message, "context.getString(R.stri\u2026type, geofenceTransition)");
         Log.v(TAG, message);
         FileLogger.peekInstance().writeLog(TAG, message);
         ErrorReporter.Companion.getInstance().report(message, "Geo Fence");
      }
   }

   /**
    * A holder with no members; the marker constructor only delegates to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
