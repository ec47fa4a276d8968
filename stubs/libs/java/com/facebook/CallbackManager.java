// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login/-core/-common 7.1.0): the
// served SDK calls graph.facebook.com as it starts and its login needs the Facebook app, so a plain
// replacement lets the app's code run. The sign-in returns the account that a test or the run sets
// through LoginManager.setAccount; with none set it reports a cancel. Only the members the app calls.
package com.facebook;

import android.content.Intent;

/** Receives the result of the login screen; the stand-in's login answers without one. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
