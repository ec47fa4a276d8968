package com.cytevik.customer.fitnessmodule.utils;

import android.app.Activity;

import com.cytevik.myhavensalon.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The dialog that shows a virtual class link when it cannot be opened directly.
 */
public class VirtualLinkUtils {

    /** A null title shows the default "link to class" title. */
    public static void showLinkDialog(Activity activity, String title, String link, Boolean isZoom, Function0<Unit> postAction) {
        ClassDialogsKt.showVirtualLinkDialog(activity, title != null ? title : activity.getString(R.string.link_to_class),
                link, isZoom, postAction);
    }
}
