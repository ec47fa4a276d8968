package com.cytevik.customer.common;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: keeps the Rx subscriptions made for the current view and lets the
 * host ask the fragment to handle back first.
 */
public class BaseFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Ties a subscription to the fragment's view; it is disposed when the view is destroyed.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Returns true when the fragment handled back itself; the default leaves it to the host.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Logs the screen view when the fragment is shown. A screen that logs its own event overrides
     * one of these hooks and returns false; the default "Screen Viewed" event (with the screen's
     * class name) is logged only when all of them return true.
     */
    protected boolean logScreenView() {
        return true;
    }

    protected boolean trackScreen() {
        return true;
    }

    protected boolean getTrackScreen() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean logged = logScreenView();
        boolean tracked = trackScreen();
        boolean trackedByGetter = getTrackScreen();
        String screen = getClass().getSimpleName();
        com.cytevik.customer.utils.AppSession.getInstance().setCurrentScreen(screen);
        if (logged && tracked && trackedByGetter) {
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            params.put("Screen", screen);
            com.cytevik.customer.utils.AnalyticsHelper.logEvent("Screen Viewed", params);
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
