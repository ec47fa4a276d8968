package com.cytevik.customer.fitnessmodule.ui.booked;

import android.util.Log;

import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.utils.EmailValidator;

import rx.Observer;

/**
 * Hands the centre settings loaded for a booked class to the screen's callback. A failed load
 * still reaches the callback, as a response without settings, so the screen ends its loading
 * state and falls back to the waiver form.
 */
public class BookingObserver implements Observer<GetCenterSettingResponse> {
    private static final String TAG = BookingObserver.class.getSimpleName();

    private final EmailValidator.CenterSettingsCallback callback;

    public BookingObserver(EmailValidator.CenterSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(GetCenterSettingResponse response) {
        callback.onSettingsLoaded(response);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "Center settings failed: " + e.getLocalizedMessage());
        callback.onSettingsLoaded(new GetCenterSettingResponse());
    }

    @Override
    public void onCompleted() {
    }
}
