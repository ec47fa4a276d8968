// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login/-core/-common 7.1.0): the
// served SDK calls graph.facebook.com as it starts and its login needs the Facebook app, so a plain
// replacement lets the app's code run. The sign-in returns the account that a test or the run sets
// through LoginManager.setAccount; with none set it reports a cancel. Only the members the app calls.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
