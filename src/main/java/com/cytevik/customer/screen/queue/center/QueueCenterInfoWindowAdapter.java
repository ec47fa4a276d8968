package com.cytevik.customer.screen.queue.center;

import androidx.fragment.app.FragmentActivity;

/**
 * Info window of the queue centre markers: the marker's snippet ("add me to queue" or "view queue
 * details") in the custom window of {@link CenterInfoWindowAdapter}.
 */
public class QueueCenterInfoWindowAdapter extends CenterInfoWindowAdapter {

    public QueueCenterInfoWindowAdapter(FragmentActivity activity) {
        super(activity);
    }
}
