package com.google.common.eventbus;

import java.util.logging.Logger;

/**
 * Stand-in for Guava's EventBus (its fields exceptionHandler and logger are private in every
 * release); it shadows the real class of the Guava jar. exceptionHandler: the handler of
 * subscribers' failures, logger: the bus's logger.
 */
public class EventBus {
    public static final Logger logger = Logger.getLogger(EventBus.class.getName());

    public final SubscriberExceptionHandler exceptionHandler;

    public EventBus(SubscriberExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }
}
