package com.cytevik.customer.screen.location;

/**
 * Location picker: {@link LocationPickerFragment} listens for the screen's events.
 */
public interface LocationScreenContract {

    interface ContractListener {

        /**
         * Receives an event of the screen; the events are {@link ContractState} objects.
         */
        void onEventReceived(Object event);
    }

    /**
     * A state change of the location screen, delivered through {@link ContractListener}.
     */
    class ContractState {
    }
}
