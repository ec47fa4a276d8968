package com.cytevik.customer.screen.queue.home;

/**
 * Implemented by the queue activities whose fragments set the toolbar title; the fragments cast
 * their context to it.
 */
public interface TitleHost {

    void setTitle(String title);
}
