package com.cytevik.customer.screen.queue.account;

import com.cytevik.customer.screen.account.AccountFragment;

/**
 * The queue app's account page: {@link AccountFragment} in queue mode (marketing choices with their
 * save button, service history, companions and logout).
 */
public class QueueAccountFragment extends AccountFragment {

    public static QueueAccountFragment newInstance() {
        return new QueueAccountFragment();
    }
}
