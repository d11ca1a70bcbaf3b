package com.google.common.eventbus;

import java.lang.reflect.Method;

/**
 * Stand-in for Guava's SubscriberExceptionContext (its constructor is not public in any release);
 * it shadows the real class of the Guava jar. What a subscriber's failure happened in.
 */
public class SubscriberExceptionContext {
    public final EventBus eventBus;
    public final Object event;
    public final Object subscriber;
    public final Method subscriberMethod;

    public SubscriberExceptionContext(EventBus eventBus, Object event, Object subscriber, Method subscriberMethod) {
        this.eventBus = eventBus;
        this.event = event;
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
    }
}
