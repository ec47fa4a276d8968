// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login/-core/-common 7.1.0): the
// served SDK calls graph.facebook.com as it starts and its login needs the Facebook app, so a plain
// replacement lets the app's code run. The sign-in returns the account that a test or the run sets
// through LoginManager.setAccount; with none set it reports a cancel. Only the members the app calls.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/** The "Continue with Facebook" button: a tap logs in and hands the result to the registered callback. */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        if (callback == null) {
            return;
        }
        AccessToken token = LoginManager.getInstance().logIn();
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
