/*
 * Runs the queue guest screens' two service calls through ApiClient on the io scheduler,
 * delivering results on the main thread and showing the view's progress during each. searchGuests
 * hands results straight to the view. requestUserToken checks the answer for a token and, on
 * success, stores the token type and signed-in flag in PrefsManager before telling the view.
 * Failures of both calls reach the view as a message from ErrorParser.
 */
package com.cytevik.customer.screen.queue.guest;

import android.text.TextUtils;

import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.token.GetUserTokenRequest;
import com.cytevik.customer.models.queue.token.GetUserTokenResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.ErrorParser;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Finds a guest's profiles and companions, and signs the chosen profile in with the verified
 * one-time code.
 */
public class QueueGuestPresenter implements QueueGuestContract.Presenter {

    private final QueueGuestContract.View view;

    /**
     * Registers itself on the view during construction, so both the profile and companion grids
     * can call it at once.
     */
    public QueueGuestPresenter(QueueGuestContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void searchGuests(String emailOrPhone) {
        view.showProgress(true);
        ApiClient.getInstance().searchQueueGuests(emailOrPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchGuestsResponse>() {
                    @Override
                    protected void onSuccess(SearchGuestsResponse response) {
                        view.showProgress(false);
                        view.showSearchResults(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        // A failed search gives no showSearchResults call, only the message.
                        view.showMessage(ErrorParser.parseError(e).getMessage());
                    }
                });
    }

    /**
     * Only an answer carrying a token signs in; a refused code comes back as a message. The token's
     * type and the signed-in flag are kept with it, so that the calls that follow send it.
     */
    @Override
    public void requestUserToken(GetUserTokenRequest request) {
        view.showProgress(true);
        ApiClient.getInstance().getUserToken(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserTokenResponse>() {
                    @Override
                    protected void onSuccess(GetUserTokenResponse response) {
                        view.showProgress(false);
                        // A null response and an empty token both count as refused, because
                        // TextUtils.isEmpty is true for both null and "".
                        if (response != null && !TextUtils.isEmpty(response.getToken())) {
                            // Stored before onTokenReceived, so anything the view starts from that
                            // callback already sees the signed-in flag.
                            PrefsManager.getInstance().putString("access_token_type", response.getTokenType());
                            PrefsManager.getInstance().putBoolean("is_loggedin", true);
                            view.onTokenReceived(response);
                        } else {
                            // The refusal text comes from the application's resources, because the
                            // presenter holds no Context of its own.
                            view.showMessage(CmaApplication.getInstance().getString(R.string.queue_sign_in_refused));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        Error error = ErrorParser.parseError(e);
                        view.showMessage(error.getMessage());
                    }
                });
    }
}
