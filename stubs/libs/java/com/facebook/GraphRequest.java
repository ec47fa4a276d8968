// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login/-core/-common 7.1.0): the
// served SDK calls graph.facebook.com as it starts and its login needs the Facebook app, so a plain
// replacement lets the app's code run. The sign-in returns the account that a test or the run sets
// through LoginManager.setAccount; with none set it reports a cancel. Only the members the app calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The "me" request: answers with the fields asked for of the signed-in account's profile. */
public final class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject profile = LoginManager.getInstance().profileFor(accessToken);
        JSONObject answer = null;
        if (profile != null) {
            answer = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id").split(",")) {
                    if (profile.has(field.trim())) {
                        answer.put(field.trim(), profile.get(field.trim()));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        JSONObject result = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse(result)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
