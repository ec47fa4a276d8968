package com.cytevik.customer.utils;

import android.app.Activity;
import android.content.Intent;

/** Opens screens from fragments, doing nothing once the fragment has lost its activity. */
public class ActivityNavigator {

    public static void navigate(Activity activity, Intent intent) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        navigate(activity, intent);
    }
}
