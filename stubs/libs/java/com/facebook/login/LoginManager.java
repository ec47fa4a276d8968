// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login/-core/-common 7.1.0): the
// served SDK calls graph.facebook.com as it starts and its login needs the Facebook app, so a plain
// replacement lets the app's code run. The sign-in returns the account that a test or the run sets
// through LoginManager.setAccount; with none set it reports a cancel. Only the members the app calls.
package com.facebook.login;

import com.facebook.AccessToken;

import org.json.JSONObject;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    /** The account the login answers with: its profile (id, name, first_name, last_name, email). */
    private JSONObject account;
    private AccessToken currentToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the Facebook account the next login returns (its Graph profile fields); null: the user cancels. */
    public void setAccount(JSONObject profile) {
        account = profile;
    }

    public void logOut() {
        currentToken = null;
    }

    /** The login: a token for the set account, or null when the user cancels. */
    public AccessToken logIn() {
        if (account == null) {
            return null;
        }
        currentToken = new AccessToken("fb-" + account.optString("id") + "-" + System.nanoTime(), account.optString("id"));
        return currentToken;
    }

    /** The profile behind a token this login gave and that is not logged out. */
    public JSONObject profileFor(AccessToken token) {
        return token != null && token == currentToken ? account : null;
    }
}
