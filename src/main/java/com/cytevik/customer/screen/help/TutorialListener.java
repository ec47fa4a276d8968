package com.cytevik.customer.screen.help;

/**
 * Implemented by the host of {@link TutorialFragment}; the fragment casts its context to it.
 */
public interface TutorialListener {

    /**
     * The tutorial was closed; byUser is true when the guest closed it, false when it was closed
     * after the autopay tutorial was marked as shown.
     */
    void onTutorialClosed(boolean byUser);

    /**
     * The guest went through the tutorial's setup.
     */
    void onTutorialCompleted();
}
