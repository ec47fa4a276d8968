/*
 * Shows a two-field form for a companion's names. On save it posts them as a map through
 * ApiClient.addQueueGuest; success pops this fragment off the back stack, and failure shows the
 * parsed error as a toast. The host activity must implement TitleHost, for the title set when the
 * view is built, and LoadingListener2, for the progress shown while the request runs.
 */
package com.cytevik.customer.screen.queue.guest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.queue.home.TitleHost;
import com.cytevik.customer.utils.ErrorParser;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds a companion (first and last name) to the signed-in guest, then goes back to the profile grid,
 * which lists it from then on. The "queue_guest_selection" argument tells which grid it came from.
 */
public class QueueAddNewGuestFragment extends BaseFragment {

    private EditText firstName;
    private EditText lastName;

    public static QueueAddNewGuestFragment newInstance() {
        return new QueueAddNewGuestFragment();
    }

    /**
     * Besides inflating the form, this casts the host activity to TitleHost to set the title, so
     * an activity without that interface throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.queue_fragment_add_new_guest, container, false);
        firstName = view.findViewById(R.id.queue_add_guest_first_name);
        lastName = view.findViewById(R.id.queue_add_guest_last_name);
        view.findViewById(R.id.queue_add_guest_save).setOnClickListener(v -> addGuest());
        ((TitleHost) getActivity()).setTitle(getString(R.string.queue_add_guest_title));
        return view;
    }

    private void addGuest() {
        // Trimming means a name made only of spaces counts as empty, gets the field error and
        // sends no request.
        String first = firstName.getText().toString().trim();
        if (TextUtils.isEmpty(first)) {
            firstName.setError(getString(R.string.queue_first_name_required));
            return;
        }
        Map<String, Object> guest = new HashMap<>();
        guest.put("firstName", first);
        // Only the first name is required: an empty last name is sent as "" rather than left out.
        guest.put("lastName", lastName.getText().toString().trim());
        // Captured before the call so the callback can still clear progress after the fragment is
        // detached, when getActivity returns null.
        final LoadingListener2 loading = (LoadingListener2) getActivity();
        loading.showProgress(true);
        ApiClient.getInstance().addQueueGuest(guest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SearchGuestsResponse>() {
                    @Override
                    protected void onSuccess(SearchGuestsResponse response) {
                        loading.showProgress(false);
                        // The reply can arrive after the fragment has left its activity, when
                        // getParentFragmentManager would throw; the check skips the pop then.
                        if (isAdded()) {
                            getParentFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        loading.showProgress(false);
                        // The same guard applies here, since getActivity is null once the fragment
                        // is detached.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), ErrorParser.parseError(e).getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
