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

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
