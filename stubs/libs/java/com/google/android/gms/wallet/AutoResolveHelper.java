// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a plain
// replacement with no payment sheet. Google Pay answers "not ready" and payments end unpaid
// unless a test sets an answer through Wallet.setTestAnswers. Only the members the app calls.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {

    static final String EXTRA_STATUS = "com.google.android.gms.wallet.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    /**
     * When the task completes, hands its outcome to the activity's onActivityResult with the
     * request code, as the payment sheet would: RESULT_OK with the payment when the task produced
     * one, RESULT_CANCELED otherwise.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            Object result = completed.isSuccessful() ? completed.getResult() : null;
            Intent data = new Intent();
            int resultCode = Activity.RESULT_CANCELED;
            if (result instanceof PaymentData) {
                data.putExtra(PaymentData.EXTRA_PAYMENT_TOKEN, ((PaymentData) result).getPaymentMethodToken().getToken());
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra(EXTRA_STATUS, CommonStatusCodes.CANCELED);
            }
            deliver(activity, requestCode, resultCode, data);
        });
    }

    /** The status the result intent carries (CANCELED when none is set). */
    public static Status getStatusFromIntent(Intent data) {
        int code = data == null ? CommonStatusCodes.CANCELED : data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.CANCELED);
        return new Status(code);
    }

    // onActivityResult is protected; it is reached the way the platform reaches it, on the main
    // thread, after the current work is done.
    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot deliver the payment result", e);
            }
        });
    }
}
