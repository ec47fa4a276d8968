package com.cytevik.customer.fitnessmodule.utils.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * One event bus for both halves of the centre selection flow: the location-permission screen
 * publishes, the centre list listens.
 */
public class RxBus {

    private static final PublishSubject<Object> bus = PublishSubject.create();

    public static void publish(Object event) {
        bus.onNext(event);
    }

    public static <T> Observable<T> listen(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
